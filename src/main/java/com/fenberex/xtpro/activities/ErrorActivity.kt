/*
 * Shows a full-screen error page with the saved user name and the account expiry, and offers three
 * ways out: back to login, leaving the app, or retrying. Retry reads the login data stored in the
 * UnitVPrefs preferences, fetches the live streams, caches them through CacheManager and opens
 * MainActivity only when a non-empty list comes back. Every other outcome keeps the user on this
 * page and shows a toast.
 */
package com.fenberex.xtpro.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.fenberex.xtpro.R
import com.fenberex.xtpro.network.RetrofitClient
import com.fenberex.xtpro.utils.CacheManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class ErrorActivity : AppCompatActivity() {

    private lateinit var txtMessage: TextView
    private lateinit var txtUsuarioLogado: TextView
    private lateinit var txtVencimento: TextView
    private lateinit var btnLogin: Button
    private lateinit var btnExit: Button
    private lateinit var btnRetry: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_error)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Inicializa componentes
        txtMessage = findViewById(R.id.txtErrorMessage)
        txtUsuarioLogado = findViewById(R.id.txtUsuarioLogado)
        txtVencimento = findViewById(R.id.txtVencimento)
        btnLogin = findViewById(R.id.btnGoLogin)
        btnExit = findViewById(R.id.btnExitApp)
        btnRetry = findViewById(R.id.btnRetry)

        txtMessage.text =
            "Problema ao carregar o conteúdo. Verifique sua lista ou entre em contato com o suporte."

        // Must run after the findViewById calls above, since it writes into txtUsuarioLogado and
        // txtVencimento.
        carregarUsuarioEExpiracao()

        // Aplica zoom nos botões
        aplicarZoomFocus(btnLogin)
        aplicarZoomFocus(btnRetry)
        aplicarZoomFocus(btnExit)

        // Listeners
        btnLogin.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from login does not
                // return to this page.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }

        btnExit.setOnClickListener {
            // Closes this activity together with the ones below it in the same task.
            finishAffinity()
        }

        btnRetry.setOnClickListener {
            tentarReconectar()
        }
    }

    /** Carrega nome do usuário e data de expiração */
    private fun carregarUsuarioEExpiracao() {
        val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        // A missing name shows as "Desconhecido"; a stored empty string is shown as it is.
        val username = prefs.getString("username", "Desconhecido")
        txtUsuarioLogado.text = "Usuário: $username"

        val userInfo = CacheManager.loadUserInfo(this)
        val exp = userInfo?.exp_date
        // exp_date is read as seconds since the epoch and multiplied by 1000 for Date; a null user
        // info, a null date, zero or a negative value all show N/A.
        if (exp != null && exp > 0) {
            val date = Date(exp * 1000L)
            val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            txtVencimento.text = "Vencimento: ${format.format(date)}"
        } else {
            txtVencimento.text = "Vencimento: N/A"
        }
    }

    /** Tenta recarregar as streams com os dados de login salvos nas preferências */
    private fun tentarReconectar() {
        val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        val username = prefs.getString("username", null)
        val password = prefs.getString("password", null)
        val baseUrl = prefs.getString("baseUrl", null)

        // All three values are needed for the request; if any is missing or empty, the user is
        // told to log in again and nothing is sent.
        if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
            Toast.makeText(this, "Dados de login ausentes. Faça login novamente.", Toast.LENGTH_LONG).show()
            return
        }

        // Runs in the activity's lifecycle scope, so the request is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch {
            try {
                // The client is set up with the stored base URL before api is used for the
                // request.
                RetrofitClient.configureRetrofit(baseUrl)
                val response = RetrofitClient.api.getLiveStreams(username, password)
                if (response.isSuccessful) {
                    val streams = response.body()
                    // A successful response with a null or empty body counts as a failure and
                    // falls through to the toast below.
                    if (!streams.isNullOrEmpty()) {
                        CacheManager.saveStreams(this@ErrorActivity, streams)
                        startActivity(Intent(this@ErrorActivity, MainActivity::class.java))
                        finish()
                        // Leaves the coroutine so the "not available" toast is not shown after
                        // MainActivity starts.
                        return@launch
                    }
                }
                Toast.makeText(this@ErrorActivity, "Sua lista ainda não está disponível.", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Network and parsing errors land here; the message comes from the exception and
                // may be null.
                Toast.makeText(this@ErrorActivity, "Erro ao tentar reconectar: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun aplicarZoomFocus(botao: Button) {
        // Gaining focus plays zoom_in and losing it plays zoom_out, which gives a visible cue as
        // focus moves among the three buttons.
        botao.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val anim = AnimationUtils.loadAnimation(this, R.anim.zoom_in)
                v.startAnimation(anim)
            } else {
                val anim = AnimationUtils.loadAnimation(this, R.anim.zoom_out)
                v.startAnimation(anim)
            }
        }
    }
}
