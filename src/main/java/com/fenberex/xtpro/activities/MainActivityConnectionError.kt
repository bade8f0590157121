/*
 * Reports a network failure through showError with a fixed connection message.
 */
package com.fenberex.xtpro.activities

internal fun MainActivity.showConnectionError() = showError("Erro de conexão. Verifique sua internet.")
