/*
 * Plays live channels in a single ExoPlayer that is created at construction and bound to a
 * PlayerView. playChannel builds an HLS address and passes it to reproduzirStream, which attaches
 * the media source and a listener. If the first address fails and used plain http, the listener
 * retries the same path over https once, then reports through onPlaybackError. onPlaybackReady
 * fires when a stream reaches the ready state.
 */
package com.fenberex.xtpro

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import com.fenberex.xtpro.models.LiveStream

class PlayerManager(private val context: Context, private var playerView: PlayerView) {

    private var player: ExoPlayer? = null
 /**
  * Set when the https retry starts, so a second error reports instead of retrying again; every
  * playChannel resets it.
  */
 private var isFallbackAttempted = false
 private var listener: Player.Listener? = null
 var onPlaybackReady: (() -> Unit)? = null
 var onPlaybackError: ((String) -> Unit)? = null

 init {
  player = ExoPlayer.Builder(context).build()
  playerView.player = player
  // Autoplay is set here and again after each prepare and in attachToView, so a new or reattached
  // view starts playing without a separate play call.
  player!!.playWhenReady = true
 }

 fun playChannel(canal: LiveStream, user: String, pass: String, baseUrl: String) {
  player?.stop()
  isFallbackAttempted = false

  // Limpar e reconstruir base corretamente mantendo o esquema original
  val uri = Uri.parse(baseUrl)
  val scheme = uri.scheme ?: "http"
  val host = uri.authority ?: ""

  val primaryUrl = "$scheme://$host/live/$user/$pass/${canal.streamId}.m3u8"
  val fallbackUrl = if (scheme == "http") {
   "https://$host/live/$user/$pass/${canal.streamId}.m3u8"
  } else {
   ""
  }

  reproduzirStream(primaryUrl, fallbackUrl)
 }

 private fun reproduzirStream(primaryUrl: String, fallbackUrl: String) {
  val factory = DefaultHttpDataSource.Factory()
   .setConnectTimeoutMs(30000)
   .setReadTimeoutMs(30000)
   .setAllowCrossProtocolRedirects(true)

  val mediaItem = MediaItem.fromUri(Uri.parse(primaryUrl))

  // Addresses built by playChannel always end in .m3u8, so they take the HLS branch.
  val mediaSource: MediaSource = when {
   primaryUrl.endsWith(".m3u8") -> HlsMediaSource.Factory(factory)
    .createMediaSource(mediaItem)
   else -> ProgressiveMediaSource.Factory(factory)
    .createMediaSource(mediaItem)
  }

  player?.setMediaSource(mediaSource)
  player?.prepare()
  player?.playWhenReady = true
  playerView.player = player


  // Only the stream loading now answers: the previous channel's listener goes first.
  listener?.let { player?.removeListener(it) }
  listener = object : Player.Listener {
   override fun onPlaybackStateChanged(state: Int) {
    if (state == Player.STATE_READY) {
     onPlaybackReady?.invoke()
     player?.removeListener(this)
    }
   }

   override fun onPlayerError(error: PlaybackException) {
    player?.removeListener(this)

    if (!isFallbackAttempted && fallbackUrl.isNotBlank()) {
     isFallbackAttempted = true
     // The retry passes a blank fallback, so its own failure cannot start another retry.
     reproduzirStream(fallbackUrl, "") // Tentar com fallback
    } else {
     onPlaybackError?.invoke("Falha ao reproduzir, Canal em manutenção.")
    }
   }
  }.also { player?.addListener(it) }
 }

 /**
  * Rebinds the existing player to another view without reloading the stream.
  */
 fun attachToView(playerView: PlayerView) {
  this.playerView = playerView
  this.playerView.player = this.player
  player?.playWhenReady = true
 }

 fun pause() {
  player?.pause()
 }

 fun play() {
  player?.play()
 }

 fun release() {
  player?.release()
  // After this, the player calls in every other method do nothing.
  player = null
 }
}
