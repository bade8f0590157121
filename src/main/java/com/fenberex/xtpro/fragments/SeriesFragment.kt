/*
 * Shows cached series in a four-column grid next to a vertical list of categories, where tapping a
 * category refilters the grid. Both lists are built from CacheManager data when the view is
 * created, and allSeries holds the full set that each filter pass reads. The series adapter must
 * exist before the category list is set up, because that setup filters straight away. Tapping a
 * series opens SeriesDetalheFragment on the back stack, and a back press with an empty stack asks
 * before closing the app.
 */
package com.fenberex.xtpro.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fenberex.xtpro.R
import com.fenberex.xtpro.adapters.CategoriaAdapter
import com.fenberex.xtpro.adapters.Categorizable
import com.fenberex.xtpro.adapters.SeriesAdapter
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.SeriesCategory
import com.fenberex.xtpro.utils.CacheManager
import com.fenberex.xtpro.utils.FavoritesManager
import java.text.SimpleDateFormat
import java.util.Locale

class SeriesFragment : Fragment() {
    private lateinit var rvSeries: RecyclerView
    private lateinit var rvCategorias: RecyclerView
    private lateinit var seriesAdapter: SeriesAdapter
    /**
     * Kept on the fragment instance, so it outlives the view: returning from the detail screen
     * rebuilds the view and filters by this category again.
     */
    private var selectedCategory: Categorizable? = null
    private var allSeries: List<Series> = emptyList()

    /**
     * Null becomes "", and numbers or strings with spaces compare alike, so 12 and " 12" normalize
     * to "12".
     */
    private fun normalizeId(anyId: Any?): String = anyId?.toString()?.trim().orEmpty()

    private fun equalsId(a: Any?, b: Any?): Boolean = normalizeId(a) == normalizeId(b)

    /**
     * Keeps only the text after the first pipe, so "PT | Drama" becomes "Drama"; a label without a
     * pipe is only trimmed.
     */
    private fun cleanCategoryLabel(label: String?): String {
        val cleaned = label?.trim().orEmpty()
        return if (cleaned.contains('|')) cleaned.substringAfter('|').trim() else cleaned
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_series, container, false)
        rvCategorias = view.findViewById(R.id.rvCategorias)
        rvSeries = view.findViewById(R.id.rvSeries)

        // Carregar todas as séries do cache
        allSeries = CacheManager.loadSeries(requireContext()) ?: emptyList()
        Log.d("SeriesFragment", "Total de séries carregadas do cache: ${allSeries.size}")

        // Configurar RecyclerView de Séries
        setupSeriesRecyclerView()

        // Configurar RecyclerView de Categorias
        setupCategoriasRecyclerView()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed and
        // is not added twice on recreation.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (parentFragmentManager.backStackEntryCount > 0) {
                        parentFragmentManager.popBackStack()
                    } else {
                        showExitConfirmation()
                    }
                }
            })
    }

    private fun showExitConfirmation() {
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
        val categorias = CacheManager.loadSeriesCategories(requireContext()) ?: emptyList()
        Log.d("SeriesFragment", "Total de categorias de Séries carregadas do cache: ${categorias.size}")
        // Adicionar categorias fixas
        val categoriasCompletas = mutableListOf<Categorizable>()
        // These two fixed ids are the "favorites" and "recent" branches that
        // filterSeriesByCategory matches by id, and they always come first in the list.
        categoriasCompletas.add(SeriesCategory("favorites", "Favoritos", -1))
        categoriasCompletas.add(SeriesCategory("recent", "Recentes Lancados", -1))
        categoriasCompletas.addAll(categorias)

        val categoriaAdapter = CategoriaAdapter(categoriasCompletas) { category ->
            selectedCategory = category
            filterSeriesByCategory(category)
        }
        rvCategorias.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvCategorias.adapter = categoriaAdapter
        (rvCategorias.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rvCategorias.itemAnimator?.changeDuration = 0

        // Selecionar primeira categoria por padrão e já exibir
        if (selectedCategory != null) {
            filterSeriesByCategory(selectedCategory!!)
        } else if (categorias.isNotEmpty()) {
            filterSeriesByCategory(categorias.first())
        }
    }

    private fun setupSeriesRecyclerView() {
        seriesAdapter = SeriesAdapter(emptyList()) { serie ->
            Log.d("SeriesFragment", "Clique na série: ${serie.name}")
            navigateToSeriesDetalhe(serie)
        }
        rvSeries.layoutManager = GridLayoutManager(requireContext(), 4)
        rvSeries.adapter = seriesAdapter
        (rvSeries.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rvSeries.itemAnimator?.changeDuration = 0
        // Filtering replaces the adapter data and never changes the RecyclerView's own size.
        rvSeries.setHasFixedSize(true)
    }

    private fun filterSeriesByCategory(category: Categorizable) {
        Log.d("SeriesFragment", "Categoria selecionada: '${category.categoryName}' ID: '${category.categoryId}'")
        val categoryIdStr = normalizeId(category.categoryId)
        val filteredSeries = when (categoryIdStr) {
            "favorites" -> {
                val favorites = FavoritesManager.getFavoriteSeriesIds(requireContext())
                // Favorite ids are compared as strings, so seriesId is converted with toString
                // before the lookup.
                allSeries.filter { favorites.contains(it.seriesId.toString()) }
            }
            "recent" -> {
                // Up to 120 series whose release date is within the last 30 days, or that have no
                // parsable date.
                getRecentSeries(30, 120)
            }
            else -> {
                val byId = allSeries.filter { equalsId(it.categoryId, category.categoryId) }
                if (byId.isNotEmpty()) {
                    byId
                } else {
                    // Fallback: tentar por nome normalizado
                    val name = cleanCategoryLabel(category.categoryName)
                    if (name.isNotEmpty()) {
                        allSeries.filter { s ->
                            val serieCatName = s.categoryName?.trim()
                            (!serieCatName.isNullOrEmpty() && serieCatName.equals(name, ignoreCase = true)) ||
                                equalsId(s.categoryId, name)
                        }
                    } else emptyList()
                }
            }
        }
        
        // Garantir que o RecyclerView está visível e bem posicionado
        rvSeries.visibility = View.VISIBLE
        rvSeries.bringToFront()
        
        seriesAdapter.updateData(filteredSeries)
        // Starts every new filter at the top of the grid, not at the scroll position of the
        // previous category.
        rvSeries.scrollToPosition(0)
    }

    private fun navigateToSeriesDetalhe(serie: Series) {
        val bundle = Bundle().apply {
            // The detail fragment reads the series back from the "serie" key, so Series must be
            // Serializable.
            putSerializable("serie", serie)
        }
        val seriesDetalheFragment = SeriesDetalheFragment().apply {
            arguments = bundle
        }
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, seriesDetalheFragment)
            .addToBackStack(null)
            .commit()
    }

    private fun getRecentSeries(days: Int = 30, limit: Int = 100): List<Series> {
        val now = System.currentTimeMillis()
        // The L suffixes keep the product Long: 30 days is 2,592,000,000 ms, which is beyond Int
        // range.
        val cutoff = now - days * 24L * 60L * 60L * 1000L
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return allSeries
            .map {
                val ts = try {
                    // A blank date, a null parse result or a ParseException gives 0, the marker
                    // for a series with no usable date.
                    if (!it.releaseDate.isNullOrBlank()) sdf.parse(it.releaseDate)?.time ?: 0L else 0L
                } catch (_: Exception) {
                    0L
                }
                it to ts
            }
            .filter { (_, ts) -> ts == 0L || ts >= cutoff }
            .sortedByDescending { (_, ts) -> ts }
            .take(limit)
            .map { it.first }
    }

    /**
     * Returns epoch milliseconds for a yyyy-MM-dd string in the default time zone, or 0 for blank
     * or unparsable input, the same rule getRecentSeries applies inline.
     */
    private fun parseReleaseDate(dateStr: String?): Long {
        if (dateStr.isNullOrBlank()) return 0L
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.parse(dateStr)?.time ?: 0L
        } catch (_: Exception) {
            0L
        }
    }
}
