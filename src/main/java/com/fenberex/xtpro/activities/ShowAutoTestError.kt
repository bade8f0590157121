/*
 * Hides the loading indicator and shows the exception message as an error.
 */
package com.fenberex.xtpro.activities

internal suspend fun LoginActivity.showAutoTestError(e: Exception) {
    showLoading(false)
    showError("Erro ao gerar teste automático: ${e.message}")
}
