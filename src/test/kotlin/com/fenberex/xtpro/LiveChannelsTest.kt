/*
 * Exercises live TV: the channel list on the main screen with its preview player and short EPG,
 * favourites, PlayerManager, and the fullscreen PlayerActivity with its fallback URL, channel
 * overlay, adult PIN and shared player. Stream addresses follow the panel's live/user/password/id
 * pattern held in live. The main screen's preview and the fullscreen screen both use the player
 * kept in PlayerHolder. The tests therefore check that position and listeners pass between them
 * correctly and that a destroyed screen lets go of it.
 */
package com.fenberex.xtpro

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.fenberex.xtpro.activities.PlayerActivity
import com.fenberex.xtpro.models.LiveCategory
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.player.PlayerHolder
import com.fenberex.xtpro.utils.AppStorage
import com.fenberex.xtpro.utils.FavoritesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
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
class LiveChannelsTest {

    /**
     * Base of every live stream URL. Appending a stream id and an extension gives the address the
     * players are checked against, for example 101.m3u8 for channel 101.
     */
    private val live = StandIns.PANEL + "live/${StandIns.USER}/${StandIns.PASS}/"

    @Test
    fun choosingAChannelStartsItsPreviewAndShowsTheDecodedShortEpg() {
        val main = startMain()
        val channels = main.findViewById<RecyclerView>(R.id.recycler_canais)
        assertEquals(listOf("Jornal 24h", "Notícias Brasil", "Economia Hoje"), channels.rowTexts(R.id.txtNomeCanalItem))

        channels.row(0).performClick()

        val epg = main.findViewById<TextView>(R.id.txtEpgAgora)
        // The EPG line appears asynchronously once loaded. The regex accepts any HH:mm start time,
        // since the shown time depends on the device's time zone.
        assertTrue(pumpUntil { epg.text.startsWith("Agora") })
        assertTrue(epg.text.toString(), epg.text.matches(Regex("Agora \\(\\d\\d:\\d\\d\\): Jornal da Manhã")))
        assertEquals(live + "101.m3u8", PlayerHolder.getPlayer()?.currentMediaItem?.localConfiguration?.uri.toString())

        // A second click on the channel in preview opens it fullscreen where the preview is.
        val row = channels.row(0)
        // Moves the shared preview player to 7000 ms on the same URL, as if the preview had been
        // playing. The second click must pass that position on as the fullscreen start position.
        PlayerHolder.getPlayer()!!.setMediaItem(MediaItem.fromUri(live + "101.m3u8"), 7000)
        row.performClick()
        assertEquals(7000L, shadowOf(main).nextStartedActivity.getLongExtra(PlayerActivity.EXTRA_START_POSITION, -1))
    }

    @Test
    fun thePreviewPlayerFollowsTheLatestChannelAndView() {
        val context = signIn()
        val views = List(2) { PlayerView(context) }
        // The manager is built on one view and then moved to another, so later playback must
        // follow the latest view.
        val manager = PlayerManager(context, views[0])
        manager.attachToView(views[1])
        assertNotNull(views[1].player)

        // Neither channel exists, so each fails over to https, which the panel does not serve.
        manager.playChannel(LiveStream(998, "Antigo", null, "1"), StandIns.USER, StandIns.PASS, StandIns.PANEL)
        // The error listener is set after both calls, and exactly one error must arrive, from the
        // newer channel. The superseded channel must neither report its failure nor fail over
        // later.
        manager.playChannel(LiveStream(999, "Novo", null, "1"), StandIns.USER, StandIns.PASS, StandIns.PANEL)
        val errors = mutableListOf<String>()
        manager.onPlaybackError = { errors.add(it) }
        assertTrue(pumpUntil { errors.isNotEmpty() })
        // Keeps pumping past the first error so that a late second report would be counted.
        pumpUntil(2) { false }
        assertEquals(1, errors.size)
        // The https form of the newer channel's URL on the second view shows two things: the
        // scheme swap of the fallback, and that playback followed the latest view.
        assertEquals("https://127.0.0.1:8880/live/demo/demo123/999.m3u8", views[1].player?.currentMediaItem?.localConfiguration?.uri.toString())
        manager.release()
    }

    @Test
    fun longPressMakesAFavouriteThatTheFavoritosCategoryLists() {
        val main = startMain()
        val channels = main.findViewById<RecyclerView>(R.id.recycler_canais)

        // A long press stores the channel's stream id, as a string, in the favourites set.
        channels.row(1).performLongClick()
        assertEquals(setOf("102"), FavoritesManager.getFavoriteLiveIds(main))

        // Choosing the first category must leave Favoritos as the channel list's first
        // txtCategoria text. Opening that row then lists only the favourite channel.
        main.findViewById<RecyclerView>(R.id.recycler_categorias).row(0).performClick()
        assertEquals("Favoritos", channels.rowTexts(R.id.txtCategoria).first())
        channels.row(0).performClick()
        pumpUntil(2) { false }
        assertEquals(listOf("Notícias Brasil"), channels.rowTexts(R.id.txtNomeCanalItem))
    }

    @Test
    fun fullscreenPlayerFallsBackOpensTheChannelListAndReturnsItsPosition() {
        signIn()
        // The overlay lists only the categories and channels placed in AppStorage, so the test
        // seeds exactly what it opens.
        AppStorage.categorias = listOf(LiveCategory("1", "Notícias", 0))
        AppStorage.canais = listOf(LiveStream(101, "Jornal 24h", null, "1"))
        // Stream 999 is not served, so the primary URL fails and the player must switch to the .ts
        // fallback given here.
        val intent = Intent().putExtra(PlayerActivity.EXTRA_PRIMARY_URL, live + "999.m3u8")
            .putExtra(PlayerActivity.EXTRA_FALLBACK_URL, live + "101.ts")
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        val exo = player.findViewById<PlayerView>(R.id.player_view).player!!
        assertEquals(live + "999.m3u8", exo.currentMediaItem?.localConfiguration?.uri.toString())

        assertTrue(pumpUntil { exo.currentMediaItem?.localConfiguration?.uri.toString() == live + "101.ts" })

        // D-pad left opens the channel list overlay over the video.
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.channel_list_overlay).visibility)

        // Finishing hands a return position back to the caller with RESULT_OK.
        player.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(player).resultCode)
        assertTrue(shadowOf(player).resultIntent.hasExtra(PlayerActivity.EXTRA_RETURN_POSITION))
    }

    /**
     * Builds a fullscreen player controller, not yet started, whose intent has only a primary URL
     * and no fallback.
     */
    private fun fullscreen(url: String) =
        Robolectric.buildActivity(PlayerActivity::class.java, Intent().putExtra(PlayerActivity.EXTRA_PRIMARY_URL, url))

    @Test
    fun leftOpensTheChannelListEvenWithNoChannelsCached() {
        signIn()
        // Only the login comes from signIn; the screen is given no channels in AppStorage here,
        // yet the overlay must still open.
        val player = fullscreen(live + "101.m3u8").setup().get()
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.channel_list_overlay).visibility)
    }

    @Test
    fun aRefusedPinForAnAdultChannelResumesTheChannelPlaying() {
        signIn()
        AppStorage.categorias = listOf(LiveCategory("3", "Adultos", 0))
        AppStorage.canais = listOf(LiveStream(106, "Canal XXX", null, "3"))
        val player = fullscreen(live + "101.m3u8").setup().get()
        val exo = player.findViewById<PlayerView>(R.id.player_view).player!!
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        player.findViewById<RecyclerView>(R.id.recycler_categorias_player).row(1).performClick()
        // Opening the adult channel asks for a PIN. Cancelling that dialog counts as a refusal,
        // after which the channel already playing must keep its URL and not go idle.
        player.findViewById<RecyclerView>(R.id.recycler_canais_player).row(0).performClick()

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        pumpUntil(1) { false }
        assertEquals("PIN incorreto. Acesso negado.", ShadowToast.getTextOfLatestToast())
        assertNotEquals(Player.STATE_IDLE, exo.playbackState)
        assertEquals(live + "101.m3u8", exo.currentMediaItem?.localConfiguration?.uri.toString())
    }

    @Test
    fun aFullscreenScreenGoneWithoutFinishingNoLongerHandlesTheSharedPlayer() {
        // The player is placed in PlayerHolder before the screen starts, so the fullscreen screen
        // takes it up as the shared player.
        val shared = ExoPlayer.Builder(signIn()).build()
        PlayerHolder.setPlayer(shared)
        // The screen is destroyed without finish(), as when the system tears it down. It must then
        // stop reacting to the shared player.
        fullscreen(live + "101.m3u8").setup().pause().stop().destroy()

        shared.setMediaItem(MediaItem.fromUri(live + "999.ts"))
        shared.prepare()
        // Forces an error on the shared player after the screen is gone. Any toast would show that
        // the destroyed screen was still listening.
        assertTrue(pumpUntil { shared.playerError != null })
        pumpUntil(1) { false }
        assertEquals(0, ShadowToast.shownToastCount())
        // The test built this player and so releases it itself.
        shared.release()
    }
}
