/*
 * Reports through showError that the response's user data was unusable.
 */
package com.fenberex.xtpro.activities

internal fun MainActivity.showInvalidUserDataError() = showError("Dados de usuário inválidos na resposta.")
