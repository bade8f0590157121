/*
 * Plays a series episode full screen in landscape with ExoPlayer and queues the following episodes
 * behind it. onCreate sets up the window and the view. onStart builds the player once, then fills
 * the queue from intent extras only while the player holds no items, so a return from the
 * background keeps the queue and its position. Each MediaItem carries the episode id as its media
 * id, which saveCurrentPosition uses as the key in the "series_resume" preferences and
 * loadResumePosition reads back for the first episode. onStop saves and pauses, and onDestroy
 * saves once more before the player is released and dropped.
 */
package com.fenberex.xtpro.activities

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.fenberex.xtpro.R

class SeriesPlayerActivity : AppCompatActivity() {
    /**
     * Created in onStart, released and nulled in onDestroy. It is kept across onStop so the queue
     * and the position survive a trip to the background.
     */
    private var player: ExoPlayer? = null
    private lateinit var playerView: PlayerView

    /**
     * Intent keys read in onStart. The queue arrays take priority. The single next-episode pair is
     * read only when the id array or the extension list is missing, or when the id array is empty.
     */
    companion object {
        const val EXTRA_EP_ID = "extra_ep_id"
        const val EXTRA_EP_EXT = "extra_ep_ext"
        const val EXTRA_EP_TITLE = "extra_ep_title"
        const val EXTRA_NEXT_EP_ID = "extra_next_ep_id"
        const val EXTRA_NEXT_EP_EXT = "extra_next_ep_ext"

        // Fila de episódios
        const val EXTRA_QUEUE_IDS = "extra_queue_ids"
        const val EXTRA_QUEUE_EXTS = "extra_queue_exts"
        const val EXTRA_QUEUE_TITLES = "extra_queue_titles"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fullscreen + tela sempre ligada + landscape
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        supportActionBar?.hide()
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        )
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        setContentView(R.layout.activity_series_player)
        playerView = findViewById(R.id.playerViewSeries)
        playerView.keepScreenOn = true
    }

    override fun onStart() {
        super.onStart()
        // The null check builds the player and its listener once per activity instance, since
        // onStart runs again after every onStop.
        if (player == null) {
            player = ExoPlayer.Builder(this).build().also { p ->
                p.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        // Auto-avanço na fila
                        if (state == Player.STATE_ENDED && p.hasNextMediaItem()) {
                            p.seekToNextMediaItem()
                            p.playWhenReady = true
                        }
                    }
                })
            }
        }
        // Rebinding on every start reattaches the view to the player that survived onStop.
        playerView.player = player
        // Back from the background the queue already holds the episode and position being
        // watched, so it is kept and only resumed.
        if ((player?.mediaItemCount ?: 0) > 0) { player?.playWhenReady = true; return }

        // Lê o episódio atual
        val epTitle = intent.getStringExtra(EXTRA_EP_TITLE) ?: "Episódio"
        val currentEpId = intent.getIntExtra(EXTRA_EP_ID, -1)
        // Dropping a leading dot lets ".mkv" and "mkv" both produce a single dot in the URL.
        val currentEpExt = (intent.getStringExtra(EXTRA_EP_EXT) ?: "").removePrefix(".")

        // Without a positive episode id there is nothing to play, so the screen closes before any
        // item is built.
        if (currentEpId <= 0) { finish(); return }

        val items = mutableListOf<MediaItem>()
        // Putting the current episode at index 0 is what lets the resume seek below target window
        // 0.
        items.add(buildEpisodeMediaItem(currentEpId, currentEpExt, epTitle))  // atual primeiro

        // Monta fila a partir dos arrays, se vierem
        val ids = intent.getIntArrayExtra(EXTRA_QUEUE_IDS)
        val exts = intent.getStringArrayListExtra(EXTRA_QUEUE_EXTS)
        val titles = intent.getStringArrayListExtra(EXTRA_QUEUE_TITLES)

        if (ids != null && exts != null && ids.isNotEmpty()) {
            // Anexa os episódios APÓS o atual (sem duplicar)
            val n = minOf(ids.size, exts.size, titles?.size ?: ids.size)
            // Queue entries keep the array order. Entries listed before the current episode still
            // land after it, because only the current id itself is skipped.
            for (i in 0 until n) {
                val ep = ids[i]
                val ext = (exts[i] ?: "").removePrefix(".")
                val title = titles?.getOrNull(i) ?: "Episódio $ep"
                if (ep != currentEpId) { // evita duplicar se o próprio atual estiver incluso
                    items.add(buildEpisodeMediaItem(ep, ext, title))
                }
            }
        } else {
            // Retrocompat: apenas o próximo (se vier)
            val nextId = intent.getIntExtra(EXTRA_NEXT_EP_ID, -1)
            val nextExt = (intent.getStringExtra(EXTRA_NEXT_EP_EXT) ?: "").removePrefix(".")
            // A missing or non-positive next id leaves a queue of one item.
            if (nextId > 0) {
                items.add(buildEpisodeMediaItem(nextId, nextExt, "Próximo episódio"))
            }
        }

        // With resetPosition true, playback starts at item 0 from its beginning, so any saved
        // position must be applied after this call.
        player?.setMediaItems(items, /* resetPosition= */ true)
        player?.prepare()

        // Retoma posição do atual (segundo o seu storage atual)
        val resumeMs = loadResumePosition(currentEpId)
        if (resumeMs > 0) {
            // define na janela 0 (atual)
            player?.seekTo(0, resumeMs)
        }
        player?.playWhenReady = true
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the immersive flags on every return to the foreground, as onCreate sets them
        // only when the activity is created.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
    }

    override fun onStop() {
        super.onStop()
        // Saving before pausing records the position the viewer left at. The player stays alive so
        // onStart can resume it.
        saveCurrentPosition()
        player?.pause()
    }

    override fun onDestroy() {
        // Must run before release and the null assignment, because saveCurrentPosition returns
        // early once player is null.
        saveCurrentPosition()
        playerView.player = null
        player?.release()
        player = null
        super.onDestroy()
    }

    // ===== Helpers =====

    private fun buildEpisodeMediaItem(episodeId: Int, ext: String, title: String): MediaItem {
        // Connection settings are read from the "UnitVPrefs" preferences on every call. Missing
        // values become empty strings.
        val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        // Trimming and then appending one slash leaves exactly one slash before the path, whether
        // the stored base ends in none, one or several.
        val baseUrl = (prefs.getString("baseUrl","") ?: "").trimEnd('/') + "/"
        val user    = prefs.getString("username","") ?: ""
        val pass    = prefs.getString("password","") ?: ""
        // The path has the form base/series/user/pass/id.ext. For example, id 42 with ext mp4 ends
        // in 42.mp4, and an empty ext leaves the path ending in "42.".
        val url = "${baseUrl}series/$user/$pass/$episodeId.$ext"
        return MediaItem.Builder()
            .setMediaId(episodeId.toString())      // chave do resume por episódio
            .setUri(Uri.parse(url))
            .setMediaMetadata(MediaMetadata.Builder().setTitle(title).build())
            .build()
    }

    /**
     * Stores the position of whichever queue item is current, keyed by its media id. After the
     * player advances, it is the later episode that gets saved.
     */
    private fun saveCurrentPosition() {
        val p = player ?: return
        val curr = p.currentMediaItem ?: return
        val id = curr.mediaId ?: return
        val pos = p.currentPosition
        val dur = p.duration
        // Past 95% of a known duration the episode counts as finished and 0 is stored. With a
        // duration of 2,400,000 ms the cutoff is 2,280,000 ms, so a position of 2,300,000 saves 0.
        // The dur > 0 test skips the cutoff while the duration is unknown, because C.TIME_UNSET is
        // negative.
        val toSave = if (dur > 0 && pos > dur * 0.95) 0L else pos
        getSharedPreferences("series_resume", MODE_PRIVATE)
            .edit().putLong("$id", toSave).apply()
    }

    private fun loadResumePosition(epId: Int): Long {
        val prefs = getSharedPreferences("series_resume", MODE_PRIVATE)
        // Returns 0 for an episode never saved, which onStart treats as starting from the
        // beginning.
        return prefs.getLong("$epId", 0L)
    }
}
