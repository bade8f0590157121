/*
 * Reads a stored server address and login from the app's private preference file named by
 * Constants.PREFS_NAME. It only reads and never writes, and areCredentialsAvailable builds on the
 * three getters, so the slash rule for the URL applies there too.
 */
package com.fenberex.xtpro.utils

import android.content.Context
import android.content.SharedPreferences

class CredentialsManager(context: Context) {

    private val sp: SharedPreferences = context.getSharedPreferences(
        Constants.PREFS_NAME,
        Context.MODE_PRIVATE
    )

    fun getBaseUrl(): String? {
        return sp.getString(Constants.KEY_BASE_URL, null)?.let { url ->
            if (url.endsWith("/")) url else "$url/"
        }
    }

    fun getUsername(): String? {
        return sp.getString(Constants.KEY_USERNAME, null)
    }

    fun getPassword(): String? {
        return sp.getString(Constants.KEY_PASSWORD, null)
    }

    fun areCredentialsAvailable(): Boolean {
        val base = getBaseUrl()
        val user = getUsername()
        val pass = getPassword()
        // All three values must be present and non-blank; a single blank field makes the result
        // false.
        return !base.isNullOrBlank() && !user.isNullOrBlank() && !pass.isNullOrBlank()
    }
}
