package com.fenberex.xtpro.activities

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class LogoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : androidx.appcompat.widget.AppCompatImageView(context, attrs) {

    private val imageUrl = "https://media.example/public/images/logo.png"
    private val cachedFileName = "logo_cached.png"

    init {
        loadLogo()
    }

    private fun loadLogo() {
        val file = File(context.cacheDir, cachedFileName)

        // 1. Se abbiamo già un file cache, lo carichiamo SUBITO (Istantaneo)
        if (file.exists()) {
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            setImageBitmap(bitmap)
        }

        // 2. Scarichiamo in background il logo nuovo
        Thread {
            try {
                val url = URL(imageUrl)
                val connection = url.openConnection() as HttpURLConnection
                // Both timeouts are 5000 ms, so a stalled server ends the attempt after about 5 s
                // per phase.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.connect()

                // Any non-200 response leaves the existing cached file untouched.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    // Salviamo i dati nel file: first a partial file, so a broken download
                    // leaves the cached logo whole.
                    val partial = File(file.path + ".part")
                    connection.inputStream.use { input -> FileOutputStream(partial).use { input.copyTo(it) } }
                    partial.renameTo(file)

                    // Avvisiamo la UI di ricaricare l'immagine fresca
                    post {
                        // Forza il ricaricamento saltando la cache di memoria
                        Glide.with(context)
                            .load(file)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }
}
