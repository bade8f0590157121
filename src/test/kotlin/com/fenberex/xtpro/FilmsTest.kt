/*
 * Drives the films tab of MainActivity under Robolectric in a landscape 960 by 540 configuration.
 * It covers opening a category, reading its rows, opening a title's details dialog and starting
 * playback in VodPlayerActivity. Each test starts with openCategory, which opens the main screen,
 * switches to the films tab, clicks a category row by position and returns the films list. Adult
 * titles are gated by an AlertDialog asking for a PIN. typePin fills and confirms the newest
 * dialog, so it must only be called while the PIN dialog is the latest one shown.
 */
package com.fenberex.xtpro

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.fenberex.xtpro.activities.MainActivity
import com.fenberex.xtpro.activities.VodPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class FilmsTest {

    /**
     * Position is the index of the category row as laid out. Position 2 yields the two titles
     * checked in the first test, and position 4 yields the adult pair.
     */
    private fun openCategory(position: Int): Pair<MainActivity, RecyclerView> {
        val main = startMain()
        main.findViewById<View>(R.id.btnFilmes).performClick()
        // Lets the tab switch and its category load settle before the category row is looked up.
        // Without this wait the row may not exist yet.
        pumpUntil(1) { false }
        main.findViewById<RecyclerView>(R.id.rvCategorias).row(position).performClick()
        return main to main.findViewById(R.id.rvFilmes)
    }

    /**
     * Depth-first search of the view tree for the first EditText, since the PIN field is not
     * reached by an id here. Returns null when the tree holds none.
     */
    private fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEditText(view.getChildAt(it)) }
        else -> null
    }

    private fun typePin(pin: String) {
        // Idling first ensures that the dialog opened by the preceding click is shown before it is
        // fetched as the latest one.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Both non-null assertions make the test fail at once if the dialog has no window or no
        // text field.
        firstEditText(dialog.window!!.decorView)!!.setText(pin)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pumpUntil(1) { false }
    }

    @Test
    fun aCategoryListsItsFilmsWhoseDetailsComeFromThePanelAndPlay() {
        val (main, films) = openCategory(2)
        assertEquals(listOf("Missão Final", "Corrida Noturna"), films.rowTexts(R.id.txtVodStreamName))

        films.row(0).performClick()
        val details = ShadowDialog.getLatestDialog()
        val plot = details.findViewById<TextView>(R.id.txtSinopse)
        // The plot is loaded from the panel asynchronously, so the test waits for it before
        // checking the other fields.
        assertTrue(pumpUntil { plot.text.startsWith("Um agente") })
        assertEquals("Ação, Suspense - 2024", details.findViewById<TextView>(R.id.txtSubtitulo).text.toString())
        assertEquals("Duração: 01:52:00", details.findViewById<TextView>(R.id.txtDuracao).text.toString())

        details.findViewById<View>(R.id.btnReproduzir).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(VodPlayerActivity::class.java.name, intent.component?.className)
        // The started intent is replayed into a real VodPlayerActivity to read the URI its player
        // was given. That URI is the panel base plus movie/user/password/streamId with the
        // container extension.
        val player = Robolectric.buildActivity(VodPlayerActivity::class.java, intent).setup().get()
        assertEquals(StandIns.PANEL + "movie/demo/demo123/201.mkv",
            player.findViewById<PlayerView>(R.id.playerView).player?.currentMediaItem?.localConfiguration?.uri.toString())
    }

    @Test
    fun anAdultTitleOpensOnlyWithTheRightPin() {
        val (_, films) = openCategory(4)
        assertEquals(listOf("Cartas na Mesa", "Noite Hot"), films.rowTexts(R.id.txtVodStreamName))

        films.row(1).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        typePin("9999")

        val details = ShadowDialog.getLatestDialog()
        // After the right PIN, the newest dialog is the details dialog, which is not an
        // AlertDialog. This shows that the PIN dialog gave way to the title.
        assertFalse(details is AlertDialog)
        assertEquals("Noite Hot", details.findViewById<TextView>(R.id.txtTituloPrincipal).text.toString())
    }

    @Test
    fun fiveWrongPinsLockTheAdultTitle() {
        val (_, films) = openCategory(4)
        films.row(1).performClick()
        val pinDialog = ShadowDialog.getLatestDialog() as Dialog
        // Four wrong attempts each show the wrong-PIN toast and leave the same dialog open. The
        // fifth attempt closes it and reports the lock.
        repeat(4) {
            typePin("1234")
            assertEquals("PIN incorreto.", ShadowToast.getTextOfLatestToast())
            assertTrue(pinDialog.isShowing)
        }
        typePin("1234")
        assertFalse(pinDialog.isShowing)
        assertEquals("Bloqueado por muitas tentativas.", ShadowToast.getTextOfLatestToast())

        // While the title is locked, a click only toasts the remaining wait and opens nothing new.
        // The latest dialog is therefore still the dismissed PIN dialog.
        films.row(1).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tente novamente em"))
        assertTrue(ShadowDialog.getLatestDialog() === pinDialog)
    }
}
