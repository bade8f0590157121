package com.fenberex.xtpro

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.fenberex.xtpro.activities.LoginActivity
import com.fenberex.xtpro.activities.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command: the app as Robolectric hosts it, against the stand-ins. It launches
 * the manifest's launcher, follows every screen that opens, prints its texts and saves a screenshot
 * to target/screens/; with -Dxtpro.user and -Dxtpro.pass it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    private var screens = 0

    @Test
    fun run() {
        StandIns.start()
        hostPicasso()
        // The first native decode sets the graphics runtime up; done here, on the main thread, it
        // cannot race the app's views, which decode their cached images on threads of their own.
        BitmapFactory.decodeFile("stubs/media/logo.png")
        val user = System.getProperty("xtpro.user").orEmpty()
        val pass = System.getProperty("xtpro.pass").orEmpty()
        var intent: Intent? = Intent(Intent.ACTION_MAIN).setClassName("com.fenberex.xtpro", SplashActivity::class.java.name)
        var loggedIn = false
        // Stops after six screens so screens that keep opening each other still end.
        while (intent != null && screens < 6) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // Three seconds let the screen's delayed work run before it is read.
            pumpUntil(3) { false }
            // loggedIn limits this to one attempt. If the login screen returns after a failed
            // login, it is only reported and followed.
            if (activity is LoginActivity && user.isNotEmpty() && !loggedIn) {
                // Reported before typing, so the empty form is captured too.
                report(activity)
                activity.findViewById<EditText>(R.id.edtUser).setText(user)
                activity.findViewById<EditText>(R.id.edtPass).setText(pass)
                activity.findViewById<View>(R.id.btnEntrar).performClick()
                loggedIn = true
            }
            // Waits up to 20 s for this screen to start another. If none starts, the intent below
            // is null and the loop ends.
            pumpUntil(20) { shadowOf(activity).peekNextStartedActivity() != null }
            report(activity)
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun report(activity: Activity) {
        val root = activity.window.decorView
        shadowOf(Looper.getMainLooper()).idle()
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        // Files are numbered in the order shown, e.g. 01-SplashActivity.png.
        val file = File("target/screens/%02d-%s.png".format(++screens, activity.javaClass.simpleName))
        file.parentFile.mkdirs()
        // createBitmap rejects a zero size, which a view not yet laid out would give.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screen $screens: ${activity.javaClass.simpleName} (${file.path})")
        texts.forEach { println("   $it") }
        // Only the latest dialog is read, and only while it still shows.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            val dialogTexts = mutableListOf<String>()
            collectTexts(dialog.window!!.decorView, dialogTexts)
            println("   [dialog] " + dialogTexts.joinToString(" | "))
        }
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        // A hidden view is skipped together with all its children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}
