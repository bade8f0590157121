package com.fenberex.xtpro

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.fenberex.xtpro.activities.PlayerActivity
import com.fenberex.xtpro.models.LiveCategory
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.player.PlayerHolder
import com.fenberex.xtpro.utils.AppStorage
import com.fenberex.xtpro.utils.FavoritesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class LiveChannelsTest {

    private val live = StandIns.PANEL + "live/${StandIns.USER}/${StandIns.PASS}/"

    @Test
    fun choosingAChannelStartsItsPreviewAndShowsTheDecodedShortEpg() {
        val main = startMain()
        val channels = main.findViewById<RecyclerView>(R.id.recycler_canais)
        assertEquals(listOf("Jornal 24h", "Notícias Brasil", "Economia Hoje"), channels.rowTexts(R.id.txtNomeCanalItem))

        channels.row(0).performClick()

        val epg = main.findViewById<TextView>(R.id.txtEpgAgora)
        assertTrue(pumpUntil { epg.text.startsWith("Agora") })
        assertTrue(epg.text.toString(), epg.text.matches(Regex("Agora \\(\\d\\d:\\d\\d\\): Jornal da Manhã")))
        assertEquals(live + "101.m3u8", PlayerHolder.getPlayer()?.currentMediaItem?.localConfiguration?.uri.toString())
    }

    @Test
    fun longPressMakesAFavouriteThatTheFavoritosCategoryLists() {
        val main = startMain()
        val channels = main.findViewById<RecyclerView>(R.id.recycler_canais)

        channels.row(1).performLongClick()
        assertEquals(setOf("102"), FavoritesManager.getFavoriteLiveIds(main))

        main.findViewById<RecyclerView>(R.id.recycler_categorias).row(0).performClick()
        assertEquals("Favoritos", channels.rowTexts(R.id.txtCategoria).first())
        channels.row(0).performClick()
        pumpUntil(2) { false }
        assertEquals(listOf("Notícias Brasil"), channels.rowTexts(R.id.txtNomeCanalItem))
    }

    @Test
    fun fullscreenPlayerFallsBackOpensTheChannelListAndReturnsItsPosition() {
        signIn()
        AppStorage.categorias = listOf(LiveCategory("1", "Notícias", 0))
        AppStorage.canais = listOf(LiveStream(101, "Jornal 24h", null, "1"))
        val intent = Intent().putExtra(PlayerActivity.EXTRA_PRIMARY_URL, live + "999.m3u8")
            .putExtra(PlayerActivity.EXTRA_FALLBACK_URL, live + "101.ts")
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        val exo = player.findViewById<PlayerView>(R.id.player_view).player!!
        assertEquals(live + "999.m3u8", exo.currentMediaItem?.localConfiguration?.uri.toString())

        assertTrue(pumpUntil { exo.currentMediaItem?.localConfiguration?.uri.toString() == live + "101.ts" })

        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.channel_list_overlay).visibility)

        player.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(player).resultCode)
        assertTrue(shadowOf(player).resultIntent.hasExtra(PlayerActivity.EXTRA_RETURN_POSITION))
    }
}
