/*
 * Checks the main screen's shell. The tab buttons swap fragments in fragment_container, reload
 * refreshes AppStorage with the stored login, an offered update is downloaded through
 * DownloadManager, and logout clears the login. Every test starts from startMain. The update test
 * depends on the update dialog that appears once the main screen is up.
 */
package com.fenberex.xtpro

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.fenberex.xtpro.activities.LoginActivity
import com.fenberex.xtpro.fragments.CanaisFragment
import com.fenberex.xtpro.fragments.FilmesFragment
import com.fenberex.xtpro.fragments.KidsFragment
import com.fenberex.xtpro.fragments.RecentesFragment
import com.fenberex.xtpro.fragments.SearchFragment
import com.fenberex.xtpro.fragments.SeriesFragment
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.utils.AppStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class MainScreenTest {

    @Test
    fun eachTabButtonShowsItsFragment() {
        val main = startMain()
        val tabs = listOf(
            R.id.btnFilmes to FilmesFragment::class.java, R.id.btnSeries to SeriesFragment::class.java,
            R.id.btnKids to KidsFragment::class.java, R.id.btnTop10 to RecentesFragment::class.java,
            R.id.btnSearch to SearchFragment::class.java, R.id.btnCanais to CanaisFragment::class.java
        )
        // The tabs are clicked in order, and each must replace the previous fragment. The final
        // Canais click shows that switching back works too.
        for ((button, fragment) in tabs) {
            main.findViewById<View>(button).performClick()
            // Fragment transactions are committed asynchronously, so the test lets them run before
            // reading the container.
            pumpUntil(2) { false }
            assertEquals(fragment, main.supportFragmentManager.findFragmentById(R.id.fragment_container)?.javaClass)
        }
    }

    @Test
    fun reloadRefreshesTheCatalogueWithTheStoredLogin() {
        val main = startMain()
        // A single old channel replaces the catalogue, so the reload is seen when the list becomes
        // the panel's six channels.
        AppStorage.canais = listOf(LiveStream(1, "Antigo", null, "1"))

        main.findViewById<View>(R.id.imgReload).performClick()

        assertTrue(pumpUntil { AppStorage.canais.size == 6 })
        assertEquals("Jornal 24h", AppStorage.canais.first().name)
    }

    @Test
    fun offeredUpdateOpensTheDialogAndAcceptingHandsItsUrlToTheDownloadManager() {
        val main = startMain()
        // The update check runs in the background after start, so the test waits for its
        // AlertDialog.
        assertTrue(pumpUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // An earlier update's file is still in Downloads; the new one must not land beside it.
        val earlier = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "unitv_update.apk")
        earlier.parentFile?.mkdirs()
        earlier.writeText("versão anterior")

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pumpUntil(1) { false }
        // Accepting deletes the earlier file with the fixed update name before the new download is
        // queued.
        assertFalse(earlier.exists())

        val downloads = shadowOf(main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        // Request ids from the shadow are scanned over a small range. single() fails if no
        // request, or more than one, is found.
        val request = (0L..3L).mapNotNull { downloads.getRequest(it) }.single()
        assertEquals("https://updates.example/files/xtpro-1.1.apk", shadowOf(request).uri.toString())
    }

    @Test
    fun logoutReturnsToLoginWithTheLoginCleared() {
        val main = startMain()
        main.findViewById<View>(R.id.imgSair).performClick()

        // Logout must start LoginActivity, remove the username from UnitVPrefs and empty the
        // channels in AppStorage.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertNull(main.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).getString("username", null))
        assertTrue(AppStorage.canais.isEmpty())
    }
}
