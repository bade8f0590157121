/*
 * Finds a working server base URL. It downloads a JSON array of candidate URLs from a fixed panel
 * endpoint, then logs in with the saved username and password against each candidate in list
 * order. The first candidate whose user reports status Active is stored under baseUrl and
 * returned. Every other outcome returns the previously saved baseUrl, except missing credentials,
 * which return null. The callback runs on an IO thread, so UI work needs a thread switch.
 */
package com.fenberex.xtpro.utils

import android.content.SharedPreferences
import android.util.Log

import com.google.gson.Gson
import com.fenberex.xtpro.models.UserApiResponse
import com.fenberex.xtpro.network.RetrofitClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.Request

object DnsChecker {
    private const val PANEL_URL = "https://panel.example/api/getstudiolivecode.php"

    fun checkAndUpdateDns(sharedPreferences: SharedPreferences, onResult: (String?) -> Unit) {
        // The scope is created per call and its job is not returned, so the caller cannot cancel a
        // running check.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val client = RetrofitClient.getOkHttpClient()
                val request = Request.Builder().url(PANEL_URL).build()
                val response = client.newCall(request).execute()
                if (!response.isSuccessful) {
                    Log.e("DnsChecker", "Erro painel: ${response.code}")
                    response.close()
                    onResult(sharedPreferences.getString("baseUrl", null))
                    return@launch
                }
                val json = response.body?.string()
                val gson = Gson()
                // A body that is not a JSON string array throws, and the outer catch falls back to
                // the saved baseUrl.
                val urls = gson.fromJson(json, Array<String>::class.java).toList()

                val username = sharedPreferences.getString("username", null)
                val password = sharedPreferences.getString("password", null)
                // Missing credentials report null rather than the saved baseUrl.
                if (username.isNullOrBlank() || password.isNullOrBlank()) {
                    Log.e("DnsChecker", "Credenciais ausentes")
                    onResult(null)
                    return@launch
                }

                // Testa em ordem
                for (dns in urls) {
                    try {
                        val api = RetrofitClient.getApiForUrl(dns)
                        val resp = api.getUserInfo(username, password)
                        if (resp.isSuccessful){
                            // use closes the body after parsing; a non-Active or absent userInfo
                            // falls through to the next candidate.
                            resp.body()?.use { rb ->
                                val user = Gson().fromJson(rb.string(), UserApiResponse::class.java).userInfo
                                // The comparison ignores case, so "active" or "ACTIVE" also
                                // qualify.
                                if (user != null && "Active".equals(user.status, ignoreCase = true)) {
                                    Log.i("DnsChecker", "DNS válida encontrada: $dns")
                                    sharedPreferences.edit().putString("baseUrl", dns).apply()
                                    onResult(dns)
                                    return@launch
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failure on one URL only skips that URL; the loop goes on to the next.
                        Log.w("DnsChecker", "Erro testando $dns: ${e.message}")
                    }
                }
                Log.w("DnsChecker", "Nenhuma DNS válida, mantendo salva")
                onResult(sharedPreferences.getString("baseUrl", null))
            } catch (e: Exception) {
                Log.e("DnsChecker", "Falha geral: ${e.message}")
                onResult(sharedPreferences.getString("baseUrl", null))
            }
        }
    }
}
