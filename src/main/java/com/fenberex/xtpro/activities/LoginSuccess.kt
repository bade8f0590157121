/*
 * Ends a successful login by setting the status text, opening MainActivity and cancelling the
 * given scope.
 */
package com.fenberex.xtpro.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal fun LoginActivity.onLoginSuccess(scope: CoroutineScope) {
    updateStatus("Login realizado com sucesso!")
    navigateToMain()
    scope.cancel() // Cancela todas as corrotinas paralelas
}
