/*
 * Checks where SplashActivity routes at start-up, depending on the stored login and the account's
 * state, and checks that LoginActivity refuses empty credentials. Tests that need a login call
 * signIn and usually seed CacheManager with channels before building the splash. They then wait
 * for the next started activity. The login is kept in the UnitVPrefs shared preferences, so the
 * isLoggedIn and username keys and the channel cache show whether it was cleared.
 */
package com.fenberex.xtpro

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fenberex.xtpro.activities.LoginActivity
import com.fenberex.xtpro.activities.MainActivity
import com.fenberex.xtpro.activities.SplashActivity
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.network.RetrofitClient
import com.fenberex.xtpro.utils.CacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun splashWithoutLoginOpensLoginWhereEmptyUserIsRefused() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling only the queued work shows that the splash does not navigate at once. The jump
        // comes only after the two seconds advanced below.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(splash).peekNextStartedActivity())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        // Both fields are left empty, so the click must stop before any login work begins.
        login.findViewById<Button>(R.id.btnEntrar).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Preencha usuário e senha", ShadowToast.getTextOfLatestToast())
        // No login started: the status stays empty and the loader hidden.
        assertEquals("", login.findViewById<TextView>(R.id.statusMessage).text.toString())
        assertEquals(View.GONE, login.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun splashWithActiveLoginAndCachedChannelsOpensMain() {
        val context = signIn()
        // Five channels are cached so the splash finds a catalogue already stored for the
        // signed-in account.
        CacheManager.saveStreams(context, (1..5).map { LiveStream(it, "Canal $it", null, "1") })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        pumpUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // The account check stores the user info it fetched, so the cached status ends as Active.
        assertEquals("Active", CacheManager.loadUserInfo(context)?.status)
    }

    @Test
    fun splashWithDisabledAccountClearsLoginAndOpensLogin() {
        // The account bloqueado is refused as disabled. The splash must then wipe the preferences
        // and the stream cache and send the user to login with a toast.
        val context = signIn(user = "bloqueado")
        CacheManager.saveStreams(context, (1..5).map { LiveStream(it, "Canal $it", null, "1") })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        pumpUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertEquals("Sua conta foi desativada ou a sessão expirou.", ShadowToast.getTextOfLatestToast())
        val prefs = context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        assertFalse(prefs.getBoolean("isLoggedIn", false))
        assertNull(prefs.getString("username", null))
        assertNull(CacheManager.loadStreams(context))
    }

    @Test
    fun leavingTheSplashWhileTheAccountIsCheckedKeepsTheLogin() {
        // No listed server accepts this account, so the check asks the configured panel, which
        // here takes the request and never answers.
        val prefs = signIn(user = "bloqueado").getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        // Without a saved baseUrl, the check falls to the Retrofit client configured just below,
        // which points at the silent socket.
        prefs.edit().remove("baseUrl").commit()
        // Port 0 lets the system pick a free loopback port, with a backlog of 1. Another thread
        // accepts the single connection and never writes a reply, so the request hangs.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { silent ->
            val request = CompletableFuture.supplyAsync { silent.accept() }
            RetrofitClient.configureRetrofit("http://127.0.0.1:${silent.localPort}/")
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
            // Waiting until the connection is accepted guarantees that the account check is in
            // flight when the splash is torn down.
            assertTrue(pumpUntil { request.isDone })

            // Tearing the splash down mid-check must not let the pending check clear the login
            // afterwards, so both keys are still set after the wait.
            splash.pause().stop().destroy()
            pumpUntil(1) { false }
            assertEquals("bloqueado", prefs.getString("username", null))
            assertTrue(prefs.getBoolean("isLoggedIn", false))
        }
    }
}
