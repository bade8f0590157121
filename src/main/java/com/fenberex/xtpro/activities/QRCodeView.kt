/*
 * Shows a QR image that is downloaded over HTTP on a background thread and kept in the app cache
 * directory, so later views show the last downloaded copy at once. Loading starts in the
 * constructor, and updates from the download thread go through post so they run on the UI thread.
 */
package com.fenberex.xtpro.activities

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class QRCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val qrUrl = "https://media.example/public/qrcodes/qr.png"
    private val cacheFileName = "qr_cached.png"

    init {
        loadQRCode()
    }

    private fun loadQRCode() {
        val cacheFile = File(context.cacheDir, cacheFileName)

        // Primeiro carrega do cache se existir
        if (cacheFile.exists()) {
            // Decoded synchronously on the constructing thread, so the cached image appears before
            // any network result.
            setImageBitmap(BitmapFactory.decodeFile(cacheFile.absolutePath))
        }

        Thread {
            try {
                val url = URL(qrUrl)
                val conn = url.openConnection() as HttpURLConnection
                // Connect and read each time out after 5000 ms, so a stalled server ends in the
                // catch block.
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                conn.connect()

                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    // Copied to a partial file that then replaces the cached one, so a failure
                    // mid-copy, caught below, leaves the earlier image whole.
                    val partial = File(cacheFile.path + ".part")
                    conn.inputStream.use { input -> FileOutputStream(partial).use { input.copyTo(it) } }
                    partial.renameTo(cacheFile)

                    // The memory cache is skipped and disk caching is off so Glide reads the file
                    // again, even though its path never changes.
                    post {
                        // Recarrega Glide para aplicar novo bitmap
                        Glide.with(context)
                            .load(cacheFile)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(this)
                    }
                } else if (cacheFile.exists()) {
                    // A non-200 response keeps showing the cached copy, if there is one.
                    post { setImageBitmap(BitmapFactory.decodeFile(cacheFile.absolutePath)) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (cacheFile.exists()) {
                    post { setImageBitmap(BitmapFactory.decodeFile(cacheFile.absolutePath)) }
                }
            }
        }.start()
    }
}
