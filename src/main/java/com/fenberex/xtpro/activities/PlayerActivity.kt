/*
 * Plays a live stream full screen with ExoPlayer and lets a D-pad user open a side overlay of
 * categories and channels to switch channels. The player is either borrowed from PlayerHolder or
 * built here from the URLs in the launching intent, and ownsPlayer records which. Only an owned
 * player is built, prepared and released by this activity; a borrowed one only has playerListener
 * added in onStart and removed in onStop or finish. Playback errors switch once from the primary
 * to the fallback URL, then retry the same source up to maxRetries times, 2 seconds apart, before
 * finishing. finish hands the last playback position back as a result extra.
 */
package com.fenberex.xtpro.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenberex.xtpro.R
import com.fenberex.xtpro.adapters.CanalAdapter
import com.fenberex.xtpro.adapters.CategoriaAdapter
import com.fenberex.xtpro.adapters.Categorizable
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.player.PlayerHolder
import com.fenberex.xtpro.utils.AppStorage
import com.fenberex.xtpro.utils.FavoritesManager
import com.fenberex.xtpro.utils.PinProtector

/**
 * All playback state lives in the fields below and is shared by the listener, the lifecycle
 * callbacks and the overlay handlers, all on the main thread.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var playerView: PlayerView
    private var player: ExoPlayer? = null
    /**
     * One listener object serves both owned and borrowed players, so it can be added and removed
     * by reference.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    progressBar.visibility = View.GONE
                    // Reaching READY resets the counter, so a stream that recovers and later fails
                    // again gets the full set of retries.
                    retryCount = 0
                }
                Player.STATE_BUFFERING -> progressBar.visibility = View.VISIBLE
                else -> {}
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            // A borrowed player is not stopped here.
            if (ownsPlayer) {
                player?.stop()
            }
            progressBar.visibility = View.GONE

            // Tentativa 1: Mudar de M3U8 para TS
            if (player?.currentMediaItem?.localConfiguration?.uri.toString() == primaryUrl && !isFallbackAttempted && !fallbackUrl.isNullOrBlank()) {
                // The flag limits the switch to one per channel, because prepareAndPlay rewrites
                // primaryUrl to the URL it loads and the equality check above then matches the
                // fallback too.
                isFallbackAttempted = true
                retryCount = 0
                Toast.makeText(applicationContext, "Tentando stream alternativo...", Toast.LENGTH_SHORT).show()
                fallbackUrl?.let { prepareAndPlay(it) }
                return
            }

            // Tentativa 2: Reconectar no mesmo formato
            if (retryCount < maxRetries) {
                // With maxRetries 5, errors retry as 1/5 through 5/5, and the sixth error in a row
                // without reaching READY finishes the activity.
                retryCount++
                Toast.makeText(applicationContext, "Sinal instável. Reconectando ($retryCount/$maxRetries)...", Toast.LENGTH_SHORT).show()
                // player is read again when the delayed block runs, so if releasePlayer has set it
                // to null in the meantime, nothing is prepared.
                playerView.postDelayed({
                    player?.prepare()
                    player?.play()
                }, 2000)
            } else {
                Toast.makeText(applicationContext, "Falha ao reproduzir o canal após várias tentativas.", Toast.LENGTH_LONG).show()
                // Goes through the overridden finish below, so the caller still gets a return
                // position.
                finish()
            }
        }
    }

    private lateinit var channelListOverlay: LinearLayout
    private lateinit var recyclerCategorias: RecyclerView
    private lateinit var recyclerCanais: RecyclerView
    private lateinit var categoriaAdapter: CategoriaAdapter
    private lateinit var canalAdapter: CanalAdapter
    private lateinit var progressBar: ProgressBar

    /**
     * Holds the URL currently loaded, not only the intent extra, since prepareAndPlay and
     * iniciarReproducaoDoCanal overwrite it.
     */
    private var primaryUrl: String? = null
    private var fallbackUrl: String? = null
    private var isFallbackAttempted = false
    private var retryCount = 0
    private val maxRetries = 5
    /**
     * True only while the current player was built by initializePlayer; onStart sets it false when
     * PlayerHolder supplies one.
     */
    private var ownsPlayer = false
    /**
     * Position in milliseconds used as the start seek; releasePlayer saves into it and
     * iniciarReproducaoDoCanal resets it to 0.
     */
    private var playbackPosition: Long = 0L
    private var playWhenReady = true
    /**
     * Tracks whether playerListener is attached to a borrowed player, so it is removed at most
     * once.
     */
    private var addedFullscreenListener = false

    /**
     * Set while the channel list shows favorites, so a favorite toggle knows to rebuild that list.
     */
    private var mostrandoFavoritos = false
    /**
     * Id of the synthetic first category entry; the category click handler compares against it.
     */
    private val FAVORITOS_ID = "-1"
    private val FAVORITOS_NOME = "Favoritos"

    /**
     * EXTRA_RETURN_POSITION is never read here; finish writes it into the result intent.
     */
    companion object {
        const val EXTRA_PRIMARY_URL = "extra_primary_url"
        const val EXTRA_FALLBACK_URL = "extra_fallback_url"
        const val EXTRA_START_POSITION = "extra_start_position"
        const val EXTRA_RETURN_POSITION = "extra_return_position"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        // Cleared again in onDestroy.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        playerView = findViewById(R.id.player_view)
        progressBar = findViewById(R.id.progress_bar)
        channelListOverlay = findViewById(R.id.channel_list_overlay)
        recyclerCategorias = findViewById(R.id.recycler_categorias_player)
        recyclerCanais = findViewById(R.id.recycler_canais_player)

        primaryUrl = intent.getStringExtra(EXTRA_PRIMARY_URL)
        fallbackUrl = intent.getStringExtra(EXTRA_FALLBACK_URL)
        playbackPosition = intent.getLongExtra(EXTRA_START_POSITION, 0L)

        // Ends before the overlay is built; the player itself is created later, in onStart or
        // onResume.
        if (primaryUrl.isNullOrBlank()) {
            Toast.makeText(this, "Erro: URL do canal não encontrada.", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        setupChannelListOverlay()
    }

    /**
     * Builds an owned player and starts loading primaryUrl, resetting the fallback and retry state
     * so each new player starts fresh.
     */
    private fun initializePlayer() {
        primaryUrl?.let { url ->
            ownsPlayer = true

            val exoPlayer = ExoPlayer.Builder(this).build()
            exoPlayer.addListener(playerListener)
            exoPlayer.playWhenReady = playWhenReady
            // Applies the saved position before any media is set; prepareAndPlay seeks again once
            // the source is in place.
            exoPlayer.seekTo(playbackPosition)
            player = exoPlayer
            playerView.player = player
            isFallbackAttempted = false
            retryCount = 0
            prepareAndPlay(url)
        }
    }

    /**
     * Picks the media source from the URL ending, case-insensitively: "…/42.m3u8" uses HLS, while
     * "…/42.TS" and any other ending use a progressive source.
     */
    private fun prepareAndPlay(urlToPlay: String) {
        progressBar.visibility = View.VISIBLE
        // Keeps primaryUrl equal to the loaded URL, which the error listener compares against.
        primaryUrl = urlToPlay

        // Lets the HTTP source follow redirects between http and https.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)

        // A URL that cannot be turned into a MediaItem ends the activity instead of leaving a
        // blank player.
        val mediaItem = try {
            MediaItem.fromUri(Uri.parse(urlToPlay))
        } catch (e: Exception) {
            Toast.makeText(this, "URL do stream é inválida.", Toast.LENGTH_LONG).show()
            progressBar.visibility = View.GONE
            finish()
            return
        }

        val mediaSource = when {
            urlToPlay.lowercase().endsWith(".m3u8") -> {
                HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(mediaItem)
            }
            urlToPlay.lowercase().endsWith(".ts") -> {
                ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(mediaItem)
            }
            else -> {
                // Padrão para outras extensões
                ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(mediaItem)
            }
        }

        // Setting a new source resets the position to the default, so the seek below is needed to
        // keep a saved position.
        player?.setMediaSource(mediaSource)
        if (playbackPosition > 0) {
            player?.seekTo(playbackPosition)
        }
        // Only prepares; playback starts on its own because playWhenReady is already set on the
        // player.
        player?.prepare()
    }

    /**
     * Builds both adapters from the shared AppStorage lists; if either list is empty, no adapter
     * is created and both lateinit adapters stay uninitialized.
     */
    private fun setupChannelListOverlay() {
        val listaCanais = AppStorage.canais ?: emptyList()
        val listaCategoriasBrutas = AppStorage.categorias?.toList() ?: emptyList()

        if (listaCanais.isNotEmpty() && listaCategoriasBrutas.isNotEmpty()) {

            // Lista de categorias começando pela entrada de favoritos.
            val listaCategoriasComFavoritos = mutableListOf<Categorizable>()
            listaCategoriasComFavoritos.add(
                object : Categorizable {
                    override val categoryId = FAVORITOS_ID
                    override val categoryName = FAVORITOS_NOME
                }
            )

            // Keeps the stored category order after the favorites entry; objects without both
            // declared fields are dropped silently.
            listaCategoriasBrutas.forEach { c ->
                // Tenta adicionar o objeto c como Categorizable
                if (c is Categorizable) {
                    listaCategoriasComFavoritos.add(c)
                } else {
                    // Caso contrário, lê id e nome por reflexão e cria uma cópia Categorizable
                    try {
                        val categoryIdField = c.javaClass.getDeclaredField("categoryId")
                        categoryIdField.isAccessible = true
                        val categoryNameField = c.javaClass.getDeclaredField("categoryName")
                        categoryNameField.isAccessible = true

                        // A null field value becomes an empty name or id rather than dropping the
                        // category.
                        val categoryId = categoryIdField.get(c)?.toString() ?: ""
                        val categoryName = categoryNameField.get(c)?.toString() ?: ""

                        listaCategoriasComFavoritos.add(
                            object : Categorizable {
                                override val categoryId = categoryId
                                override val categoryName = categoryName
                            }
                        )
                    } catch (e: Exception) {
                        // Ignora se o objeto não for compatível
                    }
                }
            }

            // Cria a lista final imutável de Categorizable
            val listaFinalDeCategorias = listaCategoriasComFavoritos.toList()

            categoriaAdapter = CategoriaAdapter(
                listaFinalDeCategorias
            ) { categoria ->
                val idToUse = categoria.categoryId
                val nameToUse = categoria.categoryName

                // Favorites match by id or by a case-insensitive name, so a stored category named
                // "favoritos" also opens the favorites list.
                if (idToUse == FAVORITOS_ID || nameToUse.equals(FAVORITOS_NOME, ignoreCase = true)) {
                    mostrandoFavoritos = true
                    aplicarFiltroFavoritos(listaCanais)
                } else {
                    mostrandoFavoritos = false
                    // Compares string ids; a channel whose categoryId differs in any way is left
                    // out.
                    val canaisFiltrados = listaCanais.filter { it.categoryId == idToUse }
                    canalAdapter.updateData(canaisFiltrados)
                }
            }

            recyclerCategorias.layoutManager = LinearLayoutManager(this)
            recyclerCategorias.adapter = categoriaAdapter

            // Starts empty; the list is filled only when a category is clicked.
            canalAdapter = CanalAdapter(
                canais = emptyList(),
                onCanalClick = { canal ->
                    channelListOverlay.visibility = View.GONE
                    playerView.requestFocus()
                    reproduzirNovoCanal(canal)
                },
                onFavoriteToggled = { _, _ ->
                    if (mostrandoFavoritos) {
                        // Rebuilds the favorites view so that an unfavorited channel disappears at
                        // once; both callback arguments are ignored.
                        aplicarFiltroFavoritos(listaCanais)
                    }
                }
            )
            recyclerCanais.layoutManager = LinearLayoutManager(this)
            recyclerCanais.adapter = canalAdapter
        }
    }

    /**
     * Filtra a lista de canais para mostrar apenas os favoritos.
     */
    private fun aplicarFiltroFavoritos(baseList: List<LiveStream>) {
        // Favorite ids are held as strings, hence the toString on streamId below.
        val favoriteIds = FavoritesManager.getFavoriteLiveIds(this)
        val filtroFavoritos = baseList.filter { favoriteIds.contains(it.streamId.toString()) }
        canalAdapter.updateData(filtroFavoritos)
    }

    /**
     * Switches channel after an optional PIN check for channels PinProtector flags by name.
     */
    private fun reproduzirNovoCanal(canal: LiveStream) {
        if (!ownsPlayer) {
            if (PinProtector.canalEhAdulto(canal.name)) {
                // On a borrowed player nothing is stopped, so a wrong PIN only calls play.
                PinProtector.solicitarPin(this) { correto ->
                    if (correto) iniciarReproducaoDoCanal(canal)
                    else { Toast.makeText(this, "PIN incorreto. Acesso negado.", Toast.LENGTH_SHORT).show(); player?.play() }
                }
            } else {
                iniciarReproducaoDoCanal(canal)
            }
            // The borrowed path ends here and never reaches the stop below.
            return
        }
        // The owned player is stopped before the PIN prompt. A wrong PIN prepares it again and
        // resumes it with play().
        player?.stop()
        if (PinProtector.canalEhAdulto(canal.name)) {
            PinProtector.solicitarPin(this) { correto ->
                if (correto) iniciarReproducaoDoCanal(canal)
                else { Toast.makeText(this, "PIN incorreto. Acesso negado.", Toast.LENGTH_SHORT).show(); player?.prepare(); player?.play() }
            }
        } else {
            iniciarReproducaoDoCanal(canal)
        }
    }

    /**
     * Builds both stream URLs from the stored login and resets retry, fallback and position state
     * before loading the new channel.
     */
    private fun iniciarReproducaoDoCanal(canal: LiveStream) {
        val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        val username = prefs.getString("username", "")
        val password = prefs.getString("password", "")
        val baseUrl = prefs.getString("baseUrl", "")

        // All three stored values are required; otherwise the current stream keeps its state and
        // nothing new is loaded.
        if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
            Toast.makeText(this, "Erro nos dados do usuário ou URL.", Toast.LENGTH_LONG).show()
            return
        }

        val uri = Uri.parse(baseUrl)
        val scheme = uri.scheme ?: "http"
        val host = uri.authority ?: ""

        // M3U8 como URL principal, TS como alternativa
        val urlM3u8 = "$scheme://$host/live/$username/$password/${canal.streamId}.m3u8"
        val urlTs = "$scheme://$host/live/$username/$password/${canal.streamId}.ts"

        this.primaryUrl = urlM3u8
        this.fallbackUrl = urlTs

        isFallbackAttempted = false
        retryCount = 0
        // A zero position makes prepareAndPlay skip its seek, so the new channel starts at the
        // stream's default position.
        playbackPosition = 0L
        prepareAndPlay(urlM3u8)
    }

    /**
     * While the overlay is visible, LEFT, RIGHT and BACK on key-down move focus between the two
     * lists or close the overlay; other keys fall through to the default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (channelListOverlay.visibility == View.VISIBLE) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (recyclerCanais.hasFocus()) {
                            recyclerCategorias.requestFocus()
                            return true
                        }
                        channelListOverlay.visibility = View.GONE
                        playerView.requestFocus()
                        return true
                    }
                    // RIGHT with neither list focused is not consumed and drops to the checks
                    // below.
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (recyclerCategorias.hasFocus()) {
                            recyclerCanais.requestFocus()
                            return true
                        } else if (recyclerCanais.hasFocus()) {
                            channelListOverlay.visibility = View.GONE
                            playerView.requestFocus()
                            return true
                        }
                    }
                    KeyEvent.KEYCODE_BACK -> {
                        channelListOverlay.visibility = View.GONE
                        playerView.requestFocus()
                        return true
                    }
                }
            }
        }

        // With the overlay hidden, a LEFT key-down always opens it, even when no adapters were
        // built, and moves focus to the category list.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            channelListOverlay.visibility = View.VISIBLE
            recyclerCategorias.requestFocus()
            // canalAdapter is only set when setupChannelListOverlay found data.
            if (::canalAdapter.isInitialized && canalAdapter.itemCount == 0) {
                canalAdapter.updateData(emptyList())
            }
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * For a borrowed player only the listener is detached; an owned one saves position and
     * playWhenReady for the next initializePlayer and is then released.
     */
    private fun releasePlayer() {
        if (!ownsPlayer) {
            if (addedFullscreenListener) {
                player?.removeListener(playerListener)
                addedFullscreenListener = false
            }
            return
        }
        player?.let { exoPlayer ->
            playbackPosition = exoPlayer.currentPosition
            playWhenReady = exoPlayer.playWhenReady
            exoPlayer.removeListener(playerListener)
            exoPlayer.release()
        }
        // Clearing the reference lets onResume's null check rebuild the player and makes pending
        // retry blocks do nothing.
        player = null
    }

    /**
     * Uses the insets controller from API 30 and the older visibility flags below it; swiped-in
     * bars show only briefly.
     */
    private fun hideSystemUi() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.insetsController?.let {
                it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * A player held by PlayerHolder takes priority; its output is moved onto this activity's
     * playerView.
     */
    public override fun onStart() {
        super.onStart()
        val holderPlayer = PlayerHolder.getPlayer()
        if (holderPlayer != null) {
            player = holderPlayer
            PlayerView.switchTargetView(holderPlayer, null, playerView)
            player?.addListener(playerListener)
            addedFullscreenListener = true
            ownsPlayer = false
        } else if (Build.VERSION.SDK_INT > 23) {
            initializePlayer()
        }
    }

    public override fun onResume() {
        super.onResume()
        hideSystemUi()
        // Also covers the case where onStart built nothing or the player was released.
        if (PlayerHolder.getPlayer() == null) {
            if (Build.VERSION.SDK_INT <= 23 || player == null) {
                initializePlayer()
            }
        }
    }

    public override fun onPause() {
        super.onPause()
        // At API 23 and below an owned player is released as soon as the activity pauses.
        if (ownsPlayer && Build.VERSION.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    public override fun onStop() {
        super.onStop()
        // A borrowed player only loses playerListener here; onStart adds it again.
        if (!ownsPlayer || Build.VERSION.SDK_INT > 23) {
            // An owned player at API 23 and below was already released in onPause, so it is
            // skipped here.
            releasePlayer()
        }
    }

    /**
     * Reports the position back to the caller and hands a borrowed player's output away from this
     * activity's view before closing.
     */
    override fun finish() {
        val data = Intent()
        // Uses the live position while a player exists, else the saved one, e.g. 0 when the player
        // was released right after a channel switch.
        val returnPosition = player?.currentPosition ?: playbackPosition
        data.putExtra(EXTRA_RETURN_POSITION, returnPosition)
        setResult(Activity.RESULT_OK, data)

        if (!ownsPlayer) {
            if (addedFullscreenListener) {
                player?.removeListener(playerListener)
                addedFullscreenListener = false
            }
            PlayerHolder.getPlayer()?.let {
                // Passing null as the new view detaches the borrowed player from playerView.
                PlayerView.switchTargetView(it, playerView, null)
            }
        }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the flag added in onCreate.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
