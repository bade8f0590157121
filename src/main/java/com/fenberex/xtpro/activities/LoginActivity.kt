/*
 * Runs a login screen that first fetches a list of DNS server URLs from a fixed base URL, then
 * tries the entered credentials against those servers. A click on the enter button checks the
 * fields and calls fetchDnsAndLogin. That method runs on lifecycleScope, shows the loader and
 * passes the list to launchDnsLogins inside a supervisorScope, together with a shared
 * AtomicBoolean. tryLoginWithDns checks one server's user info for an active, unexpired account
 * before handing off to its six-argument overload. showLoading, updateStatus and showError change
 * the status text, loader and buttons.
 */
package com.fenberex.xtpro.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.fenberex.xtpro.R
import com.fenberex.xtpro.databinding.ActivityLoginBinding
import com.fenberex.xtpro.models.UserApiResponse
import com.fenberex.xtpro.network.RetrofitClient
import com.fenberex.xtpro.utils.BaseUrlChecker
import com.fenberex.xtpro.utils.DeviceTestManager
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class LoginActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityLoginBinding
    internal val baseUrl = "https://dns-server.example/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the checker rejects baseUrl, the activity closes before any layout is set, so none of
        // the steps below run.
        if (!BaseUrlChecker.isBaseUrl(baseUrl)) {
            finish()
            return
        }

        supportActionBar?.hide()
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        aplicarZoomFocus(binding.btnEntrar)
        aplicarZoomFocus(binding.btnTesteAutomatico)

        Glide.with(this)
            .asGif()
            .load(R.drawable.loader)
            .into(binding.progressBar)

        val deviceId = DeviceTestManager.getDeviceId(this)
        binding.txtDeviceId.text = "ID do dispositivo: $deviceId"

        binding.btnEntrar.setOnClickListener {
            // Both fields are trimmed, so input of only spaces counts as empty and is refused with
            // a toast.
            val user = binding.edtUser.text.toString().trim()
            val pass = binding.edtPass.text.toString().trim()
            if (user.isEmpty() || pass.isEmpty()) {
                Toast.makeText(this, "Preencha usuário e senha", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            fetchDnsAndLogin(user, pass)
        }

        binding.btnTesteAutomatico.setOnClickListener {
            this.lifecycleScope.launch {
                startAutoTest()
            }
        }
    }

    fun fetchDnsAndLogin(user: String, pass: String) {
        showLoading(true)
        updateStatus("Buscando servidores DNS...")

        lifecycleScope.launch {
            // The flag is handed to launchDnsLogins and read only after supervisorScope returns.
            val loginSuccessful = AtomicBoolean(false)

            try {
                val dnsResponse = RetrofitClient.getDnsApi(baseUrl).getDnsList()
                val dnsList = dnsResponse.body()

                // A failed HTTP status, a null body and an empty list all end here, with no login
                // attempt.
                if (!dnsResponse.isSuccessful || dnsList.isNullOrEmpty()) {
                    showError("Nenhuma DNS válida encontrada ou falha ao buscar a lista.")
                } else {
                    updateStatus("Autenticando... Por favor, aguarde.")

                    // supervisorScope suspends until every coroutine started in it finishes, and a
                    // failing child does not cancel its siblings.
                    supervisorScope {
                        launchDnsLogins(dnsList, user, pass, loginSuccessful, this)
                    }

                    if (!loginSuccessful.get()) {
                        showError("Falha ao autenticar. Verifique usuário, senha ou tente mais tarde.")
                    }
                }
            } catch (e: Exception) {
                // Cancelling the coroutine, for example when lifecycleScope ends, is rethrown
                // rather than reported as a connection error.
                if (e is CancellationException) throw e

                e.printStackTrace()
                showError("Erro de conexão com o servidor de DNS.")
            } finally {
                // When the flag is true, the loader stays visible and both buttons stay disabled.
                if (!loginSuccessful.get()) {
                    showLoading(false)
                }
            }
        }
    }

    /**
     * Returns false for a failed or empty response, a status other than Active (case is ignored,
     * and a null status fails), or a past expiry; otherwise the result comes from the six-argument
     * overload.
     */
    suspend fun tryLoginWithDns(dnsUrl: String, user: String, pass: String): Boolean {
        return try {
            val api = RetrofitClient.getApiForUrl(dnsUrl)
            val response = api.getUserInfo(user, pass)
            if (!response.isSuccessful || response.body() == null) return false

            val json = response.body()!!.string()
            val parsed = Gson().fromJson(json, UserApiResponse::class.java)
            val info = parsed.userInfo

            if (info == null || !"Active".equals(info.status, true)) return false
            val exp = info.exp_date
            // exp_date is read as seconds, so exp = 60 becomes Date(60000), one minute after the
            // epoch, which is before now and rejects the account; a null exp_date means no expiry.
            if (exp != null && Date(exp * 1000).before(Date())) return false

            coroutineScope {
                tryLoginWithDns(api, user, pass, this@LoginActivity, info, dnsUrl)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown, as in the caller above.
            if (e is CancellationException) throw e
            // Any other exception, including a JSON parse error, counts as a failed attempt on
            // this server.
            false
        }
    }

    /**
     * Disabling both buttons while loading keeps a second login or auto test from starting during
     * one.
     */
    fun showLoading(isLoading: Boolean) {
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.btnEntrar.isEnabled = !isLoading
        binding.btnTesteAutomatico.isEnabled = !isLoading
    }

    fun updateStatus(message: String) {
        binding.statusMessage.text = message
    }

    fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        updateStatus(message)
    }

    fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes this activity and everything below it from the back
        // stack.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Plays zoom_in when the view gains focus and zoom_out when it loses it.
     */
    private fun aplicarZoomFocus(botao: View) {
        botao.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                val anim = AnimationUtils.loadAnimation(this, R.anim.zoom_in)
                view.startAnimation(anim)
            } else {
                val anim = AnimationUtils.loadAnimation(this, R.anim.zoom_out)
                view.startAnimation(anim)
            }
        }
    }
}
