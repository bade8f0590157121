/*
 * Shows the server's raw error body as the message, or a fixed authentication-failure text when
 * there is none.
 */
package com.fenberex.xtpro.activities

import okhttp3.ResponseBody
import retrofit2.Response

internal fun MainActivity.showAuthError(userInfoResponse: Response<ResponseBody>) {
    val errorMessage = userInfoResponse.errorBody()?.string() ?: "Falha na autenticação."
    showError(errorMessage)
}
