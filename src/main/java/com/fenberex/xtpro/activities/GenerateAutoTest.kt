/*
 * Fetches test credentials from the chatbot endpoint with a blocking call, then hands them to
 * loginAutoTest on the main thread. Failed or empty responses, and any exception, are reported on
 * the main thread instead.
 */
package com.fenberex.xtpro.activities

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

internal suspend fun LoginActivity.generateAutoTest() {
    try {
        val client = OkHttpClient()

        val request = Request.Builder()
            .url(baseUrl + "api/chatbot.php")
            .build()

        val response = client.newCall(request).execute()
        val body = response.body?.string()

        if (!response.isSuccessful || body.isNullOrEmpty()) {
            withContext(Dispatchers.Main) { showAutoTestFailure() }
            return
        }

        val json = JSONObject(body)

        // A missing username or password makes getString throw, which lands in the catch and goes
        // to showAutoTestError.
        val user = json.getString("username")
        val pass = json.getString("password")
        // Throws if the response carries no DNS entry
        json.getJSONObject("raw_response").getString("dns")


        withContext(Dispatchers.Main) {
            loginAutoTest(user, pass)
        }

    } catch (e: Exception) {
        e.printStackTrace()
        withContext(Dispatchers.Main) { showAutoTestError(e) }
    }
}
