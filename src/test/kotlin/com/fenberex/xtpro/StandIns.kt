package com.fenberex.xtpro

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenberex.xtpro.activities.MainActivity
import com.fenberex.xtpro.player.PlayerHolder
import com.fenberex.xtpro.utils.AppStorage
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.net.Socket
import java.time.Duration

/**
 * Starts stubs/standin.py once for the test JVM (or uses one already running) and pumps the main
 * looper while the app's background work talks to it.
 */
object StandIns {
    const val PANEL = "http://127.0.0.1:8880/"
    const val USER = "demo"
    const val PASS = "demo123"

    @Synchronized
    fun start() {
        if (listening(443) && listening(8880)) return
        val process = ProcessBuilder("python3", "stubs/standin.py")
            .redirectErrorStream(true)
            .redirectOutput(File("target/standin.log"))
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val deadline = System.currentTimeMillis() + 20_000
        while (!(listening(443) && listening(8880))) {
            // Fails as soon as the process exits instead of waiting out the 20 s deadline.
            check(process.isAlive && System.currentTimeMillis() < deadline) { "stand-ins did not start, see target/standin.log" }
            Thread.sleep(100)
        }
    }

    /**
     * A refused connection throws IOException. The probe only opens and closes a socket.
     */
    private fun listening(port: Int) = try {
        Socket("127.0.0.1", port).close()
        true
    } catch (e: IOException) {
        false
    }
}

/**
 * Runs the main looper until [done] holds or [seconds] pass; its clock runs four times faster than
 * real time, so the app's delays pass while the stand-ins answer.
 */
fun pumpUntil(seconds: Long = 15, done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < deadline) {
        // Each round moves the looper clock 200 ms but sleeps only 50 ms of real time, hence the
        // fourfold speed. The sleep gives the background threads time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        if (done()) return true
        Thread.sleep(50)
    }
    // One last check catches work that finished during the final sleep.
    return done()
}

/** The saved login as the login flow leaves it, with the in-memory catalogue and player cleared. */
fun signIn(user: String = StandIns.USER, pass: String = StandIns.PASS): Context {
    StandIns.start()
    hostPicasso()
    AppStorage.canais = emptyList()
    AppStorage.categorias = emptyList()
    AppStorage.vodStreams = emptyList()
    AppStorage.vodCategories = emptyList()
    AppStorage.series = emptyList()
    AppStorage.seriesCategories = emptyList()
    PlayerHolder.setPlayer(null)
    val context = RuntimeEnvironment.getApplication()
    // commit() rather than apply(), so the login is written before any activity reads it.
    context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit()
        .putString("baseUrl", StandIns.PANEL).putString("username", user).putString("password", pass)
        .putBoolean("isLoggedIn", true).commit()
    return context
}

/** Robolectric creates no content provider by itself; the system would create Picasso's at start. */
fun hostPicasso() {
    Robolectric.setupContentProvider(PicassoProvider::class.java, "com.fenberex.xtpro.com.squareup.picasso")
}

/** MainActivity after a restart: it loads the catalogue from the panel itself. */
fun startMain(): MainActivity {
    signIn()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    check(pumpUntil { AppStorage.canais.isNotEmpty() && AppStorage.series.isNotEmpty() }) { "catalogue not loaded" }
    // Runs the looper one more second so work posted after the catalogue loads can settle.
    pumpUntil(1) { false }
    return main
}

fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    // RecyclerView binds only rows near the screen, so the row is scrolled to first. The !! below
    // throws if it is still unbound after 5 s.
    pumpUntil(5) { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The texts of the rows that the list shows, first TextView of each. */
fun RecyclerView.rowTexts(id: Int): List<String> {
    shadowOf(Looper.getMainLooper()).idle()
    // With no adapter this is an empty list.
    return (0 until (adapter?.itemCount ?: 0)).map { row(it).findViewById<TextView>(id).text.toString() }
}
