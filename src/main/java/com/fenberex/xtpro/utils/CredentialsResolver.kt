/*
 * Searches several places in a fixed order for a complete set of server base URL, username and
 * password, and returns the first source where all three are non-blank, or null if none has them.
 * Fragment arguments win over activity extras, which win over the default preference file and then
 * a list of named preference files. Each of those sources must hold all three values by itself.
 * The last step takes only the host from a stream icon URL and fills in the login from any
 * preference file. Every base URL passes through normalizeBase before it is returned.
 */
package com.fenberex.xtpro.utils

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle

object CredentialsResolver {

    /**
     * Immutable triple returned on success; baseUrl always ends in a slash because it has passed
     * through normalizeBase.
     */
    data class Result(val baseUrl: String, val username: String, val password: String)

    fun resolve(
        context: Context,
        fragmentArgs: Bundle? = null,
        activityExtras: Bundle? = null,
        possibleBaseFromStreamIcon: String? = null
    ): Result? {

        // 1) největší nápovědy: přímo z arguments fragmentu
        fragmentArgs?.let { b ->
            val base = firstNonBlank(b, "base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain")
            val user = firstNonBlank(b, "username","user","user_name","login","uname","usuario")
            val pass = firstNonBlank(b, "password","pass","pwd","senha","user_password","passw")
            // A partial set here is ignored rather than merged with later sources, so a bundle
            // holding only a username falls through to the next step.
            if (!base.isNullOrBlank() && !user.isNullOrBlank() && !pass.isNullOrBlank()) {
                return Result(normalizeBase(base), user, pass)
            }
        }

        // 2) activity extras
        activityExtras?.let { b ->
            val base = firstNonBlank(b, "base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain")
            val user = firstNonBlank(b, "username","user","user_name","login","uname","usuario")
            val pass = firstNonBlank(b, "password","pass","pwd","senha","user_password","passw")
            if (!base.isNullOrBlank() && !user.isNullOrBlank() && !pass.isNullOrBlank()) {
                return Result(normalizeBase(base), user, pass)
            }
        }

        // 3) Shared Preferences – výchozí jmenný prostor
        defaultSharedPreferences(context).let { sp ->
            val u = firstNonBlank(sp, "username","user","user_name","login","uname","usuario")
            val p = firstNonBlank(sp, "password","pass","pwd","senha","user_password","passw")
            val b = firstNonBlank(sp, "base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain")
            if (!b.isNullOrBlank() && !u.isNullOrBlank() && !p.isNullOrBlank()) {
                return Result(normalizeBase(b), u, p)
            }
        }

        // 4) Shared Preferences – další jmenné prostory
        val prefsFileNames = arrayOf(Constants.PREFS_NAME, "unitv_prefs","login_prefs","credentials","settings","app_prefs","user_prefs","App","MDAPP","UNITV")
        /**
         * Unlike the earlier steps, this list also tries Constants.KEY_BASE_URL, the key
         * CredentialsManager reads, ahead of the other base URL names.
         */
        val urlKeys = arrayOf(Constants.KEY_BASE_URL, "base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain")
        val userKeys = arrayOf("username","user","user_name","login","uname","usuario")
        val passKeys = arrayOf("password","pass","pwd","senha","user_password","passw")

        for (name in prefsFileNames) {
            val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            // Keys are tried in array order, so when several are set, the key listed earliest
            // wins.
            val b = firstNonBlank(sp, *urlKeys)
            val u = firstNonBlank(sp, *userKeys)
            val p = firstNonBlank(sp, *passKeys)
            if (!b.isNullOrBlank() && !u.isNullOrBlank() && !p.isNullOrBlank()) {
                return Result(normalizeBase(b), u, p)
            }
        }

        // 5) Heuristika ze stream_icon (poslední fallback)
        if (!possibleBaseFromStreamIcon.isNullOrBlank()) {
            val uri = try { Uri.parse(possibleBaseFromStreamIcon) } catch (_: Throwable) { null }
            if (uri != null && !uri.scheme.isNullOrBlank() && !uri.authority.isNullOrBlank()) {
                val base = "${uri.scheme}://${uri.authority}/"
                // jméno a heslo hledej zvlášť: nejdřív ve výchozích prefs, pak v ostatních prefs
                val defaultSp = defaultSharedPreferences(context)
                // The sequence is lazy, so once a file yields a value, the files after it are not
                // opened.
                val u = firstNonBlank(defaultSp, *userKeys)
                    ?: prefsFileNames.asSequence()
                        .map { context.getSharedPreferences(it, Context.MODE_PRIVATE) }
                        .mapNotNull { firstNonBlank(it, *userKeys) }
                        .firstOrNull()
                val p = firstNonBlank(defaultSp, *passKeys)
                    ?: prefsFileNames.asSequence()
                        .map { context.getSharedPreferences(it, Context.MODE_PRIVATE) }
                        .mapNotNull { firstNonBlank(it, *passKeys) }
                        .firstOrNull()
                // The base is already host-only here; normalizeBase still trims it and checks the
                // slash.
                if (!u.isNullOrBlank() && !p.isNullOrBlank()) return Result(normalizeBase(base), u, p)
            }
        }

        return null
    }

    private fun defaultSharedPreferences(context: Context): SharedPreferences {
        // Builds the file name that Android's default preferences use: the package name plus
        // "_preferences".
        val name = context.packageName + "_preferences"
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    private fun firstNonBlank(b: Bundle?, vararg keys: String): String? {
        if (b == null) return null
        for (k in keys) {
            val v = b.getString(k)
            // Blank values count as absent, so a key holding only spaces lets the next key name be
            // tried.
            if (!v.isNullOrBlank()) return v
        }
        return null
    }

    private fun firstNonBlank(sp: SharedPreferences, vararg keys: String): String? {
        for (k in keys) {
            val v = sp.getString(k, null)
            if (!v.isNullOrBlank()) return v
        }
        return null
    }

    private fun normalizeBase(base: String): String {
        val trimmed = base.trim()
        val cut = trimmed.indexOf("player_api.php", ignoreCase = true)
        val onlyHost = if (cut >= 0) trimmed.substring(0, cut) else trimmed
        return if (onlyHost.endsWith("/")) onlyHost else "$onlyHost/"
    }
}
