/*
 * Hides the loading indicator and reports that no test data came back.
 */
package com.fenberex.xtpro.activities

internal suspend fun LoginActivity.showAutoTestFailure() {
    showLoading(false)
    showError("Falha ao obter informações do teste automático.")
}
