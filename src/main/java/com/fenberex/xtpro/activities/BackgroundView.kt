package com.fenberex.xtpro.activities

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class BackgroundView @JvmOverloads constructor(
    context: Context,
 attrs: AttributeSet? = null,

 ) : FrameLayout(context, attrs) {

 private val imageUrl = "https://images.example/public/images/bg.jpg"
 private val cacheFileName = "bg_cached.png"

 init {
  loadBackground()
 }

 private fun loadBackground() {
  val cachedFile = File(context.cacheDir, cacheFileName)

  // 1. Se o arquivo já existe, aplica imediatamente
  if (cachedFile.exists()) {
   applyBackground(cachedFile)
  }

  // 2. Baixa a imagem em segundo plano e atualiza o cache
  Thread {
   try {
    val connection = URL(imageUrl).openConnection() as HttpURLConnection
    // Five-second limits. A non-200 reply or an exception reapplies the existing cache, if there
    // is one.
    connection.connectTimeout = 5000
    connection.readTimeout = 5000
    connection.connect()

    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
     // Copied to a partial file first, so a broken download leaves the cached image whole.
     val partial = File(cachedFile.path + ".part")
     connection.inputStream.use { input -> FileOutputStream(partial).use { input.copyTo(it) } }
     partial.renameTo(cachedFile)

     // Aplica nova imagem
     applyBackground(cachedFile)
    } else if (cachedFile.exists()) {
     // 3. Se falhou, reaplica o cache
     applyBackground(cachedFile)
    }

   } catch (e: Exception) {
    Log.e("BackgroundView", "Erro ao carregar imagem de fundo", e)
    if (cachedFile.exists()) {
     applyBackground(cachedFile)
    }
    // Se não tem cache, não faz nada
   }
  }.start()
 }

 private fun applyBackground(file: File) {
  val bitmap = android.graphics.BitmapFactory.decodeFile(file.absolutePath)
  val bgDrawable = BitmapDrawable(resources, bitmap)
  // Decoding runs on the caller's thread (the background thread after a download); only the
  // assignment is posted to the UI thread.
  post { background = bgDrawable } // Executa na UI thread
 }
}
