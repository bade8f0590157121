/*
 * Shows the children's part of a cached video-on-demand catalogue. Categories whose names contain
 * any of a fixed list of keywords go in a vertical list, and the streams of the chosen category
 * fill a four-column grid. Both lists are read from CacheManager on every setup, and the first
 * matching category is applied as the default filter. Tapping a stream opens a details dialog that
 * starts with fixed texts, which are then refreshed by an API call made off the main thread. From
 * the dialog the user can toggle the stream as a favorite or start the player activity, and the
 * back key either pops the fragment stack or asks to leave the app.
 */
package com.fenberex.xtpro.fragments

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KidsFragment : Fragment() {

    private lateinit var rvCategorias: RecyclerView
    private lateinit var rvKids: RecyclerView
    private lateinit var kidsAdapter: VodStreamAdapter
    /**
     * Full cached stream list, loaded in onCreateView; every category filter works on this list,
     * which is empty when the cache returns null.
     */
    private var vodStreams: List<VodStream> = listOf()

    // Palavras-chave para identificar categorias infantis
    private val kidsKeywords = listOf(
        "kids", "infantil", "infantis", "desenho", "desenhos", 
        "cartoon", "cartoons", "animado", "animados", "animation", "animação", "animações",
        "child", "children", "baby", "bebê", "bebes", "crianca", "criancas", "criança", "crianças",
        "junior", "júnior", "teen", "nick", "nickelodeon", "disney", "pixar", "panda", "boomerang",
        "minnie", "mickey", "pocoyo", "inf", "toons", "toon", "kid", "kids tv", "kidz", 
        "playkids", "nursery", "preschool", "lúdico", "ludico", "educativo", "educativos",
        "sesame", "patrulha canina", "paw patrol", "galinha pintadinha", "backyardigans",
        "peppa", "bob esponja", "spongebob", "aventura", "Aventura"
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_kids, container, false)
        
        // Inicialização das views
        rvCategorias = view.findViewById(R.id.rvCategorias)
        rvKids = view.findViewById(R.id.rvKids)
        
        // Carregar streams VOD do cache
        vodStreams = CacheManager.loadVodStreams(requireContext()) ?: emptyList()
        Log.d("KidsFragment", "Total de streams VOD carregados do cache: ${vodStreams.size}")

        // The grid must be set up first: the category setup ends by calling filterKidsByCategory,
        // which writes into kidsAdapter, a lateinit that would not yet be initialised otherwise.
        setupKidsRecyclerView()
        setupCategoriasRecyclerView()
        
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed; being created enabled, it takes the back press before the activity's default
        // handling.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // With entries on the fragment back stack, back returns to the previous fragment;
                // only at the root does it ask whether to close the app.
                if (parentFragmentManager.backStackEntryCount > 0) {
                    parentFragmentManager.popBackStack()
                } else {
                    showExitConfirmation()
                }
            }
        })
        
        // Reconfigura as listas e recarrega as categorias do cache
        setupKidsRecyclerView()
        // onViewCreated runs after onCreateView, so these calls build a new grid adapter and
        // category adapter from the cache and reapply the first-category filter, replacing the
        // ones set there.
        setupCategoriasRecyclerView()
    }

    private fun showExitConfirmation() {
        // "Sim" calls finishAffinity, closing this activity and the ones beneath it in the same
        // task; "Não" only dismisses, leaving the screen as it was.
        AlertDialog.Builder(requireContext())
            .setTitle("Sair")
            .setMessage("Tem certeza que deseja sair do aplicativo?")
            .setPositiveButton("Sim") { _, _ ->
                requireActivity().finishAffinity()
            }
            .setNegativeButton("Não") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun setupCategoriasRecyclerView() {
        // A null cache is treated like an empty one, so the list shows nothing and no default
        // filter is applied.
        val categories = CacheManager.loadVodCategories(requireContext()) ?: listOf()
        // The filter below keeps a category when any keyword occurs anywhere in its name, ignoring
        // case; for example "Desenhos Animados" passes through "desenho", and a name matching
        // several keywords is still kept once.
        Log.d("KidsFragment", "Total de categorias carregadas do cache: ${categories.size}")
        
        // Filtrar categorias que são infantis com base nas palavras-chave
        val kidsCategories = categories.filter { category ->
            kidsKeywords.any { keyword -> 
                category.categoryName.contains(keyword, ignoreCase = true) 
            }
        }
        
        // The click callback's item is checked with is VodCategory; other item types are ignored,
        // and a VodCategory re-filters the grid.
        val adapter = CategoriaAdapter(kidsCategories) { item ->
            if (item is VodCategory) {
                Log.d("KidsFragment", "Categoria selecionada: ${item.categoryName} (ID: ${item.categoryId})")
                filterKidsByCategory(item)
            }
        }

        rvCategorias.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvCategorias.adapter = adapter

        // Se houver categorias, aplique o filtro da primeira categoria por padrão
        if (kidsCategories.isNotEmpty()) {
            // Default selection: the first matching category in cache order is shown without any
            // click.
            filterKidsByCategory(kidsCategories.first())
        }
    }

    private fun setupKidsRecyclerView() {
        // The adapter starts empty; content arrives only through updateData in
        // filterKidsByCategory, and a tap opens the details dialog rather than the player.
        kidsAdapter = VodStreamAdapter(listOf()) { item ->
            Log.d("KidsFragment", "Clique no conteúdo Kids: ${item.name}")
            showMovieDetailsModal(item)
        }
        // Four fixed columns, whatever the screen width.
        rvKids.layoutManager = GridLayoutManager(requireContext(), 4)
        rvKids.adapter = kidsAdapter
    }

    /**
     * Streams are matched to the category by equality of categoryId and keep their cached order.
     */
    private fun filterKidsByCategory(category: VodCategory) {
        // Filtrar streams com base no ID da categoria
        val streams = vodStreams.filter { it.categoryId == category.categoryId }
        Log.d("KidsFragment", "Conteúdo Kids encontrado para a categoria '${category.categoryName}': ${streams.size}")
        // updateData replaces the grid's content; a category with no matching streams clears the
        // grid.
        kidsAdapter.updateData(streams)
    }

    private fun openVodPlayer(item: VodStream) {
        // The player activity receives the name, numeric stream id and container extension under
        // these extra keys, so it must read the same keys.
        val intent = Intent(requireContext(), VodPlayerActivity::class.java).apply {
            putExtra("extra_vod_name", item.name)
            putExtra("extra_vod_id", item.streamId)
            putExtra("extra_vod_ext", item.containerExtension)
        }
        startActivity(intent)
    }

    private fun showMovieDetailsModal(item: VodStream) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.modal_filme_detalhes)
        // The transparent window background leaves only the layout's own background visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Referências da interface
        val imgCapa: ImageView = dialog.findViewById(R.id.imgCapaFilme)
        val txtTitulo: TextView = dialog.findViewById(R.id.txtTituloPrincipal)
        val txtSubtitulo: TextView = dialog.findViewById(R.id.txtSubtitulo)
        val txtDuracao: TextView = dialog.findViewById(R.id.txtDuracao)
        val txtSinopse: TextView = dialog.findViewById(R.id.txtSinopse)
        val btnReproduzir: Button = dialog.findViewById(R.id.btnReproduzir)
        val btnCancelar: Button = dialog.findViewById(R.id.btnCancelar)
        val btnFavoritar: ImageButton = dialog.findViewById(R.id.btnFavoritar)
        val btnFechar: ImageButton = dialog.findViewById(R.id.btnFechar)

        // Configuração da UI
        Glide.with(requireContext())
            .load(item.streamIcon)
            .placeholder(R.drawable.ic_placeholder)
            .into(imgCapa)

        txtTitulo.text = item.name
        // Subtitle and duration first show the fixed strings from the extension functions below;
        // fetchVodDetails overwrites them when the request succeeds.
        txtSubtitulo.text = "${item.getFormattedGenre()} - ${item.getFormattedYear()}"
        txtDuracao.text = "Duração: ${item.getFormattedDuration()}"

        // The views are passed in so the asynchronous result can be written straight into this
        // dialog.
        fetchVodDetails(item.streamId, txtSinopse, txtSubtitulo, txtDuracao)

        btnReproduzir.setOnClickListener {
            dialog.dismiss()
            openVodPlayer(item)
        }

        btnCancelar.setOnClickListener { dialog.dismiss() }
        btnFechar.setOnClickListener { dialog.dismiss() }

        // isFavorite is a local var captured by the click listener, so successive taps flip it;
        // favorites are keyed by the stream id as a string.
        var isFavorite = FavoritesManager.isFavoriteMovie(requireContext(), item.streamId.toString())
        updateFavoriteButton(btnFavoritar, isFavorite)

        btnFavoritar.setOnClickListener {
            val newStatus = !isFavorite
            // A true newStatus adds the favorite and false removes it; the icon is then redrawn
            // from newStatus.
            if (newStatus) {
                FavoritesManager.addFavoriteMovie(requireContext(), item.streamId.toString())
            } else {
                FavoritesManager.removeFavoriteMovie(requireContext(), item.streamId.toString())
            }
            isFavorite = newStatus
            updateFavoriteButton(btnFavoritar, newStatus)
        }

        dialog.show()

        // The size is set once the window is showing: 90% of screen width and 80% of height, so a
        // 1920×1080 screen gives a 1728×864 dialog.
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.9).toInt(),
            (resources.displayMetrics.heightPixels * 0.8).toInt()
        )
    }

    /**
     * Favorite shows the filled icon tinted with the accent colour; otherwise the outline icon is
     * tinted white.
     */
    private fun updateFavoriteButton(button: ImageButton, isFavorite: Boolean) {
        if (isFavorite) {
            button.setImageResource(R.drawable.ic_favorite)
            button.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        } else {
            button.setImageResource(R.drawable.ic_favorite_border)
            button.imageTintList = ColorStateList.valueOf(android.graphics.Color.WHITE)
        }
    }

    /**
     * These member extensions are visible only inside this fragment and return fixed texts that do
     * not depend on the stream.
     */
    fun VodStream.getFormattedGenre(): String {
        return "Conteúdo Infantil"
    }

    fun VodStream.getFormattedYear(): String {
        return "N/A"
    }

    fun VodStream.getFormattedDuration(): String {
        return "Duração não disponível"
    }

// Método fetchVodDetails: busca dados adicionais do VOD via API e atualiza os TextViews correspondentes.
    private fun fetchVodDetails(
        vodId: Int,
        sinopseTextView: TextView,
        subtituloTextView: TextView,
        duracaoTextView: TextView
    ) {
        // The view's lifecycle scope cancels the request when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Credentials and server address come from the "UnitVPrefs" preferences; if any is
                // missing or empty the coroutine returns and the dialog keeps its initial texts.
                val sharedPreferences = requireContext().getSharedPreferences("UnitVPrefs", android.content.Context.MODE_PRIVATE)
                val username = sharedPreferences.getString("username", "")
                val password = sharedPreferences.getString("password", "")
                val baseUrl = sharedPreferences.getString("baseUrl", "")
                if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
                    return@launch
                }
                // The client is reconfigured with the stored base URL before each request, and
                // RetrofitClient.api is read only after that.
                RetrofitClient.configureRetrofit(baseUrl)
                val apiService = RetrofitClient.api
                val response = apiService.getVodInfo(username, password, vodId = vodId)
                // A non-successful HTTP response changes nothing, so the initial texts stay.
                if (response.isSuccessful) {
                    val vodDetails = response.body()
                    // The views are only touched on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        if (vodDetails != null) {
                            // Atualiza a sinopse, priorizando 'plot' e caindo para 'description' se necessário.
                            val sinopse = vodDetails.info?.plot ?: vodDetails.info?.description ?: "Sinopse não disponível."
                            sinopseTextView.text = sinopse

                            // Atualiza o gênero e ano de lançamento.
                            val genre = vodDetails.info?.genre ?: "Gênero desconhecido"
                            // Tenta obter o ano de lançamento utilizando 'releaseDate', 'releaseDateAlt' ou 'movieData?.year'
                            var year = vodDetails.info?.releaseDate ?: vodDetails.info?.releaseDateAlt ?: vodDetails.movieData?.year ?: ""
                            // Se o valor obtido vier com outro formato (ex.: "2023-???"), extraímos os quatro primeiros caracteres.
                            year = if (year.isNotEmpty()) {
                                // "2023-05-01" becomes "2023", "2023" is kept as is, and an empty
                                // value becomes "N/A".
                                if (year.contains("-")) year.take(4) else year
                            } else {
                                "N/A"
                            }
                            // For example genre "Animação" and year "2023" give "Animação - 2023".
                            subtituloTextView.text = "$genre - $year"

                            // Define a duração formatada de acordo com os dados retornados.
                            val formattedDuration = vodDetails.info?.duration?.takeIf { it.isNotEmpty() }
                                ?: vodDetails.info?.durationSecs?.let { formatDurationFromSeconds(it) }
                                ?: vodDetails.info?.episodeRunTime?.let { formatDurationFromMinutes(it) }
                            // An empty duration string falls through: with durationSecs 5400 this
                            // shows "Duração: 01:30:00", and when all three sources are absent the
                            // fixed fallback text is used.
                            duracaoTextView.text = formattedDuration?.let { "Duração: $it" } ?: "Duração não disponível"
                        } else {
                            // A successful response with a null body shows generic "not available"
                            // texts.
                            sinopseTextView.text = "Sinopse não disponível."
                            subtituloTextView.text = "Informações não disponíveis"
                            duracaoTextView.text = "Duração não disponível"
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown in the try block shows error texts for subtitle and
                // duration.
                withContext(Dispatchers.Main) {
                    sinopseTextView.text = "Sinopse não disponível."
                    subtituloTextView.text = "Erro ao carregar informações"
                    duracaoTextView.text = "Erro ao carregar duração"
                }
            }
        }
    }

    // Função para formatar a duração a partir de segundos (ex.: 6406 segundos → "01:46:46")
    private fun formatDurationFromSeconds(seconds: Long): String {
        // Hours are not wrapped at 24: 90000 seconds gives "25:00:00".
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, secs)
    }

    // Função para formatar a duração a partir de minutos (ex.: 106 minutos → "01:46:00")
    private fun formatDurationFromMinutes(minutesTotal: Int): String {
        // Seconds are always "00"; for example 45 minutes gives "00:45:00".
        val hours = minutesTotal / 60
        val minutes = minutesTotal % 60
        return String.format("%02d:%02d:00", hours, minutes)
    }
}
