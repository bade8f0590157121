/*
 * Reports through showError that no login data was found.
 */
package com.fenberex.xtpro.activities

internal fun MainActivity.showMissingLoginError() = showError("Dados de login não encontrados.")
