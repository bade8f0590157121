/*
 * Holds one shared ExoPlayer process-wide; it is null until setPlayer is called.
 */
package com.fenberex.xtpro.player

import androidx.media3.exoplayer.ExoPlayer

object PlayerHolder {
    @Volatile
    private var player: ExoPlayer? = null

    fun getPlayer(): ExoPlayer? = player

    fun setPlayer(p: ExoPlayer?) {
        player = p
    }
}
