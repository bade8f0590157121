/*
 * Shows a response string as an error after cleanup.
 */
package com.fenberex.xtpro.activities

internal fun MainActivity.showResponseError(responseString: String) {
    // Whitespace is trimmed first, then quotes are removed only when present at both ends, so `
    // "Bad login" ` becomes Bad login.
    val errorMessage = responseString.trim().removeSurrounding("\"")
    showError(errorMessage)
}
