/*
 * Splash screen that decides where a launch goes: to LoginActivity, MainActivity or ErrorActivity.
 * The saved login and base URL are read from the "UnitVPrefs" preferences. The coroutine in
 * onCreate first checks the saved credentials against the saved base URL. If that URL is missing,
 * fails or answers with no body, checkDnsFallback asks DnsChecker for a base and checks again,
 * using cached user data when the request throws. Both paths share sharedPreferences, which holds
 * credentials, flags, baseUrl, EXP_DATE and USER_STATUS, and they use applyBaseUrl to keep
 * RetrofitClient and the stored "baseUrl" pointing at the same server. Navigation to Login and
 * Main is posted on handler with a delay, so onDestroy can still drop it.
 */
package com.fenberex.xtpro.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.fenberex.xtpro.R
import com.fenberex.xtpro.models.UserApiResponse
import com.fenberex.xtpro.network.RetrofitClient
import com.fenberex.xtpro.utils.CacheManager
import com.fenberex.xtpro.utils.DnsChecker
import java.util.Date
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the coroutine starts, and read afterwards by every helper;
     * logoutAndNavigateToLogin wipes the whole file, not only the login keys.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Bound to the main looper, so the delayed navigation blocks run on the UI thread; onDestroy
     * removes whatever is still pending.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Barra fullscreen
        supportActionBar?.hide()
        // Hides the status and navigation bars; with IMMERSIVE_STICKY a swipe shows them only
        // briefly before they hide again.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
        // Passing FLAG_FULLSCREEN as both value and mask turns just that one window flag on.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Must run before findViewById, or the loader ImageView would not exist yet.
        setContentView(R.layout.activity_splash)

        // Loader Glide
        val gifLoader = findViewById<ImageView>(R.id.gifLoader)
        // Glide binds the GIF load to this activity, so the load stops when the screen is
        // destroyed.
        Glide.with(this)
            .asGif()
            .load(R.drawable.loader)
            .into(gifLoader)

        // Must be set here, before the coroutine and the helper methods first read the field.
        sharedPreferences = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)

        // Fluxo assíncrono
        lifecycleScope.launch {
            // lifecycleScope cancels this coroutine when the activity is destroyed; all four
            // values come from the same preferences file written at login.
            val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
            val username = sharedPreferences.getString("username", null)
            val password = sharedPreferences.getString("password", null)
            val savedBaseUrl = sharedPreferences.getString("baseUrl", null)

            // Any missing piece, including an empty username or password, goes straight to login
            // without a network call, and the stored preferences are left as they are.
            if (!isLoggedIn || username.isNullOrEmpty() || password.isNullOrEmpty()) {
                Log.d("SplashCheck", "Nenhum login salvo. Navegando para LoginActivity.")
                navigateToLoginAfterDelay()
                return@launch
            }

            // 1) Se tem DNS salva, tenta validar PRIMEIRO com ela
            if (!savedBaseUrl.isNullOrBlank()) {
                try {
                    Log.d("SplashCheck", "Tentando validar DNS salvo com as credenciais...")
                    // Applying first makes RetrofitClient's shared configuration and the stored
                    // "baseUrl" follow savedBaseUrl. If configureRetrofit rejects it, applyBaseUrl
                    // just returns, and this request still goes through getApiForUrl.
                    applyBaseUrl(savedBaseUrl)

                    val api = RetrofitClient.getApiForUrl(savedBaseUrl)
                    val userInfoResponse = api.getUserInfo(username, password)

                    // Only a 2xx status counts as success; any other status drops to the
                    // DnsChecker path below.
                    if (userInfoResponse.isSuccessful) {
                        val responseBody = userInfoResponse.body()
                        // A successful reply with no body is not treated as an error here; it is
                        // retried through DnsChecker.
                        if (responseBody == null) {
                            Log.d("SplashCheck", "Corpo nulo ao validar DNS salva; tentando DnsChecker.")
                            checkDnsFallback(username, password)
                            return@launch
                        }
                        // use closes the body even if parsing throws. A malformed JSON reply here
                        // lands in the outer catch and goes to checkDnsFallback, whereas
                        // checkDnsFallback itself logs out on malformed JSON.
                        responseBody.use { body ->
                            val json = body.string()
                            val gson = Gson()
                            val apiResponse = gson.fromJson(json, UserApiResponse::class.java)
                            val userInfo = apiResponse.userInfo

                            // The status match ignores case, so "active" passes as well. A null
                            // userInfo or any other status logs the user out.
                            if (userInfo != null && "Active".equals(userInfo.status, ignoreCase = true)) {
                                val expTimestamp = userInfo.exp_date
                                // exp_date is taken as seconds and multiplied into the
                                // milliseconds Date expects, so 10 becomes Date(10000). A null
                                // exp_date gives a null expDate, and EXP_DATE is then stored as 0.
                                val expDate = expTimestamp?.let { Date(it * 1000) }

                                // The account data is saved before the expiry test, so an expired
                                // account is written first and then erased by
                                // logoutAndNavigateToLogin.
                                sharedPreferences.edit()
                                    .putLong("EXP_DATE", expTimestamp ?: 0L)
                                    .putString("USER_STATUS", userInfo.status)
                                    .putBoolean("isLoggedIn", true)
                                    .putString("baseUrl", savedBaseUrl) // confirma salva
                                    .apply()

                                CacheManager.saveUserInfo(this@SplashActivity, userInfo)

                                // Comparing with == true makes a null expDate count as not
                                // expired.
                                if (expDate?.before(Date()) == true) {
                                    Toast.makeText(this@SplashActivity, "Sua assinatura expirou.", Toast.LENGTH_LONG).show()
                                    logoutAndNavigateToLogin()
                                    return@launch
                                }

                                val streams = CacheManager.loadStreams(this@SplashActivity)
                                // At least five cached streams are required: four, an empty list
                                // or null all lead to ErrorActivity.
                                if (!streams.isNullOrEmpty() && streams.size >= 5) {
                                    // 2) Passou no DNS salvo — agora dispara o DnsChecker em background
                                    //    para tentar atualizar DNS, mas não bloqueia o app.
                                    DnsChecker.checkAndUpdateDns(sharedPreferences) { newBase ->
                                        lifecycleScope.launch {
                                            // Se o painel retornar nova DNS, validamos com ela também.
                                            try {
                                                // DnsChecker reports its base through this callback.
                                                // Only a non-blank value that differs from
                                                // savedBaseUrl is checked a second time; a blank or
                                                // equal value just logs and still reaches Main
                                                // through finally.
                                                if (!newBase.isNullOrBlank() && newBase != savedBaseUrl) {
                                                    // The new base is applied before it is checked, so
                                                    // every failed outcome below re-applies savedBaseUrl
                                                    // to set both RetrofitClient and the preference
                                                    // back.
                                                    applyBaseUrl(newBase)
                                                    val api2 = RetrofitClient.getApiForUrl(newBase)
                                                    val r2 = api2.getUserInfo(username, password)

                                                    if (r2.isSuccessful) {
                                                        // The elvis branch runs only when body() is null,
                                                        // because the use block always returns a non-null
                                                        // value.
                                                        r2.body()?.use { b2 ->
                                                            val json2 = b2.string()
                                                            val apiResponse2 = Gson().fromJson(json2, UserApiResponse::class.java)
                                                            val userInfo2 = apiResponse2.userInfo
                                                            if (userInfo2 != null && "Active".equals(userInfo2.status, ignoreCase = true)) {
                                                                // Only baseUrl and isLoggedIn change here; EXP_DATE
                                                                // and USER_STATUS keep the values from the first
                                                                // check.
                                                                sharedPreferences.edit()
                                                                    .putString("baseUrl", newBase)
                                                                    .putBoolean("isLoggedIn", true)
                                                                    .apply()
                                                                CacheManager.saveUserInfo(this@SplashActivity, userInfo2)
                                                                Log.d("SplashCheck", "Painel indicou nova DNS e credenciais válidas; atualizada para $newBase")
                                                            } else {
                                                                Log.d("SplashCheck", "Nova DNS do painel não validou credenciais; mantendo a salva.")
                                                                applyBaseUrl(savedBaseUrl)
                                                            }
                                                        } ?: applyBaseUrl(savedBaseUrl) // sem corpo: mantém a salva
                                                    } else {
                                                        Log.d("SplashCheck", "Falha HTTP ao validar DNS do painel; mantendo a salva.")
                                                        applyBaseUrl(savedBaseUrl)
                                                    }
                                                } else {
                                                    Log.d("SplashCheck", "Painel não trouxe DNS nova (ou é a mesma).")
                                                }
                                            } catch (e: Exception) {
                                                // Any failure while checking the new base falls back
                                                // to savedBaseUrl instead of ending the session.
                                                Log.w("SplashCheck", "Erro ao validar DNS do painel: ${e.message}")
                                                applyBaseUrl(savedBaseUrl)
                                            } finally {
                                                // Navega para Main (já estamos logados e sem expirar)
                                                Log.d("SplashCheck", "DNS salvo (ou atualizado) ok. Indo para Main.")
                                                // finally makes the move to Main happen whatever the
                                                // second check decided. Main therefore opens 5000 ms
                                                // after DnsChecker calls back, not 5000 ms after the
                                                // first check.
                                                navigateToMainAfterDelay()
                                            }
                                        }
                                    }
                                } else {
                                    // The saved base URL checked out but too few streams are
                                    // cached, so DnsChecker is not started and ErrorActivity opens
                                    // at once.
                                    Log.d("SplashCheck", "Streams inválidas ou insuficientes - indo para ErrorActivity (DNS salvo válido).")
                                    navigateToError()
                                }
                                // Leaves the coroutine without navigating; the move to Main waits
                                // for the DnsChecker callback above.
                                return@launch
                            } else {
                                // The server answered but the account is not active, so cache and
                                // preferences are both cleared.
                                Toast.makeText(this@SplashActivity, "Sua conta foi desativada ou a sessão expirou.", Toast.LENGTH_LONG).show()
                                logoutAndNavigateToLogin()
                                return@launch
                            }
                        }
                    } else {
                        // A non-2xx reply from the saved base is retried through DnsChecker rather
                        // than sent to an error screen.
                        Log.d("SplashCheck", "Falha HTTP ao validar DNS salva; tentando DnsChecker.")
                        checkDnsFallback(username, password)
                        return@launch
                    }
                } catch (e: Exception) {
                    // Cancellation means the screen is gone, not that the network failed.
                    if (e is CancellationException) throw e
                    // Network or parsing failures with the saved base also fall back to
                    // DnsChecker, keeping the stored login.
                    Log.d("SplashCheck", "Erro ao validar DNS salva: ${e.message}. Vai tentar DnsChecker.")
                    checkDnsFallback(username, password)
                    return@launch
                }
            } else {
                // 3) Nenhuma DNS salva -> vai tentar descobrir/atualizar via DnsChecker
                Log.d("SplashCheck", "Sem DNS salva. Vai tentar DnsChecker.")
                // With no saved base URL, discovering one is left entirely to DnsChecker.
                checkDnsFallback(username, password)
            }
        }
    }

    /**
     * Fluxo alternativo quando não há DNS salva ou a salva falhou:
     * usa o DnsChecker para obter/atualizar a base e então valida o login.
     */
    private fun checkDnsFallback(user: String, pass: String) {
        // Reached when the saved base is missing or failed. The base DnsChecker reports may be
        // null or blank, and every outcome below ends in a navigation or logout.
        DnsChecker.checkAndUpdateDns(sharedPreferences) { currentBaseUrl ->
            lifecycleScope.launch {
                try {
                    Log.d("SplashCheck", "Verificando status do usuário no servidor: $user")
                    // A null or blank base is ignored by applyBaseUrl, so RetrofitClient and the
                    // stored URL stay as they were.
                    applyBaseUrl(currentBaseUrl)

                    // Without a usable base, the request goes through whatever RetrofitClient.api
                    // is currently configured for.
                    val api = if (!currentBaseUrl.isNullOrBlank())
                        RetrofitClient.getApiForUrl(currentBaseUrl)
                    else
                        RetrofitClient.api // fallback para a base atual configurada

                    val userInfoResponse = api.getUserInfo(user, pass)

                    if (userInfoResponse.isSuccessful) {
                        val responseBody = userInfoResponse.body()
                        if (responseBody != null) {
                            responseBody.use { body ->
                                val json = body.string()
                                val gson = Gson()
                                try {
                                    // Here malformed JSON is caught separately and ends the
                                    // session; other exceptions go to the cache path at the
                                    // bottom.
                                    val apiResponse = gson.fromJson(json, UserApiResponse::class.java)
                                    val userInfo = apiResponse.userInfo

                                    if (userInfo != null && "Active".equals(userInfo.status, ignoreCase = true)) {
                                        val expTimestamp = userInfo.exp_date
                                        val expDate = expTimestamp?.let { Date(it * 1000) }

                                        // When currentBaseUrl is null, putString with null removes
                                        // the "baseUrl" key, so the next launch takes the
                                        // no-saved-URL path.
                                        sharedPreferences.edit()
                                            .putLong("EXP_DATE", expTimestamp ?: 0L)
                                            .putString("USER_STATUS", userInfo.status)
                                            .putBoolean("isLoggedIn", true)
                                            .putString("baseUrl", currentBaseUrl)
                                            .apply()

                                        CacheManager.saveUserInfo(this@SplashActivity, userInfo)

                                        // Same seconds-to-milliseconds expiry test as the
                                        // saved-URL path; a null date never counts as expired.
                                        if (expDate?.before(Date()) == true) {
                                            Toast.makeText(this@SplashActivity, "Sua assinatura expirou.", Toast.LENGTH_LONG).show()
                                            logoutAndNavigateToLogin()
                                            return@launch
                                        }

                                        val streams = CacheManager.loadStreams(this@SplashActivity)
                                        // Same five-stream minimum: with five cached streams the
                                        // app goes to Main after 5000 ms, with fewer it goes to
                                        // ErrorActivity at once.
                                        if (!streams.isNullOrEmpty() && streams.size >= 5) {
                                            Log.d("SplashCheck", "Login válido e streams ok. Navegando para MainActivity.")
                                            navigateToMainAfterDelay()
                                        } else {
                                            Log.d("SplashCheck", "Streams inválidas ou insuficientes - indo para ErrorActivity")
                                            navigateToError()
                                        }
                                        return@launch
                                    } else {
                                        Toast.makeText(this@SplashActivity, "Sua conta foi desativada ou a sessão expirou.", Toast.LENGTH_LONG).show()
                                        logoutAndNavigateToLogin()
                                        return@launch
                                    }
                                } catch (e: JsonSyntaxException) {
                                    Log.d("SplashCheck", "Resposta inválida do servidor. Deslogando.")
                                    Toast.makeText(this@SplashActivity, "Sessão inválida. Faça o login novamente.", Toast.LENGTH_SHORT).show()
                                    logoutAndNavigateToLogin()
                                    return@launch
                                }
                            }
                        } else {
                            // A successful reply without a body keeps the login and shows
                            // ErrorActivity instead of logging out.
                            Log.d("SplashCheck", "Corpo da resposta nulo.")
                            navigateToError()
                            return@launch
                        }
                    } else {
                        // A non-2xx reply on this path also keeps the saved login and goes to
                        // ErrorActivity.
                        Log.d("SplashCheck", "Falha ao verificar sessão. Indo para ErrorActivity.")
                        navigateToError()
                        return@launch
                    }
                } catch (e: Exception) {
                    // Cancellation means the screen is gone, not that the network failed, so the
                    // saved login stays.
                    if (e is CancellationException) throw e
                    // Used when the request itself throws, for example when the server cannot be
                    // reached. The cache toast is shown even when the code below ends up logging
                    // out.
                    Log.e("SplashCheck", "Erro de conexão: ${e.message}. Tentando usar cache.")
                    Toast.makeText(this@SplashActivity, "Problema ao conectar com o servidor. Usando dados em cache.", Toast.LENGTH_LONG).show()

                    // CacheManager decides whether the cached user data can stand in for the
                    // server's answer; without it the session is cleared.
                    if (CacheManager.hasValidUserCache(this@SplashActivity)) {
                        val streams = CacheManager.loadStreams(this@SplashActivity)
                        // Even with a valid user cache, the same five-stream minimum applies
                        // before Main is opened.
                        if (!streams.isNullOrEmpty() && streams.size >= 5) {
                            Log.d("SplashCheck", "Cache válido e streams ok - navegando para MainActivity")
                            navigateToMainAfterDelay()
                        } else {
                            Log.d("SplashCheck", "Cache válido mas streams inválidas - indo para ErrorActivity")
                            navigateToError()
                        }
                    } else {
                        Log.d("SplashCheck", "Nenhum cache válido encontrado. Deslogando.")
                        logoutAndNavigateToLogin()
                    }
                }
            }
        }
    }

    /**
     * Drops pending Login or Main navigations. navigateToError is not posted, so it is not
     * affected.
     */
    override fun onDestroy() {
        // A screen that is gone opens no next screen; a recreated one starts its own check.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Clears the cache first, then every preference key including baseUrl and the credentials, and
     * only then schedules the login screen.
     */
    private fun logoutAndNavigateToLogin() {
        Log.d("SplashCheck", "Limpando todos os dados do usuário e deslogando.")
        CacheManager.clearCache(this) // limpa cache
        sharedPreferences.edit().clear().apply() // remove credenciais/flags
        navigateToLoginAfterDelay()
    }

    /**
     * Login opens after 2000 ms. NEW_TASK with CLEAR_TASK empties the task, so Back cannot return
     * to the splash.
     */
    private fun navigateToLoginAfterDelay() {
        handler.postDelayed({
            val intent = Intent(this, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }, 2000)
    }

    /**
     * Main opens after 5000 ms with the same task-clearing flags, so the loader stays on screen at
     * least that long.
     */
    private fun navigateToMainAfterDelay() {
        handler.postDelayed({
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }, 5000)
    }

    /**
     * Opens ErrorActivity right away, with no delay and no handler, using the same task-clearing
     * flags.
     */
    private fun navigateToError() {
        val intent = Intent(this, ErrorActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        finish()
    }

    /**
     * Aplica a base mantendo RetrofitClient e SharedPreferences coerentes.
     */
    private fun applyBaseUrl(baseUrl: String?) {
        // A null or blank URL changes nothing. Otherwise the preference is written only after
        // configureRetrofit accepts the URL, so the two stay in step.
        if (!baseUrl.isNullOrBlank()) {
            try {
                RetrofitClient.configureRetrofit(baseUrl)
            } catch (_: Exception) { return } // a URL Retrofit refuses is not saved either
            sharedPreferences.edit().putString("baseUrl", baseUrl).apply()
            Log.d("SplashCheck", "Base URL aplicada: $baseUrl")
        } else {
            Log.w("SplashCheck", "Base URL vazia; mantendo a atual.")
        }
    }
}
