/*
 * Shows live channels with an inline preview player, a one-item top bar and a category picker that
 * reuses the channel list. Categories and filtered streams come from the shared MainViewModel and
 * are fed into two CategoriaAdapter instances and one CanalAdapter. A synthetic favorites category
 * makes the fragment filter channels locally. Clicking a channel previews it and fetches its short
 * EPG; clicking the channel already previewed hands the ExoPlayer in PlayerHolder to
 * PlayerActivity and takes it back on return. uiMode, mostrandoFavoritos and
 * pendingFocusToChannels decide which adapter is attached, which data it shows and when D-pad
 * focus returns to the channel list.
 */
package com.fenberex.xtpro.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenberex.xtpro.PlayerManager
import com.fenberex.xtpro.R
import com.fenberex.xtpro.activities.PlayerActivity
import com.fenberex.xtpro.adapters.CanalAdapter
import com.fenberex.xtpro.adapters.CategoriaAdapter
import com.fenberex.xtpro.adapters.Categorizable
import com.fenberex.xtpro.databinding.FragmentCanaisBinding
import com.fenberex.xtpro.models.EpgListing
import com.fenberex.xtpro.models.LiveCategory
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.network.RetrofitClient
import com.fenberex.xtpro.player.PlayerHolder
import com.fenberex.xtpro.utils.AppStorage
import com.fenberex.xtpro.utils.FavoritesManager
import com.fenberex.xtpro.utils.PinProtector
import com.fenberex.xtpro.viewmodel.MainViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class CanaisFragment : Fragment() {
    private var _binding: FragmentCanaisBinding? = null
    /**
     * Throws once onDestroyView has nulled _binding, which is why posted callbacks and helpers
     * check _binding or view first.
     */
    private val binding get() = _binding!!

    /**
     * Label source for the top bar and may be the synthetic favorites object; the categories
     * observer fills it only when it is still null.
     */
    private var categoriaSelecionada: Categorizable? = null
    private var canalSelecionadoNoTopo: LiveStream? = null

    /**
     * These adapters are created in setupRecyclerViews, which must run before observeViewModel
     * because the observers call updateData on them.
     */
    private lateinit var categoriaAdapter: CategoriaAdapter
    private lateinit var categoriasNaListaAdapter: CategoriaAdapter
    private lateinit var canalAdapter: CanalAdapter
    private lateinit var playerManager: PlayerManager

    /**
     * Scoped to the host activity, so this is the same instance any other fragment of that
     * activity gets through activityViewModels.
     */
    private val viewModel: MainViewModel by activityViewModels()

    /**
     * When true, the channel list is rebuilt locally from favorites rather than taken straight
     * from filteredStreams, both on stream updates and when a favorite is toggled.
     */
    private var mostrandoFavoritos: Boolean = false

    // Id/Nome oficial da categoria "Favoritos"
    private val FAVORITOS_ID   = "-1"
    /**
     * isFavoritosCategoria matches either this id or this name ignoring case.
     */
    private val FAVORITOS_NOME = "Favoritos"

    // Foco pendente na lista de canais
    private var pendingFocusToChannels: Boolean = false

    // Modo de UI: lista de canais ou seletor de categorias
    private enum class UiMode { CHANNELS, CATEGORY_PICKER }
    /**
     * Decides which adapter recyclerCanais holds; focus helpers return early outside CHANNELS, and
     * non-favorite stream updates are not applied while in CATEGORY_PICKER.
     */
    private var uiMode: UiMode = UiMode.CHANNELS

    private fun manterFocoNaListaCanais() {
        if (_binding == null) return
        binding.recyclerCanais.post { binding.recyclerCanais.requestFocus() }
    }

    /**
     * Focusing works in two steps: first scroll the selected row into layout, then after 50 ms
     * look up its holder, which exists only once laid out. With no selection it falls back to the
     * first channel.
     */
    private fun focarCanalSelecionado() {
        if (_binding == null || uiMode != UiMode.CHANNELS) return

        binding.recyclerCanais.post {
            val pos = canalAdapter.selectedPosition
            if (pos != RecyclerView.NO_POSITION) {
                // rola até deixar visível
                (binding.recyclerCanais.layoutManager as? LinearLayoutManager)
                    ?.scrollToPosition(pos)

                // e depois foca o item exato
                binding.recyclerCanais.postDelayed({
                    // If the row still is not laid out after 50 ms, this is null and focus stays
                    // where it was.
                    val vh = binding.recyclerCanais.findViewHolderForAdapterPosition(pos)
                    vh?.itemView?.requestFocus()
                }, 50)
            } else {
                focarPrimeiroCanal()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCanaisBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Glide.with(this) ties the GIF request to the fragment's lifecycle, so it stops when the
        // fragment does.
        Glide.with(this).asGif().load(R.drawable.loader).into(binding.progressBar)

        // Order matters: the player needs the inflated preview view, and the observers registered
        // last write into the adapters created before them.
        setupPlayerManager()
        setupRecyclerViews()
        observeViewModel()

        // Bound to viewLifecycleOwner, so it is removed with the view. Priority: pop the back
        // stack, then leave the picker, then confirm exit; finishAffinity closes the activities in
        // this task.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (parentFragmentManager.backStackEntryCount > 0) {
                    parentFragmentManager.popBackStack()
                } else if (uiMode == UiMode.CATEGORY_PICKER) {
                    // se estiver no seletor, voltar pra lista de canais
                    sairDoSeletorCategorias()
                } else {
                    AlertDialog.Builder(requireContext()).setTitle("Sair").setMessage("Tem certeza que deseja sair do aplicativo?")
                        .setPositiveButton("Sim") { _, _ -> requireActivity().finishAffinity() }
                        .setNegativeButton("Não") { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
        })
    }

    /**
     * Declared as a property initializer so registration happens during fragment creation, before
     * the fragment is started. On return it clears the fullscreen flag and moves the shared player
     * back into the preview view before resuming it.
     */
    private val playerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (_binding == null) return@registerForActivityResult

        launchingFullscreen = false

        PlayerHolder.getPlayer()?.let { exo ->
            PlayerView.switchTargetView(exo, null, binding.exoPlayerView)
        }

        if (result.resultCode == Activity.RESULT_OK) {
            // -1 stands for no data or no extra; 0 is a valid position and seeks to the start.
            val pos = result.data?.getLongExtra("extra_return_position", -1L) ?: -1L
            if (pos >= 0L) {
                binding.exoPlayerView.player?.seekTo(pos)
                binding.exoPlayerView.player?.play()
            } else {
                playerManager.play()
            }
        } else {
            playerManager.play()
        }

        focarCanalSelecionado()
    }

    /**
     * Primary and fallback URLs used to open fullscreen; null until a reproduzirCanal call gets
     * past its credential check.
     */
    private var currentStreamUrls: Pair<String, String>? = null

    private fun setupPlayerManager() {
        playerManager = PlayerManager(requireContext(), binding.exoPlayerView)
        // FILL stretches the video to the view, ignoring aspect ratio, and the controller is
        // hidden so the preview shows no playback controls.
        binding.exoPlayerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        binding.exoPlayerView.useController = false
        // Registering the player here, when playback is ready, is what lets onResume and
        // fullscreen find it through PlayerHolder.
        playerManager.onPlaybackReady = {
            binding.progressBar.visibility = View.GONE
            // Preview alive
            (binding.exoPlayerView.player as? ExoPlayer)?.let { PlayerHolder.setPlayer(it) }
        }
        playerManager.onPlaybackError = { msg ->
            binding.progressBar.visibility = View.GONE
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /** Flag para não pausar o preview quando estamos movendo a surface pro fullscreen */
    private var launchingFullscreen: Boolean = false

    private fun setupRecyclerViews() {
        // Adapter do topo (apenas exibe a categoria/canal atual). Clique abre seletor de categorias.
        categoriaAdapter = CategoriaAdapter(emptyList()) { _ ->
            entrarNoSeletorCategorias()
        }
        // The top bar always holds exactly one item, built by
        // atualizarTopoComCategoriaSelecionada.
        binding.recyclerCategorias.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerCategorias.adapter = categoriaAdapter
        binding.recyclerCategorias.post { binding.recyclerCategorias.scrollToPosition(0) }

        // Adapter da lista (quando em CATEGORY_PICKER): mostra categorias e seleciona -> volta pra CHANNELS e foca canal atual
        categoriasNaListaAdapter = CategoriaAdapter(emptyList()) { cat ->
            if (isFavoritosCategoria(cat)) {
                // Favorites draw from AppStorage.canais when it is non-empty, otherwise from the
                // current filtered streams, so they are not limited to the last category.
                mostrandoFavoritos = true
                val origem: List<LiveStream>? = AppStorage.canais.takeIf { it.isNotEmpty() }
                val base = origem ?: (viewModel.filteredStreams.value ?: emptyList())
                aplicarFiltroFavoritos(base)
                categoriaSelecionada = cat
            } else {
                mostrandoFavoritos = false
                // Only starts filtering; the filteredStreams observer later puts the result into
                // canalAdapter.
                viewModel.selectCategory(cat) // filtra streams
                categoriaSelecionada = cat
            }
            // após escolher, voltamos para canais e focamos a lista de canais
            pendingFocusToChannels = true
            // pendingFocusToChannels is set first so that leaving the picker requests focus on the
            // channel list and the next stream emission focuses the selected row.
            sairDoSeletorCategorias()
        }

        canalAdapter = CanalAdapter(
            emptyList(),
            { canal ->
                // se já está tocando o mesmo preview, abre fullscreen
                if (canalAtualPreview != null && canal.streamId == canalAtualPreview?.streamId) {
                    // Only reached when the clicked channel is the one already previewing.
                    if (currentStreamUrls != null) {
                        focarCanalSelecionado()
                        val (primary, fallback) = currentStreamUrls!!

                        // Set before launching so that onPause, which runs as PlayerActivity comes
                        // up, does not pause the player being handed over.
                        launchingFullscreen = true

                        // The start position is read while the preview view still holds the
                        // player; then the player leaves that view so PlayerActivity can attach it
                        // to its own.
                        val startPosition = binding.exoPlayerView.player?.currentPosition ?: 0L
                        PlayerHolder.getPlayer()?.let { exo ->
                            PlayerView.switchTargetView(exo, binding.exoPlayerView, null)
                        }
                        // PlayerActivity receives both URLs and the start position, so it can
                        // continue from where the preview was.
                        val intent = Intent(activity, PlayerActivity::class.java)
                            .putExtra("extra_primary_url", primary)
                            .putExtra("extra_fallback_url", fallback)
                            .putExtra("extra_start_position", startPosition)
                        playerLauncher.launch(intent)
                    }

                } else {
                    // The PIN prompt answers through a callback, so playback starts only after it
                    // returns ok. canalAtualPreview is assigned after reproduzirCanal; the EPG
                    // request started there compares against it only after its network call
                    // returns, by which time it holds this channel.
                    if (PinProtector.canalEhAdulto(canal.name)) {
                        PinProtector.solicitarPin(requireActivity()) { ok ->
                            if (ok) {
                                reproduzirCanal(canal)
                                canalAtualPreview = canal
                                atualizarTopoComCategoriaSelecionada()
                                focarCanalSelecionado()
                            } else {
                                Toast.makeText(context, "PIN incorreto. Acesso negado.", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        reproduzirCanal(canal)
                        canalAtualPreview = canal
                        atualizarTopoComCategoriaSelecionada()
                        focarCanalSelecionado()
                    }
                }
            },
            onFavoriteToggled = { _, _ ->
                if (mostrandoFavoritos) {
                    val origem: List<LiveStream>? = AppStorage.canais.takeIf { it.isNotEmpty() }
                    val base = origem ?: (viewModel.filteredStreams.value ?: emptyList())
                    aplicarFiltroFavoritos(base)
                }
            }
        )

        binding.recyclerCanais.layoutManager = LinearLayoutManager(context)
        binding.recyclerCanais.adapter = canalAdapter

        // Handles only key-down events. D-pad up when the first fully visible row is 0, or -1
        // because none is fully visible, moves focus to the top bar and consumes the key; other
        // keys pass through.
        binding.recyclerCanais.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    val lm = binding.recyclerCanais.layoutManager as LinearLayoutManager
                    val first = lm.findFirstCompletelyVisibleItemPosition()
                    if (first <= 0) {
                        binding.recyclerCategorias.getChildAt(0)?.requestFocus() ?: binding.recyclerCategorias.requestFocus()
                        true
                    } else false
                }
                else -> false
            }
        }

        // Clique na barra superior (não no item) entra no seletor
        binding.recyclerCategorias.setOnClickListener { entrarNoSeletorCategorias() }
    }

    private fun observeViewModel() {
        viewModel.categories.observe(viewLifecycleOwner) { categorias ->
            // construir lista de categorias para o seletor
            val categoriasTipadas = categorias.filterIsInstance<LiveCategory>().toMutableList<Categorizable>()
            val favoritos: Categorizable = object : Categorizable {
                override val categoryId: String get() = FAVORITOS_ID
                override val categoryName: String get() = FAVORITOS_NOME
            }
            categoriasTipadas.add(0, favoritos)

            // alimenta o adapter de lista (usado no CATEGORY_PICKER)
            categoriasNaListaAdapter.updateData(categoriasTipadas)

            // inicializar a categoria selecionada do topo (quando ainda não houver)
            if (categoriaSelecionada == null && categoriasTipadas.isNotEmpty()) {
                // Defaults to index 1, the first server category, or to favorites when there are
                // none. This only sets the label; it does not call selectCategory.
                categoriaSelecionada = categoriasTipadas.getOrNull(1) ?: categoriasTipadas.first()
            }
            atualizarTopoComCategoriaSelecionada()
        }

        // Posted so the update runs after any pending layout of the list; pendingFocusToChannels
        // is cleared only after the focus attempt runs.
        viewModel.filteredStreams.observe(viewLifecycleOwner) { canais ->
            binding.recyclerCanais.post {
                if (mostrandoFavoritos) {
                    val origem: List<LiveStream>? = AppStorage.canais.takeIf { it.isNotEmpty() }
                    // In favorites mode each emission re-filters, from AppStorage.canais when
                    // non-empty, else from the new streams.
                    aplicarFiltroFavoritos(origem ?: canais)
                    if (pendingFocusToChannels && uiMode == UiMode.CHANNELS) {
                        binding.recyclerCanais.post {
                            focarCanalSelecionado()
                            pendingFocusToChannels = false
                        }
                    }
                } else {
                    // Em CHANNELS atualizamos a lista de canais
                    if (uiMode == UiMode.CHANNELS) {
                        // In CATEGORY_PICKER this update is skipped, so the channel adapter keeps
                        // its older data until the next emission arrives in CHANNELS.
                        canalAdapter.updateData(canais)
                        if (pendingFocusToChannels) {
                            binding.recyclerCanais.post {
                                focarCanalSelecionado()
                                pendingFocusToChannels = false
                            }
                        }
                    }
                }
            }
        }

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        viewModel.error.observe(viewLifecycleOwner) { err ->
            Toast.makeText(context, err, Toast.LENGTH_LONG).show()
        }
    }

    // ====== seletor de categorias na lista ======

    private fun entrarNoSeletorCategorias() {
        // The picker swaps the adapter of the same RecyclerView instead of showing another view,
        // so the D-pad stays on one list.
        if (_binding == null) return
        uiMode = UiMode.CATEGORY_PICKER
        binding.recyclerCanais.adapter = categoriasNaListaAdapter
        atualizarTopoComCategoriaSelecionada()
    }

    private fun sairDoSeletorCategorias() {
        if (_binding == null) return
        uiMode = UiMode.CHANNELS
        // Reattaching canalAdapter restores its data and selectedPosition, which the focus helpers
        // rely on.
        binding.recyclerCanais.adapter = canalAdapter
        atualizarTopoComCategoriaSelecionada()
        if (pendingFocusToChannels) {
            binding.recyclerCanais.post { binding.recyclerCanais.requestFocus() }
        }
    }

    // ====== topo (exibição) ======

    private fun atualizarTopoComCategoriaSelecionada() {
        // Nothing is shown until a category exists. The wrapper keeps the id and only prefixes the
        // name.
        val cat = categoriaSelecionada ?: return
        categoriaAdapter.updateData(listOf(object : Categorizable {
            override val categoryId: String get() = cat.categoryId
            override val categoryName: String get() = "Categoria: ${cat.categoryName}"
        }))
    }

    private fun atualizarTopoComCanal(canal: LiveStream) {
        // Mantém visível o canal que está tocando (ou selecionado)
        canalSelecionadoNoTopo = canal
        categoriaAdapter.updateData(listOf(object : Categorizable {
            override val categoryId: String get() = canal.streamId.toString()
            override val categoryName: String get() = "Canal: ${canal.name}"
        }))
    }

    /**
     * Favorite ids are strings compared with streamId.toString(); the output keeps the source
     * order and may be empty.
     */
    private fun aplicarFiltroFavoritos(base: List<LiveStream>? = null) {
        val ctx = requireContext()
        val fonteCanais = base ?: (viewModel.filteredStreams.value ?: emptyList())
        val favoritosIds = FavoritesManager.getFavoriteLiveIds(ctx)
        val canaisFavoritos = fonteCanais.filter { favoritosIds.contains(it.streamId.toString()) }
        canalAdapter.updateData(canaisFavoritos)
    }

    private fun isFavoritosCategoria(cat: Categorizable): Boolean =
        cat.categoryId == FAVORITOS_ID || cat.categoryName.equals(FAVORITOS_NOME, ignoreCase = true)

    // Preview que está tocando
    private var canalAtualPreview: LiveStream? = null

    /**
     * Clears the EPG and starts its fetch before checking the credentials, so the fetch is
     * launched even when the method then returns early.
     */
    private fun reproduzirCanal(canal: LiveStream) {
        binding.progressBar.visibility = View.VISIBLE
        binding.txtNomeCanal.text = canal.name
        limparEpgInfo()
        buscarEpgParaCanal(canal)
        val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val username = prefs.getString("username", "")
        val password = prefs.getString("password", "")
        val baseUrl  = prefs.getString("baseUrl", "")
        if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
            Toast.makeText(context, "Erro nos dados do usuário ou URL.", Toast.LENGTH_LONG).show()
            return
        }
        // Only scheme and authority are kept, and any path in baseUrl is dropped. For http the
        // fallback differs only by using https; for https or any other scheme both URLs are equal.
        val baseUri = Uri.parse(baseUrl)
        val scheme = baseUri.scheme ?: "http"
        val host = baseUri.authority ?: ""
        val primary = "$scheme://$host/live/$username/$password/${canal.streamId}.m3u8"
        val alternateScheme = if (scheme == "http") "https" else scheme
        val fallback = "$alternateScheme://$host/live/$username/$password/${canal.streamId}.m3u8"
        currentStreamUrls = primary to fallback
        // PlayerManager gets the raw credentials and baseUrl; the two URLs built above are only
        // used for the fullscreen hand-off.
        playerManager.playChannel(canal, username, password, baseUrl)

        // registra ExoPlayer global
        (binding.exoPlayerView.player as? ExoPlayer)?.let { PlayerHolder.setPlayer(it) }

        // Focus follows the newly played row so the D-pad does not jump elsewhere.
        focarCanalSelecionado()
    }

    override fun onResume() {
        super.onResume()
        // Posted so it runs after layout. It resumes only if a preview was chosen, then takes the
        // shared player back from any fullscreen view.
        binding.recyclerCanais.post {
            if (canalAtualPreview != null) playerManager.play()

            // voltando do fullscreen pro preview
            PlayerHolder.getPlayer()?.let { exo ->
                PlayerView.switchTargetView(exo, null, binding.exoPlayerView)
            }
            focarCanalSelecionado()
        }
    }


    override fun onPause() {
        super.onPause()
        // Pausing is skipped while the player is being handed to PlayerActivity, since the same
        // instance keeps playing there.
        if (!launchingFullscreen) playerManager.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released before the binding is dropped; after this, binding access throws
        // until the next onCreateView.
        playerManager.release()
        _binding = null
    }

    /**
     * Caller must invoke this only while the view exists, because binding throws otherwise.
     */
    fun requestInitialFocus() { binding.recyclerCanais.requestFocus() }

    private fun buscarEpgParaCanal(canal: LiveStream) {
        val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val user = prefs.getString("username", "") ?: ""
        val pass = prefs.getString("password", "") ?: ""
        // Runs in the ViewModel's scope, which outlives this view, so the UI helpers it calls
        // check view first.
        viewModel.viewModelScope.launch {
            try {
                val response = RetrofitClient.api.getShortEpg(user, pass, streamId = canal.streamId)
                // A guide that arrives after another channel was chosen is dropped.
                if (canal.streamId != canalAtualPreview?.streamId) return@launch
                if (response.isSuccessful) {
                    val epgList = response.body()?.epgListings
                    atualizarUiComEpg(epgList)
                } else {
                    limparEpgInfo("Falha ao buscar programação")
                }
            } catch (e: Exception) {
                // Errors for a channel that is no longer previewed are ignored, like late
                // successful responses.
                if (canal.streamId == canalAtualPreview?.streamId) limparEpgInfo("Erro de conexão com EPG")
            }
        }
    }

    /**
     * The first listing is treated as now and the second as next. Timestamps are in seconds and
     * become milliseconds for Date; for example, 3600 becomes 3600000. They are formatted as HH:mm
     * in the device's default time zone.
     */
    private fun atualizarUiComEpg(epgList: List<EpgListing>?) {
        if (view == null) return
        if (epgList != null && epgList.isNotEmpty()) {
            val currentProgram = epgList[0]
            val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            val startTime = timeFormat.format(Date(currentProgram.startTimestamp * 1000L))
            val currentTitle = decodeEpgText(currentProgram.title)
            binding.txtEpgAgora.text = "Agora ($startTime): $currentTitle"
            binding.txtEpgAgora.visibility = View.VISIBLE
            if (epgList.size > 1) {
                val nextProgram = epgList[1]
                val nextStartTime = timeFormat.format(Date(nextProgram.startTimestamp * 1000L))
                val nextTitle = decodeEpgText(nextProgram.title)
                binding.txtEpgProximo.text = "A seguir ($nextStartTime): $nextTitle"
                binding.txtEpgProximo.visibility = View.VISIBLE
            } else {
                binding.txtEpgProximo.visibility = View.GONE
            }
        } else {
            limparEpgInfo("Programação não disponível")
        }
    }

    /**
     * An empty message hides the now line as well as the next line.
     */
    private fun limparEpgInfo(mensagem: String = "") {
        if (view == null) return
        binding.txtEpgAgora.text = mensagem
        binding.txtEpgAgora.visibility = if (mensagem.isNotEmpty()) View.VISIBLE else View.GONE
        binding.txtEpgProximo.visibility = View.GONE
    }

    /**
     * Text counts as Base64 only if its length is a multiple of 4 and it contains only Base64
     * characters. A title containing a space never matches and goes straight to htmlClean.
     */
    private fun decodeEpgText(text: String?): String {
        if (text.isNullOrBlank()) return ""
        val trimmed = text.trim()
        val looksLikeBase64 = trimmed.length % 4 == 0 && trimmed.matches(Regex("^[A-Za-z0-9+/=\\r\\n]+$"))
        return if (looksLikeBase64) {
            try {
                val decoded = String(Base64.decode(trimmed, Base64.DEFAULT), Charsets.UTF_8).trim()
                val sanitized = htmlClean(decoded)
                // Fallback order: decoded and cleaned text, then decoded raw text, then the
                // original trimmed input.
                if (sanitized.isNotBlank()) sanitized else decoded.ifBlank { trimmed }
            } catch (ignored: Exception) {
                htmlClean(trimmed)
            }
        } else {
            htmlClean(trimmed)
        }
    }

    /**
     * Strips tags and decodes entities, using FROM_HTML_MODE_LEGACY from API 24 and the older
     * one-argument form below it; any exception returns the input unchanged.
     */
    private fun htmlClean(src: String): String = try {
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(src, Html.FROM_HTML_MODE_LEGACY).toString().trim()
        else Html.fromHtml(src).toString().trim()
    } catch (ignored: Exception) { src }

    /**
     * Forces the list to the top, focuses row 0 if its holder exists, and otherwise focuses the
     * list itself, then tries row 0 once more after the next layout pass.
     */
    private fun focarPrimeiroCanal() {
        if (_binding == null || uiMode != UiMode.CHANNELS) return

        binding.recyclerCanais.post {
            // Garante posição 0 (scrollToPosition pode demorar)
            (binding.recyclerCanais.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)

            val tryFocus = {
                val vh = binding.recyclerCanais.findViewHolderForAdapterPosition(0)
                (vh?.itemView ?: binding.recyclerCanais).requestFocus()
            }

            // 1ª tentativa: se o VH existir, foca; senão, foca o container
            val vh = binding.recyclerCanais.findViewHolderForAdapterPosition(0)
            if (vh?.itemView != null) vh.itemView.requestFocus()
            else {
                binding.recyclerCanais.requestFocus()
                // 2ª tentativa depois do layout
                binding.recyclerCanais.post { tryFocus() }
            }
        }
    }
}
