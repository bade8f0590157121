/*
 * Shows one series, first from the Series passed in the fragment arguments and then from the API
 * response, which replaces the name and plot and supplies episodes grouped by season. The seasons
 * fill a horizontal list. Choosing a season rebuilds the vertical episode list and stores that
 * season's sorted episodes in currentEpisodes. Clicking an episode builds a playback queue from
 * currentEpisodes and starts the player activity. The favorite button keeps isFavorite in step
 * with FavoritesManager. serie must be read in onCreate before onViewCreated uses it.
 */
package com.fenberex.xtpro.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenberex.xtpro.R
import com.fenberex.xtpro.adapters.TemporadaAdapter
import com.fenberex.xtpro.models.Episode
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.SeriesInfo
import com.fenberex.xtpro.network.RetrofitClient
import com.fenberex.xtpro.utils.FavoritesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeriesDetalheFragment : Fragment() {

    private lateinit var imgCover: ImageView
    private lateinit var txtName: TextView
    private lateinit var txtPlot: TextView
    private lateinit var btnFavorite: Button
    private lateinit var rvTemporadas: RecyclerView
    private lateinit var rvEpisodios: RecyclerView
    private lateinit var serie: Series
    /**
     * Written on the IO coroutine after a successful response, then read on the main thread to
     * fill the views.
     */
    private var seriesInfo: SeriesInfo? = null
    /**
     * Loaded from FavoritesManager once in setupFavoriteButton, then flipped locally after each
     * add or remove instead of being read again.
     */
    private var isFavorite = false

    // ✅ Guarda a lista ATUAL de episódios (já ordenada por episodeNum)
    private var currentEpisodes: List<Episode> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The "serie" argument must hold a Series. Any other type makes this cast throw. With
            // no arguments at all, serie stays unset.
            serie = it.getSerializable("serie") as Series
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_series_detalhe, container, false)
        imgCover = root.findViewById(R.id.imgSerieCover)
        txtName = root.findViewById(R.id.txtSerieName)
        txtPlot = root.findViewById(R.id.txtSeriePlot)
        btnFavorite = root.findViewById(R.id.btnFavorite)
        rvTemporadas = root.findViewById(R.id.rvTemporadas)
        rvEpisodios = root.findViewById(R.id.rvEpisodios)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The local Series data is shown at once. The network call below later overwrites the name
        // and plot, and it alone fills the season and episode lists.
        loadSeriesDetails(serie)
        loadSeriesInfoFromApi(serie.seriesId)
        setupFavoriteButton()

        // Makes the episode list focusable and gives it the initial focus, so key navigation
        // starts there.
        rvEpisodios.isFocusable = true
        rvEpisodios.isFocusableInTouchMode = true
        rvEpisodios.requestFocus()
    }

    private fun loadSeriesDetails(serie: Series) {
        Picasso.get().load(serie.cover).into(imgCover)
        txtName.text = serie.name
        txtPlot.text = serie.plot
    }

    /** Carrega dados da série a partir da API */
    private fun loadSeriesInfoFromApi(seriesId: Int) {
        // Credentials and server address come from shared preferences. If any of the three is null
        // or empty, a toast is shown and no request is made.
        val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val username = prefs.getString("username", "")
        val password = prefs.getString("password", "")
        val baseUrl = prefs.getString("baseUrl", "")

        if (baseUrl.isNullOrEmpty() || username.isNullOrEmpty() || password.isNullOrEmpty()) {
            Toast.makeText(context, "Dados de login não encontrados.", Toast.LENGTH_LONG).show()
            return
        }

        val api = RetrofitClient.getApiForUrl(baseUrl)
        // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed. The
        // request runs on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The non-null assertions hold because the check above returned early on null or
                // empty values. The series id is sent as a string.
                val response = api.getSeriesInfo(
                    username = username!!,
                    password = password!!,
                    seriesId = seriesId.toString()
                )

                // A success status with an empty body is handled by the error branch below.
                if (response.isSuccessful && response.body() != null) {
                    seriesInfo = response.body()
                    Log.d("SeriesDetalhe", "Série carregada: ${seriesInfo?.info?.name}")

                    // Views may only be touched on the main thread. episodes maps season keys to
                    // that season's episode lists.
                    withContext(Dispatchers.Main) {
                        seriesInfo?.let {
                            txtName.text = it.info.name
                            txtPlot.text = it.info.plot
                            setupTemporadasRecyclerView(it.episodes)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // Shows the server's error body text when one exists. Otherwise a fixed
                        // message is used.
                        val errorMsg = response.errorBody()?.string() ?: "Erro ao carregar informações da série."
                        Log.e("SeriesDetalhe", "Erro na API: $errorMsg")
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                // Any thrown exception lands here, including network failures and parsing errors,
                // and the user sees a generic connection toast.
                withContext(Dispatchers.Main) {
                    Log.e("SeriesDetalhe", "Erro de conexão: ${e.message}")
                    Toast.makeText(context, "Erro de conexão ao carregar episódios", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /** Configura RecyclerView de temporadas */
    fun setupTemporadasRecyclerView(episodesBySeason: Map<String, List<Episode>>?) {
        if (episodesBySeason.isNullOrEmpty()) {
            Log.d("SeriesDetalhe", "Nenhum episódio encontrado para a série.")
            return
        }

        // Season keys are sorted by numeric value. For example, "10", "2", "1" become 1, 2, 10,
        // where a plain string sort would give "1", "10", "2". A key that is not an integer makes
        // toInt throw.
        val temporadas = episodesBySeason.keys.sortedBy { it.toInt() }
        Log.d("SeriesDetalhe", "Temporadas encontradas: ${temporadas.size}")

        // Each season tap looks up that season's list and rebuilds the episode list. A missing key
        // yields null, which the episode setup ignores.
        val adapterTemporadas = TemporadaAdapter(temporadas) { temporadaSelecionada ->
            val episodiosTemporada = episodesBySeason[temporadaSelecionada]
            Log.d("SeriesDetalhe", "Temporada selecionada: $temporadaSelecionada com ${episodiosTemporada?.size ?: 0} episódios.")
            setupEpisodiosRecyclerView(episodiosTemporada)
        }

        rvTemporadas.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvTemporadas.adapter = adapterTemporadas

        // The lowest-numbered season is shown by default, before the user picks one.
        if (temporadas.isNotEmpty()) {
            setupEpisodiosRecyclerView(episodesBySeason[temporadas.first()])
        }
    }

    /** Mostra episódios da temporada selecionada (ordenados por episodeNum) */
    private fun setupEpisodiosRecyclerView(episodes: List<Episode>?) {
        // A null or empty list leaves the current adapter and currentEpisodes unchanged, so the
        // previous season stays visible.
        if (episodes.isNullOrEmpty()) {
            Log.d("SeriesDetalhe", "Nenhum episódio para exibir. Mantendo os atuais.")
            return
        }

        // ✅ Ordena por número do episódio
        currentEpisodes = episodes.sortedBy { it.episodeNum }
        Log.d("SeriesDetalhe", "Exibindo ${currentEpisodes.size} episódios (ordenados).")

        // A new adapter is built for every season change, bound to the freshly sorted
        // currentEpisodes.
        val adapterEpisodios = com.fenberex.xtpro.adapters.EpisodioAdapter(currentEpisodes) { episodio ->
            openSeriesPlayer(episodio)
        }

        rvEpisodios.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvEpisodios.adapter = adapterEpisodios
    }

    /** Configura botão de favoritos */
    private fun setupFavoriteButton() {
        // Favorites are keyed by the series id as a string, and the same key is used for the
        // check, add and remove.
        isFavorite = FavoritesManager.isFavoriteSeries(requireContext(), serie.seriesId.toString())
        updateFavoriteButtonUi()

        btnFavorite.setOnClickListener {
            if (isFavorite) {
                FavoritesManager.removeFavoriteSeries(requireContext(), serie.seriesId.toString())
                Toast.makeText(context, "Série removida dos favoritos.", Toast.LENGTH_SHORT).show()
            } else {
                FavoritesManager.addFavoriteSeries(requireContext(), serie.seriesId.toString())
                Toast.makeText(context, "Série adicionada aos favoritos.", Toast.LENGTH_SHORT).show()
            }
            // The flag flips only after the add or remove call, so the button label follows the
            // action just taken.
            isFavorite = !isFavorite
            updateFavoriteButtonUi()
        }
    }

    private fun updateFavoriteButtonUi() {
        btnFavorite.text = if (isFavorite) "Remover dos Favoritos" else "Adicionar aos Favoritos"
    }

    // ===================== PLAYER (com fila e fallback de título do episódio) =====================

    private fun openSeriesPlayer(episode: Episode) {
        // ID do episódio
        val epIdInt = episode.id.toIntOrNull() ?: extractIntField(episode, "id", "episode_id","episodeId")

        // extensão do container do próprio episódio com fallback
        val epExtFallback = episode.containerExtension
            ?.ifBlank { null }
            ?: extractStringField(episode, "container_extension", "containerExtension", "extension")
            ?: "mp4"

        // Título do episódio com fallback para o nome da série
        val epTitle = (episode.title?.takeIf { it.isNotBlank() } ?: serie.name)

        // epIdInt is -1 when neither the id property nor any reflected field yields an integer.
        // Zero is also rejected.
        if (epIdInt <= 0) {
            Toast.makeText(requireContext(), "ID do episódio inválido.", Toast.LENGTH_SHORT).show()
            return
        }

        // Monta a fila a partir do episódio atual até o fim da lista
        val startIdx = currentEpisodes.indexOfFirst { it.id == episode.id }.let { if (it >= 0) it else 0 }
        // The queue starts at the clicked episode's index, or at 0 if its id is not in
        // currentEpisodes. Clicking the 3rd of 5 episodes queues episodes 3, 4 and 5. Episodes
        // whose id is not numeric are skipped, and the three lists stay parallel by index.
        val queueIds = ArrayList<Int>()
        val queueExts = ArrayList<String?>()
        val queueTitles = ArrayList<String?>()

        for (i in startIdx until currentEpisodes.size) {
            val ep = currentEpisodes[i]
            val idInt = ep.id.toIntOrNull() ?: continue
            queueIds.add(idInt)
            // A blank extension falls back to "mp4". Unlike the clicked episode, queue entries use
            // no reflection fallback.
            queueExts.add(ep.containerExtension.ifBlank { "mp4" })
            queueTitles.add(ep.title?.takeIf { it.isNotBlank() } ?: serie.name)
        }

        // The clicked episode goes in single extras, and the queue goes in parallel array extras,
        // all read by SeriesPlayerActivity.
        val intent = Intent(requireContext(), com.fenberex.xtpro.activities.SeriesPlayerActivity::class.java).apply {
            putExtra("extra_ep_id", epIdInt)
            putExtra("extra_ep_ext", epExtFallback)   // extensão do container
            putExtra("extra_ep_title", epTitle)
            // Fila
            putExtra("extra_queue_ids", queueIds.toIntArray())
            putStringArrayListExtra("extra_queue_exts", queueExts)
            putStringArrayListExtra("extra_queue_titles", queueTitles)
        }
        startActivity(intent)
    }


    // ===== Reflexão utilitária (segura) =====

    private fun extractIntField(target: Any, vararg names: String): Int {
        // Names are tried in order. The first field that exists ends the search, even when its
        // value is not usable, so a later name is tried only when the lookup or read throws.
        for (n in names) {
            try {
                val f = target.javaClass.getDeclaredField(n)
                f.isAccessible = true
                val v = f.get(target)
                // An Int is returned as is, a numeric String is parsed, and anything else,
                // including null, gives -1.
                return when (v) {
                    is Int -> v
                    is String -> v.toIntOrNull() ?: -1
                    else -> -1
                }
            } catch (_: Exception) { /* tenta o próximo */ }
        }
        return -1
    }

    /**
     * Same lookup order as extractIntField. A null value returns null at once, and other
     * non-string values are turned into text with toString.
     */
    private fun extractStringField(target: Any, vararg names: String): String? {
        for (n in names) {
            try {
                val f = target.javaClass.getDeclaredField(n)
                f.isAccessible = true
                val v = f.get(target)
                return when (v) {
                    is String -> v
                    null -> null
                    else -> v.toString()
                }
            } catch (_: Exception) { /* tenta o próximo */ }
        }
        // Reached only when none of the given names can be read as a field, so the caller's next
        // fallback applies.
        return null
    }
}
