/*
 * Shows the movie catalog as a vertical category list beside a four-column grid of movies, both
 * filled from CacheManager data that is read when the view is built. Choosing a category filters
 * the cached stream list in memory. Two made-up categories go ahead of the cached ones:
 * "favorites", which matches ids from FavoritesManager, and "recent", which sorts by the added
 * field inside a 30-day window. Tapping a movie passes adult titles through PinProtector, then
 * opens a details dialog that shows cached fields at once and replaces them with a network lookup.
 * From the dialog the user can toggle the favorite or start VodPlayerActivity, and the last chosen
 * category is applied again on resume.
 */
package com.fenberex.xtpro.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenberex.xtpro.R
import com.fenberex.xtpro.activities.VodPlayerActivity
import com.fenberex.xtpro.adapters.CategoriaAdapter
import com.fenberex.xtpro.adapters.VodStreamAdapter
import com.fenberex.xtpro.models.VodCategory
import com.fenberex.xtpro.models.VodStream
import com.fenberex.xtpro.network.RetrofitClient
import com.fenberex.xtpro.utils.CacheManager
import com.fenberex.xtpro.utils.FavoritesManager
import com.fenberex.xtpro.utils.PinProtector

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilmesFragment : Fragment() {

    private lateinit var rvCategorias: RecyclerView
    private lateinit var rvFilmes: RecyclerView
    /**
     * Full cached movie list; every filter reads from this list and never from what the adapter
     * currently shows.
     */
    private var vodStreams: List<VodStream> = emptyList()
    private lateinit var filmesAdapter: VodStreamAdapter
    /**
     * Remembered so onResume can run the same filter again, for example after favorites changed in
     * the dialog.
     */
    private var lastSelectedCategory: VodCategory? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_filmes, container, false)
        rvCategorias = view.findViewById(R.id.rvCategorias)
        rvFilmes = view.findViewById(R.id.rvFilmes)
        // A null cache becomes an empty list, so every filter then yields an empty grid instead of
        // failing.
        vodStreams = CacheManager.loadVodStreams(requireContext()) ?: emptyList()
        Log.d("FilmesFragment", "Total de streams de VOD (filmes) carregados do cache: ${vodStreams.size}")
        setupFilmesRecyclerView()
        setupCategoriasRecyclerView()
        return view
    }

    private fun setupCategoriasRecyclerView() {
        val vodCategories: List<VodCategory> = CacheManager.loadVodCategories(requireContext()) ?: emptyList()
        Log.d("FilmesFragment", "Total de categorias de VOD (filmes) carregadas do cache: ${vodCategories.size}")
        val categoriasComFavoritos = mutableListOf<VodCategory>()
        // Adiciona categoria especial de favoritos
        categoriasComFavoritos.add(VodCategory(categoryId = "favorites", categoryName = "Favoritos", parentId = -1))
        // Adiciona categoria especial de recentes
        categoriasComFavoritos.add(VodCategory(categoryId = "recent", categoryName = "Recentes Lancados", parentId = -1))
        categoriasComFavoritos.addAll(vodCategories)
        // The adapter hands back Any, so the is-check ignores anything that is not a VodCategory.
        val adapter = CategoriaAdapter(categoriasComFavoritos) { categoria: Any ->
            if (categoria is VodCategory) {
                Log.d("FilmesFragment", "Categoria selecionada: ${categoria.categoryName} (ID: ${categoria.categoryId})")
                lastSelectedCategory = categoria
                filterFilmesByCategory(categoria)
            }
        }
        rvCategorias.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvCategorias.adapter = adapter
        // Seleciona automaticamente a terceira categoria (índice 2)
        if (categoriasComFavoritos.isNotEmpty()) {
            // The two special entries are always present, so index 2 is the first cached category.
            // When the cache had no categories, the fallback to index 1 selects "recent".
            val terceiraCategoria = categoriasComFavoritos.getOrNull(2) ?: categoriasComFavoritos.getOrNull(1)
            if (terceiraCategoria != null) {
                filterFilmesByCategory(terceiraCategoria)
                lastSelectedCategory = terceiraCategoria
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is bound to viewLifecycleOwner, so it is removed when the view is destroyed
        // and cannot outlive it.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Fragments on the back stack are popped first. Only a press with nothing to
                    // pop asks whether to leave the app.
                    if (parentFragmentManager.backStackEntryCount > 0) {
                        parentFragmentManager.popBackStack()
                    } else {
                        showExitConfirmation()
                    }
                }
            }
        )
        setupFilmesRecyclerView()
        setupCategoriasRecyclerView()
    }

    private fun showExitConfirmation() {
        AlertDialog.Builder(requireContext())
            .setTitle("Sair")
            .setMessage("Tem certeza que deseja sair do aplicativo?")
            .setPositiveButton("Sim") { _: android.content.DialogInterface, _: Int ->
                requireActivity().finishAffinity()
            }
            .setNegativeButton("Não") { dialog: android.content.DialogInterface, _: Int ->
                dialog.dismiss()
            }
            .show()
    }

    private fun setupFilmesRecyclerView() {
        // The adapter starts empty. Rows only appear once filterFilmesByCategory runs updateData
        // on it.
        filmesAdapter = VodStreamAdapter(emptyList()) { filme: VodStream ->
            Log.d("FilmesFragment", "Clique no filme: ${filme.name}")
            // Verificar se o filme é adulto e solicitar PIN, se necessário
            if (PinProtector.canalEhAdulto(filme.name)) {
                // The dialog opens only after the PIN callback reports success. A refusal just
                // logs and leaves the screen as it is.
                PinProtector.solicitarPin(requireContext()) { autorizado ->
                    if (autorizado) {
                        showMovieDetailsModal(filme)
                    } else {
                        Log.d("FilmesFragment", "Acesso negado por PIN.")
                    }
                }
            } else {
                showMovieDetailsModal(filme)
            }
        }
        rvFilmes.layoutManager = GridLayoutManager(requireContext(), 4) // 4 colunas
        rvFilmes.adapter = filmesAdapter
    }

    private fun showMovieDetailsModal(vod: VodStream) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.modal_filme_detalhes)

        // Configurar fundo transparente do diálogo
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val imgCapa = dialog.findViewById<ImageView>(R.id.imgCapaFilme)
        val txtTitulo = dialog.findViewById<TextView>(R.id.txtTituloPrincipal)
        val txtSubtitulo = dialog.findViewById<TextView>(R.id.txtSubtitulo)
        val txtDuracao = dialog.findViewById<TextView>(R.id.txtDuracao)
        val txtSinopse = dialog.findViewById<TextView>(R.id.txtSinopse)
        val btnReproduzir = dialog.findViewById<Button>(R.id.btnReproduzir)
        val btnCancelar = dialog.findViewById<Button>(R.id.btnCancelar)
        val btnFavoritar = dialog.findViewById<ImageButton>(R.id.btnFavoritar)
        val btnFechar = dialog.findViewById<ImageButton>(R.id.btnFechar)

        // Definir informações do filme
        Glide.with(requireContext()).load(vod.streamIcon).placeholder(R.drawable.ic_placeholder).into(imgCapa)
        txtTitulo.text = vod.name
        txtSubtitulo.text = "${vod.genre ?: "Gênero desconhecido"} - ${vod.releaseYear}"
        txtDuracao.text = "Duração: ${vod.duration ?: "Não disponível"}"
        // The subtitle and duration set just above are placeholders from the cached stream, and
        // this asynchronous lookup may overwrite them.
        fetchVodDetails(vod.streamId, txtSinopse, txtSubtitulo, txtDuracao)

        // Configurar botões
        btnReproduzir.setOnClickListener {
            dialog.dismiss()
            openVodPlayer(vod)
        }
        btnCancelar.setOnClickListener { dialog.dismiss() }
        btnFechar.setOnClickListener { dialog.dismiss() }

        // Verificar se já é favorito movies
        var isFavoriteMovie = FavoritesManager.isFavoriteMovie(requireContext(), vod.streamId.toString())
        updateFavoriteButton(btnFavoritar, isFavoriteMovie)

        // isFavoriteMovie is a local captured by this listener, so each tap flips it and the
        // stored favorite in turn, starting from the value read when the dialog opened.
        btnFavoritar.setOnClickListener {
            // Toggle favorito movies
            val newState = !isFavoriteMovie
            if (newState) {
                FavoritesManager.addFavoriteMovie(requireContext(), vod.streamId.toString())
            } else {
                FavoritesManager.removeFavoriteMovie(requireContext(), vod.streamId.toString())
            }
            isFavoriteMovie = newState
            updateFavoriteButton(btnFavoritar, newState)
        }

        dialog.show()

        // Definir tamanho customizado para o diálogo (90% da largura e 80% da altura da tela)
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.9).toInt(),
            (resources.displayMetrics.heightPixels * 0.8).toInt()
        )
    }

    /**
     * Filled icon tinted with colorAccent for a favorite, outlined white icon otherwise.
     */
    private fun updateFavoriteButton(button: ImageButton, isFavorite: Boolean) {
        if (isFavorite) {
            button.setImageResource(R.drawable.ic_favorite)
            button.imageTintList = android.content.res.ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.colorAccent)
            )
        } else {
            button.setImageResource(R.drawable.ic_favorite_border)
            button.imageTintList = android.content.res.ColorStateList.valueOf(
                Color.WHITE
            )
        }
    }

    private fun formatDuration(duration: String?): String {
        return if (duration.isNullOrEmpty()) "Duração não disponível" else {
            try {
                val seconds = duration.toInt()
                val hours = seconds / 3600
                val minutes = (seconds % 3600) / 60
                val secs = seconds % 60
                String.format("%02d:%02d:%02d", hours, minutes, secs)
            } catch (e: NumberFormatException) {
                duration
            }
        }
    }

    /**
     * Runs on Dispatchers.IO in the view's lifecycle scope, so the request is cancelled when the
     * view is destroyed. The text views are only written on Main. Missing stored credentials or
     * baseUrl end it silently and leave the values shown earlier. A non-successful response also
     * changes nothing.
     */
    private fun fetchVodDetails(vodId: Int, sinopseTextView: TextView, subtituloTextView: TextView, duracaoTextView: TextView) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val sharedPref = requireContext().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
                val username = sharedPref.getString("username", "")
                val password = sharedPref.getString("password", "")
                val baseUrl = sharedPref.getString("baseUrl", "")

                if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) return@launch

                // The client is configured with the stored baseUrl on every call, before the
                // request is made.
                RetrofitClient.configureRetrofit(baseUrl)
                val response = RetrofitClient.api.getVodInfo(username, password, vodId = vodId)

                if (response.isSuccessful) {
                    val vodInfoResponse = response.body()
                    withContext(Dispatchers.Main) {
                        if (vodInfoResponse != null) {
                            val info = vodInfoResponse.info
                            // The plot is preferred, then the description, then a fixed text.
                            val sinopse = info?.plot ?: info?.description ?: "Sinopse não disponível."
                            sinopseTextView.text = sinopse

                            val genero = info?.genre ?: "Gênero desconhecido"
                            // Release date, then the alternate release date, then the movie data
                            // year, then an empty string. A value containing a dash keeps only its
                            // first four characters, a bare year passes through, and an empty
                            // string becomes N/A.
                            val ano = info?.releaseDate ?: info?.releaseDateAlt ?: vodInfoResponse.movieData?.year ?: ""
                            val anoFormatado = if (ano.isNotEmpty()) {
                                if (ano.contains("-")) ano.take(4) else ano
                            } else {
                                "N/A"
                            }
                            subtituloTextView.text = "$genero - $anoFormatado"

                            // A non-empty duration string wins. Next, durationSecs is formatted as
                            // seconds and then episodeRunTime as minutes. If all are missing, the
                            // result is null and the fallback text is shown.
                            val duracao = info?.duration?.takeIf { it.isNotEmpty() } ?: (info?.durationSecs?.let { formatDurationFromSeconds(it) }) ?: (info?.episodeRunTime?.let { formatDurationFromMinutes(it) })
                            duracaoTextView.text = duracao?.let { "Duração: $it" } ?: "Duração não disponível"
                        } else {
                            sinopseTextView.text = "Sinopse não disponível."
                            subtituloTextView.text = "Informações não disponíveis"
                            duracaoTextView.text = "Duração não disponível"
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure in reading preferences, the request or the parsing lands here, and
                // all three fields show error texts.
                withContext(Dispatchers.Main) {
                    sinopseTextView.text = "Sinopse não disponível."
                    subtituloTextView.text = "Erro ao carregar informações"
                    duracaoTextView.text = "Erro ao carregar duração"
                }
            }
        }
    }

    /**
     * Splits whole seconds into zero-padded h:m:s, for example 5400 becomes "01:30:00". Hours are
     * not capped at 24.
     */
    private fun formatDurationFromSeconds(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, secs)
    }

    /**
     * Treats the value as minutes, so 95 becomes "01:35:00" with the seconds always 00.
     */
    private fun formatDurationFromMinutes(minutes: Int): String {
        val hours = minutes / 60
        val mins = minutes % 60
        return String.format("%02d:%02d:00", hours, mins)
    }

    private fun filterFilmesByCategory(category: VodCategory) {
        // Returns without effect if the grid has no VodStreamAdapter yet.
        val adapter = rvFilmes.adapter as? VodStreamAdapter ?: return
        val filteredFilmes = when (category.categoryId) {
            "favorites" -> {
                // Favorites are matched by streamId as a string, the same key the details dialog
                // stores.
                val favoriteIds = FavoritesManager.getFavoriteMovieIds(requireContext())
                vodStreams.filter { favoriteIds.contains(it.streamId.toString()) }
            }
            "recent" -> getRecentVodStreams(30, 120)
            else -> vodStreams.filter { it.categoryId == category.categoryId }
        }
        Log.d("FilmesFragment", "Filmes encontrados para a categoria '${category.categoryName}': ${filteredFilmes.size}")
        adapter.updateData(filteredFilmes)
    }

    private fun openVodPlayer(vod: VodStream) {
        val intent = Intent(requireContext(), VodPlayerActivity::class.java)
        intent.putExtra("extra_vod_name", vod.name)
        intent.putExtra("extra_vod_id", vod.streamId)
        intent.putExtra("extra_vod_ext", vod.containerExtension)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Reaplica o filtro da última categoria selecionada
        lastSelectedCategory?.let { category ->
            filterFilmesByCategory(category)
        }
    }

    private fun parseAddedMillis(added: String?): Long {
        if (added == null) return 0L
        // Null, blank or non-numeric values become 0, which getRecentVodStreams treats as "no
        // date".
        val number = added.trim().toLongOrNull() ?: return 0L
        // Heuristica: valores >= 10^10 sao ms; valores entre 10^9 e 10^10 sao segundos.
        if (number in 1_000_000_000..9_999_999_999) return number * 1000
        return number
    }

    private fun getRecentVodStreams(days: Int = 30, limit: Int = 100): List<VodStream> {
        val nowMillis = System.currentTimeMillis()
        // 30 days gives 30 × 86,400,000 = 2,592,000,000 ms before now.
        val cutoff = nowMillis - (days.toLong() * 24L * 60L * 60L * 1000L)

        return vodStreams
            .asSequence()
            // Ordena pelos mais recentes primeiro (quando o campo "added" existe)
            .sortedByDescending { parseAddedMillis(it.added) }
            // Filtra por janela de recencia quando possivel; se nao houver dado, ainda entra
            .filter {
                val addedMillis = parseAddedMillis(it.added)
                // Undated entries are kept, so when few streams carry dates the list can be mostly
                // undated titles in their existing order.
                addedMillis == 0L || addedMillis >= cutoff
            }
            .take(limit)
            .toList()
    }
}
