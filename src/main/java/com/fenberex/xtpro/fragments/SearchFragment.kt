/*
 * Searches cached films and series by name and shows the matches in a four-column grid, grouped
 * under one header per kind. Both lists are read from CacheManager when the view is built, and
 * each query filters those in-memory copies. Typing schedules a search 300 ms after the latest
 * edit, while the search action or Enter runs it at once and hides the keyboard. Tapping a film
 * opens VodPlayerActivity, with a PIN prompt first when PinProtector.canalEhAdulto flags its name.
 * Tapping a series pushes SeriesDetalheFragment onto the back stack.
 */
package com.fenberex.xtpro.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenberex.xtpro.R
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

class SearchFragment : Fragment() {

    private lateinit var inputSearch: EditText
    private lateinit var rvSearchResult: RecyclerView
    private lateinit var tvEmpty: TextView

    private lateinit var searchAdapter: SearchAdapter

    /**
     * Full catalogues, reloaded on each onCreateView. A null from the cache leaves them empty, so
     * searches then match nothing.
     */
    private var allFilmes: List<VodStream> = emptyList()
    private var allSeries: List<Series> = emptyList()

    /**
     * The pending delayed search. It is null before the first edit and after onDestroyView.
     */
    private var debounceTimer: Timer? = null
    private val debounceMs = 300L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)

        inputSearch = view.findViewById(R.id.inputSearch)
        rvSearchResult = view.findViewById(R.id.rvSearchResult)
        tvEmpty = view.findViewById(R.id.tvEmpty)

        // Order matters here. loadAllContentFromCache calls updateSearchResults, which uses the
        // lateinit searchAdapter, so the adapter must exist first.
        setupRecyclerView()
        loadAllContentFromCache()
        setupSearchListeners()

        inputSearch.requestFocus()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        (activity as? AppCompatActivity)?.supportActionBar?.hide()

        // The callback is bound to viewLifecycleOwner, so it is removed when this view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // If the fragment manager holds back-stack entries, Back undoes the latest
                    // one. Otherwise the user must confirm before the app closes.
                    if (parentFragmentManager.backStackEntryCount > 0) {
                        parentFragmentManager.popBackStack()
                    } else {
                        showExitConfirmation()
                    }
                }
            }
        )
    }

    private fun showExitConfirmation() {
        // "Sim" calls finishAffinity, which finishes this activity and those below it in the task.
        // "Não" only dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle("Sair")
            .setMessage("Tem certeza que deseja sair do aplicativo?")
            .setPositiveButton("Sim") { _, _ -> requireActivity().finishAffinity() }
            .setNegativeButton("Não") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun setupRecyclerView() {
        searchAdapter = SearchAdapter(
            items = emptyList(),
            onFilmeClick = { filme ->
                Log.d("SearchFragment", "Clique no filme: ${filme.name}")
                if (PinProtector.canalEhAdulto(filme.name)) {
                    // The player opens only if the callback reports true. A false result leaves
                    // the screen as it was.
                    PinProtector.solicitarPin(requireContext()) { acesso ->
                        if (acesso) openVodPlayer(filme)
                    }
                } else {
                    openVodPlayer(filme)
                }
            },
            onSerieClick = { serie ->
                Log.d("SearchFragment", "Clique na série: ${serie.name}")
                navigateToSeriesDetalhe(serie)
            }
        )

        val layoutManager = GridLayoutManager(requireContext(), 4)
        // View type 0 fills all 4 columns and any other type fills one cell. For example, a header
        // followed by 5 films lays out as a header row, then a row of 4 films, then a row of 1.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (searchAdapter.getItemViewType(position)) {
                    0 -> 4 // HeaderItem ocupa linha inteira
                    else -> 1
                }
            }
        }

        rvSearchResult.layoutManager = layoutManager
        rvSearchResult.adapter = searchAdapter
    }

    private fun loadAllContentFromCache() {
        allFilmes = CacheManager.loadVodStreams(requireContext()) ?: emptyList()
        allSeries = CacheManager.loadSeries(requireContext()) ?: emptyList()

        Log.d("SearchFragment", "Cache carregado: filmes=${allFilmes.size}, séries=${allSeries.size}")
        // An empty query yields no results, so the grid starts hidden and the empty message stays
        // off.
        updateSearchResults("")
    }

    private fun setupSearchListeners() {
        // For soft-keyboard actions the event may be null, so the key check goes through `?.`.
        // Returning true consumes the action.
        inputSearch.setOnEditorActionListener { _, actionId, event ->
            val isEnter = actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)

            if (isEnter) {
                val query = inputSearch.text?.toString().orEmpty()
                updateSearchResults(query)
                hideKeyboard()
                true
            } else false
        }

        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit cancels the previous task, so only an edit followed by 300 ms of quiet
                // leads to a search.
                debounceTimer?.cancel()
                // The task runs on the Timer's own thread, so the update is posted to the UI
                // thread. It is skipped if the fragment has no activity by then.
                debounceTimer = Timer().apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            activity?.runOnUiThread {
                                // The Editable is read when the task fires, so the search uses the
                                // text as it is at that moment.
                                updateSearchResults(s?.toString().orEmpty())
                            }
                        }
                    }, debounceMs)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun updateSearchResults(query: String) {
        // Trimming and lowercasing happen first, so "  Matrix " becomes "matrix".
        val q = query.trim().lowercase(Locale.getDefault())

        val filmes = filterItems(allFilmes, q) { it.name }
        val series = filterItems(allSeries, q) { it.name }

        // Films come first, then series. Each group gets a header only when it has at least one
        // match.
        val groupedResults = ArrayList<Any>()
        if (filmes.isNotEmpty()) {
            groupedResults.add(HeaderItem("Filmes"))
            groupedResults.addAll(filmes)
        }
        if (series.isNotEmpty()) {
            groupedResults.add(HeaderItem("Séries"))
            groupedResults.addAll(series)
        }

        searchAdapter.updateData(groupedResults)

        val vazio = filmes.isEmpty() && series.isEmpty()
        rvSearchResult.visibility = if (vazio) View.GONE else View.VISIBLE
        // The "no results" text shows only when a non-blank query matched nothing. A blank query
        // hides both views.
        tvEmpty.visibility = if (vazio && q.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun <T> filterItems(
        list: List<T>,
        query: String,
        nameSelector: (T) -> String?
    ): List<T> {
        // A blank query returns nothing rather than the whole catalogue.
        if (query.isEmpty()) return emptyList()
        // The match is a case-insensitive substring test, so "mat" matches "The Matrix". A null
        // name counts as "" and so never matches a non-empty query.
        return list.filter { (nameSelector(it) ?: "").lowercase(Locale.getDefault()).contains(query) }
    }

    private fun openVodPlayer(vod: VodStream) {
        val intent = Intent(requireContext(), VodPlayerActivity::class.java).apply {
            // The extras pass the name, stream id and container extension under these keys.
            putExtra("extra_vod_name", vod.name)
            putExtra("extra_vod_id", vod.streamId)
            putExtra("extra_vod_ext", vod.containerExtension)
        }
        startActivity(intent)
    }

    private fun navigateToSeriesDetalhe(serie: Series) {
        val detalheFragment = SeriesDetalheFragment().apply {
            // The series is passed to the detail fragment as a Serializable under the key "serie".
            arguments = Bundle().apply { putSerializable("serie", serie) }
        }

        // Adding to the back stack lets Back return to this search screen.
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, detalheFragment)
            .addToBackStack(null)
            .commit()
    }

    private fun hideKeyboard() {
        // Any failure while hiding the keyboard is ignored.
        try {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(inputSearch.windowToken, 0)
        } catch (_: Exception) {
        }
    }

    override fun onDestroyView() {
        // Cancelling here stops a pending task from calling updateSearchResults after this view is
        // gone.
        debounceTimer?.cancel()
        debounceTimer = null
        super.onDestroyView()
    }
}
