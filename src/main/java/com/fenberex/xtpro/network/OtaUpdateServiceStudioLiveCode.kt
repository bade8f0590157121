/*
 * Asks a remote endpoint whether a newer build of the running app exists, and keeps a timestamp
 * used to limit how often that is done. checkForUpdates reads the package name and version from
 * PackageManager and posts them as JSON on the IO dispatcher. It returns the parsed response only
 * when the server names the same package with a higher versionCode; every other outcome, including
 * HTTP and parse errors, gives null. shouldCheckForUpdate and updateLastCheckTime share one
 * SharedPreferences timestamp, but checkForUpdates touches neither. Callers must therefore record
 * each check themselves for the interval to apply.
 */
package com.fenberex.xtpro.network

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenberex.xtpro.models.OtaUpdateResponseStudioLiveCode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class OtaUpdateServiceStudioLiveCode(private val context: Context) {

    companion object {
        private const val OTA_CHECK_URL = "https://updates.example/api/StudioLiveCodeUpdate.php"
        private const val PREF_NAME = "ota_prefs"
        private const val PREF_LAST_UPDATE_CHECK = "last_update_check"
        /**
         * Milliseconds, compared against System.currentTimeMillis differences, so 60000 is one
         * minute.
         */
        private const val UPDATE_CHECK_INTERVAL = 60000
    }

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    /**
     * The IO dispatcher is needed because execute() below blocks the calling thread until the
     * response arrives.
     */
    suspend fun checkForUpdates(): OtaUpdateResponseStudioLiveCode? = withContext(Dispatchers.IO) {
        try {
            // Usar o package name automático
            val packageName = context.packageName

            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // API 28 and later expose only a long code; toInt keeps its low 32 bits for the JSON
            // and the comparison below.
            val currentVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
            // versionName can be null; the fallback only affects the log line and the request
            // body.
            val currentVersionName = packageInfo.versionName ?: "1.0.0"

            Log.d("OTAService", "📡 Verificando atualizações para: $packageName v$currentVersionName ($currentVersionCode)")

            val requestBody = JsonObject().apply {
                addProperty("packageName", packageName)
                addProperty("versionCode", currentVersionCode)
                addProperty("versionName", currentVersionName)
            }

            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()

            val request = Request.Builder()
                .url(OTA_CHECK_URL)
                .post(requestBody.toString().toRequestBody("application/json".toMediaType()))
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .build()

            val response = client.newCall(request).execute()

            if (response.isSuccessful) {
                val responseBody = response.body?.string()
                Log.d("OTAService", "📋 Resposta da API: $responseBody")

                if (!responseBody.isNullOrEmpty()) {
                    // A plain substring test runs before Gson, so only the exact compact form
                    // matches; spaced or reordered JSON goes on to parsing instead.
                    if (responseBody.contains("\"status\":\"up_to_date\"")) {
                        Log.d("OTAService", "✅ App já está atualizado")
                        null
                    } else {
                        try {
                            // Accepted only for the same package with a strictly greater code: for
                            // current 12, a server value of 12 gives null and 13 returns the
                            // response.
                            val updateResponse = Gson().fromJson(responseBody, OtaUpdateResponseStudioLiveCode::class.java)

                            // Apenas verificar se é o mesmo package e se tem atualização
                            if (updateResponse.packageName == packageName &&
                                updateResponse.versionCode > currentVersionCode) {
                                Log.d("OTAService", "🎉 Nova atualização disponível: ${updateResponse.versionName}")
                                updateResponse
                            } else {
                                null
                            }
                        } catch (e: Exception) {
                            // A malformed body is logged and turned into null rather than thrown
                            // to the caller.
                            Log.e("OTAService", "❌ Erro ao parsear resposta", e)
                            null
                        }
                    }
                } else null
            } else {
                Log.w("OTAService", "❌ Erro HTTP: ${response.code}")
                response.close()
                null
            }
        } catch (e: Exception) {
            // Catches package lookup, network and timeout failures, so callers only ever see a
            // response or null.
            Log.e("OTAService", "💥 Erro ao verificar atualizações", e)
            null
        }
    }

    fun shouldCheckForUpdate(): Boolean {
        // Defaults to 0 when nothing is stored, so the first call returns true.
        val lastCheck = prefs.getLong(PREF_LAST_UPDATE_CHECK, 0)
        val timeSinceLastCheck = System.currentTimeMillis() - lastCheck
        // Strictly greater: a last check at 1,000,000 gives false at 1,060,000 and true at
        // 1,060,001.
        return timeSinceLastCheck > UPDATE_CHECK_INTERVAL
    }

    fun updateLastCheckTime() {
        // apply() writes to disk later, but the in-memory value changes at once, so the next
        // shouldCheckForUpdate sees it.
        prefs.edit().putLong(PREF_LAST_UPDATE_CHECK, System.currentTimeMillis()).apply()
    }
}
