/*
 * Plays a single movie full screen in landscape with ExoPlayer and lets the viewer mark it as a
 * favorite. onCreate reads the movie id, name and extension from the intent into fields, closes
 * when the id is not positive, and wires the favorite button to FavoritesManager. onStart builds
 * the player once but loads the movie item again on every start, then seeks to the position stored
 * under the movie id in the "vod_resume" preferences. onStop saves that position and pauses, and
 * onDestroy saves again before releasing the player.
 */
package com.fenberex.xtpro.activities

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.fenberex.xtpro.R
import com.fenberex.xtpro.utils.FavoritesManager

class VodPlayerActivity : AppCompatActivity() {

    private var player: ExoPlayer? = null
    private lateinit var playerView: PlayerView

    // === Favoritos ===
    private var isFavoriteMovie: Boolean = false
    private lateinit var btnFavVod: ImageButton

    /**
     * Stays -1 until onCreate reads the extra. onStart builds the URL and the resume key from this
     * field and the two below.
     */
    private var currentVodId: Int = -1
    private var currentVodName: String = "Filme"
    private var currentVodExt: String = ""

    companion object {
        // Use as mesmas chaves "extra_vod_ext" e "extra_vod_id" que você já usa
        const val EXTRA_VOD_NAME = "extra_vod_name"
        const val EXTRA_VOD_EXT  = "extra_vod_ext"
        const val EXTRA_VOD_ID   = "extra_vod_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fullscreen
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

        setContentView(R.layout.activity_vod_player)
        playerView = findViewById(R.id.playerView)
        playerView.keepScreenOn = true

        btnFavVod = findViewById(R.id.btnFavVod)

        // === Lê extras e salva nas variáveis ===
        currentVodName = intent.getStringExtra(EXTRA_VOD_NAME) ?: "Filme"
        currentVodId   = intent.getIntExtra(EXTRA_VOD_ID, -1)
        // Dropping a leading dot lets ".mp4" and "mp4" both produce a single dot in the URL.
        currentVodExt  = (intent.getStringExtra(EXTRA_VOD_EXT) ?: "").removePrefix(".")

        // sem id válido, nada a tocar
        if (currentVodId <= 0) {
            finish()
            return
        }

        // Estado inicial do botão de favorito
        isFavoriteMovie = FavoritesManager.isFavoriteMovie(this, currentVodId)
        // Sets the icon and its description before the first click, so they match the stored state
        // on open.
        updateFavIcon(isFavoriteMovie)

        btnFavVod.setOnClickListener {
            // Each click flips both the stored favorite and the local flag, then updateFavIcon
            // redraws from that flag.
            if (isFavoriteMovie) {
                FavoritesManager.removeFavoriteMovie(this, currentVodId)
                isFavoriteMovie = false
                Toast.makeText(this, "Removido dos Favoritos", Toast.LENGTH_SHORT).show()
            } else {
                FavoritesManager.addFavoriteMovie(this, currentVodId)
                isFavoriteMovie = true
                Toast.makeText(this, "Adicionado aos Favoritos", Toast.LENGTH_SHORT).show()
            }
            updateFavIcon(isFavoriteMovie)
        }
    }

    private fun updateFavIcon(fav: Boolean) {
        btnFavVod.setImageResource(
            if (fav) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
        )
        // The description changes with the state, so accessibility services announce the action
        // the next click performs.
        btnFavVod.contentDescription = if (fav) "Remover dos Favoritos" else "Adicionar aos Favoritos"
    }

    override fun onStart() {
        super.onStart()

        // Built once per instance. The instance survives onStop and is released only in onDestroy.
        if (player == null) {
            player = ExoPlayer.Builder(this).build()
        }
        playerView.player = player

        val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        // Trimming and then appending one slash leaves exactly one slash before the "movie" path
        // segment.
        val baseUrl = (prefs.getString("baseUrl","") ?: "").trimEnd('/') + "/"
        val user    = prefs.getString("username","") ?: ""
        val pass    = prefs.getString("password","") ?: ""

        // ===== Monta MediaItem com MEDIA_ID = VOD ID (chave do resume) =====
        val url = "${baseUrl}movie/$user/$pass/$currentVodId.$currentVodExt"

        val mediaItem = MediaItem.Builder()
            .setUri(Uri.parse(url))
            .setMediaId(currentVodId.toString()) // <<< essencial pro resume
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(currentVodName)
                    .build()
            )
            .build()

        player?.apply {
            // The item is set again on each start, which restarts the movie from 0. The seek below
            // then restores what onStop saved, so a return from the background continues where it
            // stopped.
            setMediaItem(mediaItem)
            prepare()

            // Retomar direto do storage para este filme
            val resumeMs = loadResumePosition(currentVodId)
            if (resumeMs > 0) {
                // Seeks within the single current item. A value of 0, meaning never saved or reset
                // near the end, leaves playback at the start.
                seekTo(resumeMs)
            }

            playWhenReady = true
        }

        // Turns the screen-on flag back on after onStop clears it.
        playerView.keepScreenOn = true
    }

    override fun onResume() {
        super.onResume()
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
        // Saved before the pause, so the stored value is the last watched position.
        saveCurrentPosition()
        player?.pause()
        playerView.keepScreenOn = false
    }

    override fun onDestroy() {
        // Must run before release and nulling, since saveCurrentPosition returns early once player
        // is null.
        saveCurrentPosition()
        playerView.player = null
        player?.release()
        player = null
        super.onDestroy()
    }

    // ==== RESUME POR FILME (SharedPreferences) ====
    private fun saveCurrentPosition() {
        val p = player ?: return
        val curr = p.currentMediaItem ?: return
        // A media id that is not an integer string stops the save. The ids set in onStart are
        // numeric.
        val vodId = curr.mediaId?.toIntOrNull() ?: return

        val pos = p.currentPosition
        // Duration is negative while unknown, so the cutoff below is skipped then. With a duration
        // of 6,000,000 ms the cutoff is 5,700,000 ms.
        val dur = p.duration
        // se quase acabou (>95%), zera pra não "pular pra frente" conceitualmente
        val toSave = if (dur > 0 && pos > dur * 0.95) 0L else pos

        // A separate "vod_resume" file keeps movie ids apart from episode ids stored in
        // "series_resume", even when the numbers match.
        getSharedPreferences("vod_resume", MODE_PRIVATE)
            .edit()
            .putLong("$vodId", toSave)
            .apply()
    }

    private fun loadResumePosition(vodId: Int): Long {
        val prefs = getSharedPreferences("vod_resume", MODE_PRIVATE)
        // Returns 0 for a movie never saved, so onStart skips the seek.
        return prefs.getLong("$vodId", 0L)
    }
}
