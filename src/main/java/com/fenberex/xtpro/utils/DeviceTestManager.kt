/*
 * Asks a remote service, by device identifier, whether this device may start a trial, and records
 * a trial on the server when one is started. Both network methods are suspend functions that
 * switch to Dispatchers.IO, build a new OkHttpClient on each call and run the request
 * synchronously. getDeviceId supplies the identifier to both. Nothing enforces calling
 * canPerformTest before registerTest, and the two share no state besides the identifier.
 */
package com.fenberex.xtpro.utils

import android.content.Context
import android.provider.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object DeviceTestManager {

    private const val REGISTER_TEST_URL = "https://tests-service.example/api/registrar_teste.php"
    private const val TESTS_JSON_URL =
        "https://tests-service.example/api/verificarTestStudioLiveCode.php?device_id="

    // ---------------------------------------------------------
    // DEVICE ID
    // ---------------------------------------------------------
    fun getDeviceId(context: Context): String {
        return try {
            val deviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // Settings.Secure.getString can return null; in that case an identifier built from the
            // time and a random number is used instead.
            deviceId ?: generateFallbackId()
        } catch (e: Exception) {
            generateFallbackId()
        }
    }

    private fun generateFallbackId(): String {
        // The format is "fallback_<millis>_<four digits>", e.g. "fallback_123_4821"; the random
        // part lies in 1000..9999.
        return "fallback_${System.currentTimeMillis()}_${(1000..9999).random()}"
    }

    // ---------------------------------------------------------
    // CHECA SE O DEVICE AINDA PODE FAZER O TESTE
    // Retorna: TRUE (pode fazer) ou FALSE (não pode)
    // ---------------------------------------------------------
    suspend fun canPerformTest(context: Context): Boolean = withContext(Dispatchers.IO) {
        try {
            val deviceId = getDeviceId(context)

            val client = OkHttpClient()
            val req = Request.Builder()
                .url("$TESTS_JSON_URL$deviceId")
                .build()

            val resp = client.newCall(req).execute()
            // The body is read whatever the HTTP status, so an error page is still parsed as JSON;
            // a parse failure lands in the catch and yields true.
            val body = resp.body?.string()

            if (body.isNullOrEmpty()) return@withContext true  // fallback liberado

            val json = JSONObject(body)

            // Esperado:
            // { "canTest": true/false }
            json.optBoolean("canTest", true)

        } catch (e: Exception) {
            e.printStackTrace()
            true // fallback permite fazer o teste
        }
    }

    // ---------------------------------------------------------
    // REGISTRA UM TESTE NO SERVIDOR
    // Retorna TRUE se foi registrado / FALSE se já existia ou em caso de erro
    // ---------------------------------------------------------
    suspend fun registerTest(context: Context): Boolean = withContext(Dispatchers.IO) {
        try {
            val deviceId = getDeviceId(context)

            val client = OkHttpClient()
            val formBody = FormBody.Builder()
                .add("device_id", deviceId)
                .build()

            val req = Request.Builder()
                .url(REGISTER_TEST_URL)
                .post(formBody)
                .build()

            val resp = client.newCall(req).execute()
            val body = resp.body?.string()

            // A body with alreadyExists set to true gives false even on HTTP 200; otherwise the
            // HTTP status decides. A null body gives false, and a body that is not JSON throws
            // into the catch, which also gives false.
            body?.let {
                val json = JSONObject(it)
                val alreadyExists = json.optBoolean("alreadyExists", false)

                return@withContext if (alreadyExists) false else resp.isSuccessful
            } ?: false

        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
