/*
 * Tests the login flow of LoginActivity after StandIns.start. A good account logs in through the
 * DNS list and caches the catalogue, a wrong password fails, the automatic trial is refused, and
 * tryLoginWithDns builds series categories when the panel supplies none. The login helper clears
 * the channels in AppStorage, fills both fields and clicks Entrar, then returns at once, so each
 * test waits on the outcome it checks. Success is judged by the started activity, the UnitVPrefs
 * preferences, the CacheManager caches and AppStorage.
 */
package com.fenberex.xtpro

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fenberex.xtpro.activities.LoginActivity
import com.fenberex.xtpro.activities.MainActivity
import com.fenberex.xtpro.activities.tryLoginWithDns
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.UserInfo
import com.fenberex.xtpro.network.ApiService
import com.fenberex.xtpro.utils.AppStorage
import com.fenberex.xtpro.utils.CacheManager
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Response
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private fun login(user: String, pass: String): LoginActivity {
        StandIns.start()
        // Channels are emptied first so that the later size check proves the login loaded them
        // itself.
        AppStorage.canais = emptyList()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edtUser).setText(user)
        login.findViewById<EditText>(R.id.edtPass).setText(pass)
        login.findViewById<View>(R.id.btnEntrar).performClick()
        return login
    }

    @Test
    fun stubAccountLogsInThroughTheDnsListAndSavesTheCatalogue() {
        val login = login(StandIns.USER, StandIns.PASS)

        assertTrue(pumpUntil { shadowOf(login).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        // The server that accepted the account is saved as baseUrl, which here is the panel base
        // itself.
        assertEquals(StandIns.PANEL, prefs.getString("baseUrl", null))
        assertEquals(StandIns.USER, prefs.getString("username", null))
        assertTrue(prefs.getBoolean("isLoggedIn", false))
        // Six channels and the series ids 301 and 302 are what the panel returns for this account.
        // They must reach both the cache and AppStorage.
        assertEquals(6, CacheManager.loadStreams(context)?.size)
        assertEquals(listOf(301, 302), CacheManager.loadSeries(context)?.map { it.seriesId })
        assertEquals(6, AppStorage.canais.size)
        assertEquals("Active", AppStorage.userInfo?.status)
    }

    @Test
    fun wrongPasswordEndsInAuthenticationFailure() {
        val login = login(StandIns.USER, "errada")
        val status = login.findViewById<TextView>(R.id.statusMessage)

        // Waits for the failure status. The test then checks that the full failure message was
        // also toasted and that no screen was opened.
        assertTrue(pumpUntil { status.text.startsWith("Falha ao autenticar") })
        assertEquals("Falha ao autenticar. Verifique usuário, senha ou tente mais tarde.", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun automaticTestIsRefusedByTheTrialServiceAndNoAccountIsMade() {
        StandIns.start()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The trial button uses no typed credentials. After the service refuses, its message is
        // toasted, the user field stays empty and the loader is hidden again.
        login.findViewById<View>(R.id.btnTesteAutomatico).performClick()

        assertTrue(pumpUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Você já fez o teste. Entre em contato com o suporte.", ShadowToast.getTextOfLatestToast())
        assertEquals("", login.findViewById<EditText>(R.id.edtUser).text.toString())
        assertEquals(View.GONE, login.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(null, shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun withoutSeriesCategoriesTheyAreBuiltFromTheSeries() {
        val series = listOf(
            Series(1, "B", 2, "", null, null, null, null, null, null, null, null, "9", "Drama"),
            Series(2, "A", 1, "", null, null, null, null, null, null, null, null, "7", "Ação"),
            Series(3, "C", 3, "", null, null, null, null, null, null, null, null, "9", "Drama")
        )
        // A dynamic proxy implements ApiService without a network. getSeries returns the three
        // series, getSeriesCategories fails with 404, and every other method returns an empty
        // list.
        val api = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, method, _ ->
            when (method.name) {
                "getSeries" -> Response.success(series)
                "getSeriesCategories" -> Response.error<Any>(404, "".toResponseBody())
                else -> Response.success(emptyList<Any>())
            }
        } as ApiService
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        // runBlocking calls the suspending login step directly with an Active user. It returns
        // true when the catalogue was saved.
        val saved = runBlocking { tryLoginWithDns(api, "u", "p", login, UserInfo("Active", null), StandIns.PANEL) }

        assertTrue(saved)
        val categories = CacheManager.loadSeriesCategories(login)!!
        // Categories are rebuilt from the series' category id and name, one per distinct id and
        // ordered by id. The result is 7 Ação before 9 Drama, although Drama comes first in the
        // input and appears twice.
        assertEquals(listOf("7" to "Ação", "9" to "Drama"), categories.map { it.categoryId to it.categoryName })
    }
}
