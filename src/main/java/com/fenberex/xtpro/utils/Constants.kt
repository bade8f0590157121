/*
 * Holds the SharedPreferences file name and the key names under which base URL, username, password
 * and login state are stored.
 */
package com.fenberex.xtpro.utils

object Constants {
    const val KEY_BASE_URL_ID: String = "key_base_url_id"

    const val PREFS_NAME: String = "UnitVPrefs"
    const val KEY_BASE_URL: String = "baseUrl"
    const val KEY_USERNAME: String = "username"
    const val KEY_PASSWORD: String = "password"
    const val KEY_IS_LOGGED_IN: String = "isLoggedIn"
}
