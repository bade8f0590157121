/*
 * Provides a search screen that filters cached movies and series by name and shows the matches in
 * a four-column grid. onCreate loads both catalogs from CacheManager once, and then keyboard
 * actions and debounced text changes feed the query into updateSearchResults. That method builds
 * one flat list of section headers and items for SearchAdapter, and the grid layout makes each
 * header fill a whole row. A tapped movie opens the player, after a PIN check for adult titles,
 * and a tapped series opens its detail screen. The debounce timer is the only mutable state shared
 * across threads, and it is cancelled in onDestroy.
 */
package com.fenberex.xtpro.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenberex.xtpro.R
import com.fenberex.xtpro.activities.SeriesDetalheActivity
import com.fenberex.xtpro.activities.VodPlayerActivity
import com.fenberex.xtpro.adapters.HeaderItem
import com.fenberex.xtpro.adapters.SearchAdapter
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.VodStream
import com.fenberex.xtpro.utils.CacheManager
import com.fenberex.xtpro.utils.PinProtector
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class SearchActivity : AppCompatActivity() {

    private lateinit var inputSearch: EditText
    private lateinit var rvSearchResult: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var searchAdapter: SearchAdapter

    /**
     * Catalog snapshots read once when the screen opens; every query filters these lists in
     * memory, so content added to the cache later is not seen until the screen is reopened.
     */
    private var allFilmes: List<VodStream> = emptyList()
    private var allSeries: List<Series> = emptyList()

    /**
     * Holds the one pending search task; each keystroke replaces it, so only the last change
     * within debounceMs leads to a search.
     */
    private var debounceTimer: Timer? = null
    private val debounceMs = 300L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        inputSearch = findViewById(R.id.inputSearch)
        rvSearchResult = findViewById(R.id.rvSearchResult)
        tvEmpty = findViewById(R.id.tvEmpty)

        setupRecyclerView()
        loadAllContentFromCache()
        setupSearchListeners()
        inputSearch.requestFocus()

        // When the last fragment is popped, the search views come back; the empty message shows
        // whenever the adapter holds no rows, whatever the query.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                findViewById<View>(R.id.fragment_container)?.visibility = View.GONE
                rvSearchResult.visibility = View.VISIBLE
                tvEmpty.visibility = if (searchAdapter.itemCount == 0) View.VISIBLE else View.GONE
                inputSearch.visibility = View.VISIBLE
            }
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back pops a fragment first, and only with an empty back stack does it close this
                // screen.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                } else {
                    finish()
                }
            }
        })
    }

    private fun showExitConfirmation() {
        AlertDialog.Builder(this)
            .setTitle("Sair")
            .setMessage("Tem certeza que deseja sair do aplicativo?")
            .setPositiveButton("Sim") { _, _ -> finishAffinity() }
            .setNegativeButton("Não") { d, _ -> d.dismiss() }
            .show()
    }

    private fun setupRecyclerView() {
        searchAdapter = SearchAdapter(
            emptyList(),
            { filme ->
                Log.d("SearchActivity", "Clique no filme: ${filme.name}")
                // Adult titles need a PIN; the player opens only when the callback reports
                // success, otherwise the tap does nothing.
                if (PinProtector.canalEhAdulto(filme.name)) {
                    PinProtector.solicitarPin(this) { ok -> if (ok) openVodPlayer(filme) }
                } else openVodPlayer(filme)
            },
            { serie ->
                Log.d("SearchActivity", "Clique na série: ${serie.name}")
                navigateToSeriesDetalhe(serie)
            }
        )
        val gridLayoutManager = GridLayoutManager(this, 4)
        // Header rows (view type 0) span the full grid width
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Headers take all 4 spans, so each one starts its own row; content items take one
            // span each, four to a row.
            override fun getSpanSize(position: Int): Int =
                if (searchAdapter.getItemViewType(position) == 0) 4 else 1
        }
        rvSearchResult.layoutManager = gridLayoutManager
        rvSearchResult.adapter = searchAdapter
    }

    private fun loadAllContentFromCache() {
        // A null cache result becomes an empty list, so searching then simply finds nothing
        // instead of failing.
        allFilmes = CacheManager.loadVodStreams(this) ?: emptyList()
        allSeries = CacheManager.loadSeries(this) ?: emptyList()
        Log.d("SearchActivity", "Cache carregado: filmes=${allFilmes.size}, séries=${allSeries.size}")
        // An empty query yields no rows, so the screen starts with both the grid and the empty
        // message hidden.
        updateSearchResults("")
    }

    private fun setupSearchListeners() {
        inputSearch.setOnEditorActionListener { _, actionId, event ->
            val isEnter = actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            if (isEnter) {
                // Searches at once, bypassing the debounce; a timer task already scheduled may
                // still run and repeat the same search.
                updateSearchResults(inputSearch.text?.toString() ?: "")
                hideKeyboard()
                true
            } else false
        }

        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Restart the debounce so the search only runs once typing pauses
                debounceTimer?.cancel()
                // A Timer runs its task on a background thread, so the result is posted back with
                // runOnUiThread because views may only be changed on the main thread.
                debounceTimer = Timer()
                debounceTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { updateSearchResults(s?.toString() ?: "") }
                    }
                }, debounceMs)
            }
        })
    }

    private fun updateSearchResults(query: String) {
        // Trimmed and lowercased with the default locale for case-insensitive matching, e.g. "
        // Matrix " becomes "matrix".
        val trimmed = query.trim().lowercase(Locale.getDefault())
        val filtered = filterItems(allFilmes, trimmed) { it.name }
        val seriesFiltered = filterItems(allSeries, trimmed) { it.name }
        // Mixes HeaderItem, VodStream and Series in one list; a section with its header appears
        // only when it has matches, movies before series.
        val displayList = mutableListOf<Any>()
        if (filtered.isNotEmpty()) {
            displayList.add(HeaderItem("Filmes"))
            displayList.addAll(filtered)
        }
        if (seriesFiltered.isNotEmpty()) {
            displayList.add(HeaderItem("Séries"))
            displayList.addAll(seriesFiltered)
        }
        searchAdapter.updateData(displayList)
        rvSearchResult.visibility = if (displayList.isEmpty()) View.GONE else View.VISIBLE
        // The empty message shows only when a non-blank query matched nothing; a blank query hides
        // both views.
        tvEmpty.visibility = if (displayList.isEmpty() && trimmed.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Substring match, so the query "ma" finds both "Matrix" and "Batman"; items with null names
     * never match, and an empty query returns nothing rather than everything.
     */
    private fun <T> filterItems(list: List<T>, query: String, nameSelector: (T) -> String?): List<T> =
        if (query.isEmpty()) emptyList()
        else list.filter { nameSelector(it)?.lowercase(Locale.getDefault())?.contains(query) == true }

    private fun openVodPlayer(vod: VodStream) {
        val intent = Intent(this, VodPlayerActivity::class.java).apply {
            // The player screen must read these same extra keys.
            putExtra("extra_vod_name", vod.name)
            putExtra("extra_vod_id", vod.streamId)
            putExtra("extra_vod_ext", vod.containerExtension)
        }
        startActivity(intent)
    }

    private fun navigateToSeriesDetalhe(serie: Series) {
        val intent = Intent(this, SeriesDetalheActivity::class.java).apply {
            // The whole Series object goes as one extra, so Series must be Parcelable or
            // Serializable for this putExtra overload to apply.
            putExtra("serie", serie)
        }
        startActivity(intent)
    }

    private fun ensureFragmentContainer() {
        if (findViewById<View>(R.id.fragment_container) != null) return
        val content = findViewById<ViewGroup>(android.R.id.content)
        val container = FrameLayout(this).apply {
            id = R.id.fragment_container
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            visibility = View.VISIBLE
        }
        content.addView(container)
        Log.d("SearchActivity", "fragment_container criado dinamicamente")
    }

    private fun hideKeyboard() {
        // Any failure from the input method service is swallowed, so hiding the keyboard never
        // interrupts the search that just ran.
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(inputSearch.windowToken, 0)
        } catch (_: Exception) {}
    }

    override fun onDestroy() {
        // Cancelling stops the timer thread and drops a pending search, so updateSearchResults
        // cannot run against a destroyed activity.
        debounceTimer?.cancel()
        debounceTimer = null
        super.onDestroy()
    }
}
