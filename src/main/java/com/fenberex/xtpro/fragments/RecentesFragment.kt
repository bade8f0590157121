/*
 * Shows a TV-style screen of recently added VOD items. On view creation it loads the whole VOD
 * list from CacheManager and picks up to 15 items added within the last 30 days on a background
 * dispatcher. These items fill a horizontal RecyclerView beneath a large hero area. Focusing a
 * card stores its index in lastFocusedPosition and redraws the hero, and both the play button and
 * a card click open VodPlayerActivity for that item. The hero's synopsis and IMDb rating come from
 * a get_vod_info request, started when vodExtraCache has no entry for the streamId, and a reply
 * only touches the views if that item is still selected.
 */
package com.fenberex.xtpro.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fenberex.xtpro.R
import com.fenberex.xtpro.activities.VodPlayerActivity
import com.fenberex.xtpro.models.VodStream
import com.fenberex.xtpro.network.ApiService
import com.fenberex.xtpro.utils.CacheManager
import com.fenberex.xtpro.utils.CredentialsManager
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RecentesFragment : Fragment() {

    // ===== HERO / TOPO =====
    private lateinit var ivHero: ImageView
    private lateinit var tvHeroTitle: TextView
    internal lateinit var tvHeroSubtitle: TextView
    internal lateinit var tvHeroOverview: TextView
    private lateinit var tvHeroRating: TextView
    private lateinit var btnPlayLayout: LinearLayout
    private lateinit var ivHeroPoster: ImageView
    // ===== TOP 10 LIST =====
    private lateinit var rvTop10: RecyclerView
    private lateinit var adapter: VodStreamAdapter

    private lateinit var credentialsManager: CredentialsManager

    // Cache local
    private var allVod: List<VodStream> = emptyList()
    /**
     * Stays null until the first buildTop10 result arrives. Once set, renderTop10 reuses it
     * instead of rebuilding, and the play button and fetch replies look up the selected item in
     * it.
     */
    internal var cachedTop10: List<VodStream>? = null
    /**
     * Index into cachedTop10 of the card last focused or clicked. It starts at 0, so the play
     * button opens the first item before any card has had focus.
     */
    internal var lastFocusedPosition = 0

    // Config
    private val RECENT_DAYS_THRESHOLD = 30          // “Recentes” últimos ~30 dias

    private val diacriticsPattern by lazy {
        Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
    }


    // Cache/info extra (plot + rating/IMDb) para exibir no Hero
    internal data class VodExtraInfo(
        val plot: String? = null,
        val imdbRating: String? = null
    )

    /**
     * When true, makeHeroSubtitle starts the subtitle with the stream ID and the upper-cased
     * container extension.
     */
    private var SHOW_TECH_INFO = false

    // cache por streamId
    private val vodExtraCache = ConcurrentHashMap<Int, VodExtraInfo>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The views must be bound and setupRecycler must create the adapter before renderTop10
        // runs, since renderTop10 calls adapter.updateData and updateHero, which read these
        // lateinit fields.
        val view = inflater.inflate(R.layout.fragment_top10, container, false)
        credentialsManager = CredentialsManager(requireContext())
        ivHero = view.findViewById(R.id.ivHeroBackdrop)
        tvHeroTitle = view.findViewById(R.id.tvHeroTitle)
        tvHeroSubtitle = view.findViewById(R.id.tvHeroSubtitle)
        tvHeroOverview = view.findViewById(R.id.tvHeroOverview)
        rvTop10 = view.findViewById(R.id.rvTop10)
        ivHeroPoster = view.findViewById(R.id.ivHeroPoster)
        tvHeroRating = view.findViewById(R.id.tvHeroRating)
        btnPlayLayout = view.findViewById(R.id.btnPlayLayout)

        // Does nothing while the list is still being built, because cachedTop10 is null then, or
        // when lastFocusedPosition is outside the list.
        btnPlayLayout.setOnClickListener {
            cachedTop10
                ?.getOrNull(lastFocusedPosition)
                ?.let { openVodPlayer(it) }
        }

        // Carrega todo VOD do cache
        allVod = CacheManager.loadVodStreams(requireContext()) ?: emptyList()
        Log.d("RecentesFragment", "Total de VOD no cache: ${allVod.size}")

        setupRecycler()
        renderTop10()

        // Posted so the focus request runs after the returned view has been attached to the
        // window.
        view.post {
            btnPlayLayout.requestFocus()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Down or Right on the play button moves focus to the card at lastFocusedPosition. If that
        // card is not currently laid out, findViewHolderForAdapterPosition returns null, so
        // nothing gains focus, yet the key is still consumed.
        btnPlayLayout.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (rvTop10.childCount > 0 && lastFocusedPosition < adapter.itemCount) {
                            val holder =
                                rvTop10.findViewHolderForAdapterPosition(lastFocusedPosition)
                            holder?.itemView?.requestFocus()
                            true
                        } else {
                            false
                        }
                    }
                    else -> false
                }
            } else false
        }

        // Up or Left pressed while the list holds focus sends focus back to the play button; all
        // other keys are passed on.
        rvTop10.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    btnPlayLayout.requestFocus()
                    true
                } else {
                    false
                }
            } else false
        }

        // Enabled from the start and bound to viewLifecycleOwner, so it intercepts every Back
        // press while this view exists and is removed when the view is destroyed.
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitConfirmation()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backCallback
        )
    }

    /**
     * "Sim" finishes the hosting activity; "Não" only closes the dialog.
     */
    private fun showExitConfirmation() {
        AlertDialog.Builder(requireContext())
            .setTitle("Sair")
            .setMessage("Tem certeza que deseja sair do aplicativo?")
            .setPositiveButton("Sim") { _, _ ->
                requireActivity().finish()
            }
            .setNegativeButton("Não") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun setupRecycler() {
        val layoutManager = RecentesLayoutManager(requireContext())
        rvTop10.layoutManager = layoutManager
        rvTop10.itemAnimator = null   // evita animação ao atualizar a lista
        rvTop10.isFocusable = true
        rvTop10.isFocusableInTouchMode = true

        // Adiciona padding nas bordas da lista
        rvTop10.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8))
        // Clipping is turned off here and on the parent so that cards scaled to 1.05 on focus can
        // draw past the list's bounds and padding.
        rvTop10.clipToPadding = false
        rvTop10.clipChildren = false

        // Also ensure parent allows overflow for the scaled cards
        (rvTop10.parent as? ViewGroup)?.clipToPadding = false
        (rvTop10.parent as? ViewGroup)?.clipChildren = false

        // The adapter starts empty and is filled by renderTop10. Both callbacks record the
        // position so the play button and hero follow the user. A click opens the player and then
        // moves focus back to the play button.
        adapter = VodStreamAdapter(
            items = emptyList(),
            onClick = { vod, position ->
                lastFocusedPosition = position
                Log.d("RecentesFragment", "Clique no filme: ${vod.name}")
                openVodPlayer(vod)
                btnPlayLayout.requestFocus()
            },
            onFocus = { vod, position ->
                lastFocusedPosition = position
                updateHero(vod)
            }
        )
        rvTop10.adapter = adapter
    }

    /**
     * When a cached list exists it is shown at once. Otherwise the list is built on
     * Dispatchers.Default and applied back on the main thread, inside the view's lifecycle scope,
     * so the work is cancelled if the view is destroyed first.
     */
    private fun renderTop10() {
        val cached = cachedTop10
        if (cached != null) {
            adapter.updateData(cached, lastFocusedPosition)
            if (cached.isNotEmpty()) {
                // The hero is set here and again by updateData's posted block, and the two can
                // pick different items. For example, with lastFocusedPosition 20 and 15 items,
                // this line picks index 14, but updateData falls back to 0, and because its block
                // runs later, index 0 is what stays shown.
                val index = lastFocusedPosition.coerceIn(0, cached.lastIndex)
                updateHero(cached[index])
            }
            Log.d("RecentesFragment", "Usando Top10 em cache: ${cached.size}")
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            val top10 = withContext(Dispatchers.Default) {
                buildTop10()
            }
            cachedTop10 = top10
            adapter.updateData(top10, lastFocusedPosition)
            if (top10.isNotEmpty()) {
                val index = lastFocusedPosition.coerceIn(0, top10.lastIndex)
                updateHero(top10[index])
            }
            Log.d("RecentesFragment", "Selecionados Top10: ${top10.size}")
        }
    }

    /**
     * Needs onCreateView to have run already, because btnPlayLayout is lateinit and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    fun requestInitialFocus() {
        btnPlayLayout.post {
            btnPlayLayout.requestFocus()
        }
    }

    // ===========================
    //  SELEÇÃO DE CONTEÚDO
    // ===========================
    internal fun buildTop10(): List<VodStream> {
        // Usa seu campo `added` em segundos Unix
        val nowSec = System.currentTimeMillis() / 1000L
        // Thirty days is 2,592,000 seconds, so with now = 1,700,000,000 the cutoff is
        // 1,697,408,000.
        val cutoffSec = nowSec - TimeUnit.DAYS.toSeconds(RECENT_DAYS_THRESHOLD.toLong())

        // Items whose added value is missing or not numeric count as 0 and fall below any positive
        // cutoff. The rest are ordered newest first. Ties are broken by rating5Based, where a
        // missing value counts as 5.0 and so ranks above a real 4.2, and then by the parsed rating
        // string. Only the first 15 are kept.
        return allVod
            .asSequence()
            .filter { vod ->
                // apenas itens adicionados dentro do limite de dias
                (vod.added?.toLongOrNull() ?: 0L) >= cutoffSec
            }
            .sortedWith(
                compareByDescending<VodStream> { vod ->
                    vod.added?.toLongOrNull() ?: 0L
                }.thenByDescending { vod ->
                    vod.rating5Based ?: 5.0
                }.thenByDescending { vod ->
                    vod.rating?.toDoubleOrNull() ?: 0.0
                }
            )
            .take(15)
            .toList()
    }

    /**
     * Title, subtitle, rating, synopsis and both images are redrawn on every call. Whenever the
     * item has no vodExtraCache entry, a new request is started, including repeated focus on the
     * same item before its first reply arrives.
     */
    private fun updateHero(vod: VodStream) {
        tvHeroTitle.text = vod.name

        // Subtítulo: usa info extra do get_vod_info (IMDb) quando disponível
        val extra = vodExtraCache[vod.streamId]
        tvHeroSubtitle.text = makeHeroSubtitle(vod, extra)

        // Rating
        vod.rating5Based?.let {
            // Formats with one decimal using the device locale, so 3.46 becomes "3.5" in an
            // English locale and "3,5" in Portuguese.
            val rating = String.format(Locale.getDefault(), "%.1f", it)
            tvHeroRating.text = rating
        } ?: run {
            // Falls back to the raw rating string, or "N/A" when it is null or blank.
            tvHeroRating.text = vod.rating?.takeIf { it.isNotBlank() } ?: "N/A"
        }

        // Sinopse: usa plot real do get_vod_info quando existir
        tvHeroOverview.text = if (extra == null) "Carregando sinopse..." else extra.plot ?: "Sinopse indisponível."
        // The same URL is loaded twice: at full size into the backdrop, and resized to 240x360 and
        // center-cropped into the poster. Both show the logo while loading and on error.
        vod.streamIcon?.takeIf { it.isNotBlank() }?.let { url ->
            Picasso.get()
                .load(url)
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(ivHero)

            Picasso.get()
                .load(url)
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .resize(240, 360)
                .centerCrop()
                .into(ivHeroPoster)
        } ?: run {
            // With no usable icon URL, both image views show the logo.
            ivHero.setImageResource(R.drawable.logo)
            ivHeroPoster.setImageResource(R.drawable.logo)
        }

        // Se ainda não temos plot/extra no cache, busca via get_vod_info
        if (extra == null) {
            fetchVodInfoIfPossible(vod)
        }
    }

    /**
     * The extra keys must match the ones VodPlayerActivity reads. The container extension is
     * passed as is, even when null.
     */
    private fun openVodPlayer(vod: VodStream) {
        val intent = Intent(requireContext(), VodPlayerActivity::class.java).apply {
            putExtra("extra_vod_name", vod.name)
            putExtra("extra_vod_id", vod.streamId)
            putExtra("extra_vod_ext", vod.containerExtension)
        }
        startActivity(intent)
    }

    // ===========================
    //  ADAPTER HORIZONTAL
    // ===========================

    inner class VodStreamAdapter(
        private var items: List<VodStream>,
        private val onClick: (VodStream, Int) -> Unit,
        private val onFocus: (VodStream, Int) -> Unit
    ) : RecyclerView.Adapter<VodStreamAdapter.VodStreamViewHolder>() {

        /**
         * Each card is made focusable so D-pad navigation can land on it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodStreamViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_vod, parent, false)
            v.isFocusable = true
            v.isFocusableInTouchMode = true
            return VodStreamViewHolder(v)
        }

        override fun onBindViewHolder(holder: VodStreamViewHolder, position: Int) {
            holder.bind(items[position], position)
        }

        override fun getItemCount(): Int = items.size

        /**
         * Replaces the list and redraws every row. The posted block scrolls to focusedPosition, or
         * to 0 when that index is out of range; for example, 20 with 15 items scrolls to 0. It
         * then refreshes the hero. An empty list leaves the hero untouched.
         */
        fun updateData(newItems: List<VodStream>, focusedPosition: Int = 0) {
            items = newItems
            notifyDataSetChanged()

            rvTop10.post {
                if (items.isEmpty()) return@post

                val target = focusedPosition.takeIf { it in items.indices } ?: 0

                rvTop10.scrollToPosition(target)
                updateHero(items[target])
            }
        }

        inner class VodStreamViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            /**
             * Looked up as nullable so the holder still works with a layout that lacks any of
             * these views; every use below is null-safe.
             */
            private val ivPoster: ImageView? = itemView.findViewById(R.id.imgPoster)
            private val tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)

            private val tvRank: TextView? = itemView.findViewById(R.id.tvRankNumber)
            private val tvRatingBadge: TextView? = itemView.findViewById(R.id.tvRatingBadge)

            fun bind(vod: VodStream, position: Int) {
                tvTitle?.text = vod.name

                // Rank is 1-based, so position 0 shows "1".
                tvRank?.text = (position + 1).toString()

                val ratingFloat = vod.rating5Based

                // rating5Based is formatted and its dot turned into a comma, so 4.0 shows "★ 4,0".
                // Without it, the raw rating string is used. With neither, the badge is hidden.
                val ratingText = when {
                    ratingFloat != null ->
                        "★ " + String.format(Locale.getDefault(), "%.1f", ratingFloat)
                            .replace('.', ',')

                    !vod.rating.isNullOrBlank() ->
                        "★ " + vod.rating

                    else -> null
                }

                if (ratingText != null) {
                    tvRatingBadge?.visibility = View.VISIBLE
                    tvRatingBadge?.text = ratingText
                } else {
                    tvRatingBadge?.visibility = View.GONE
                }

                vod.streamIcon?.takeIf { !it.isNullOrBlank() }?.let { url ->
                    Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .resize(160, 240)
                        .centerCrop()
                        .into(ivPoster)
                } ?: ivPoster?.setImageResource(R.drawable.logo)

                // Listeners are set again on every bind and capture this bind's position, so they
                // report the index the row had when it was last bound.
                itemView.setOnClickListener {
                    onClick(vod, position)
                }

                itemView.isFocusable = true
                itemView.isFocusableInTouchMode = true
                // Gaining focus calls onFocus, which updates lastFocusedPosition and the hero.
                itemView.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        onFocus(vod, position)
                        // Simple scale animation on focus
                        itemView.animate().scaleX(1.05f).scaleY(1.05f).setDuration(200).start()
                    } else {
                        itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start()
                    }
                }
            }
        }
    }

    /**
     * Builds the hero subtitle from optional parts joined by " • ". Each part is added only when
     * its data is present.
     */
    internal fun makeHeroSubtitle(vod: VodStream, extra: VodExtraInfo?): String {
        val parts = mutableListOf<String>()

        // Modo técnico (ID/ext)
        if (SHOW_TECH_INFO) {
            parts.add("ID ${vod.streamId}")
            vod.containerExtension?.uppercase(Locale.getDefault())
                ?.takeIf { it.isNotBlank() }?.let { parts.add(it) }
        }

        // added -> “X dias atrás”
        val addedSec = vod.added?.toLongOrNull()
        if (addedSec != null) {
            val nowSec = System.currentTimeMillis() / 1000L
            // Integer division truncates toward zero. Added 3 days and 5 hours ago gives 3, shown
            // as "3 dias atrás". Ten days gives "1 semanas atrás", and 45 days gives "1 meses
            // atrás".
            val days = ((nowSec - addedSec) / 86400L).toInt()

            val recentificationText = when {
                days == 0 -> "Hoje"
                days == 1 -> "Ontem"
                days < 7 -> "$days dias atrás"
                days < 30 -> "${days / 7} semanas atrás"
                else -> "${days / 30} meses atrás"
            }
            parts.add(recentificationText)
        }

        // rating 5-based
        vod.rating5Based?.let {
            parts.add(
                "★ " + String.format(
                    Locale.getDefault(),
                    "%.1f",
                    it
                )
            )
        }

        // IMDb (se veio do get_vod_info)
        extra?.imdbRating
            ?.takeIf { it.isNotBlank() }
            ?.let { parts.add("IMDb ★ $it") }

        // With no parts, the join is an empty string, which is what gets returned.
        val result = parts.joinToString(" • ")
        return result.ifBlank {
            ""
        }
    }

    /**
     * Truncates the scaled value, so 16dp at density 1.5 is 24px and at density 2.625 is 42px.
     */
    private fun dpToPx(dp: Int): Int {
        val d = resources.displayMetrics.density
        return (dp * d).toInt()
    }

    /**
     * Builds a new OkHttpClient and Retrofit instance on every call, so each fetch gets its own.
     * Retrofit's builder throws IllegalArgumentException when baseUrl does not end in "/", and the
     * catch in fetchVodInfoIfPossible handles that.
     */
    private fun createApi(baseUrl: String): ApiService {
        val okHttp = OkHttpClient.Builder()
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl) // IMPORTANTE: baseUrl termina com "/"
            .client(okHttp)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(ApiService::class.java)
    }

    /**
     * When credentials are missing, it returns without caching anything, so the hero keeps
     * "Carregando sinopse...".
     */
    private fun fetchVodInfoIfPossible(vod: VodStream) {
        if (!credentialsManager.areCredentialsAvailable()) {
            Log.w("RecentesFragment", "Credenciais/baseUrl ausentes. Pulando get_vod_info.")
            return
        }

        // These reads run on the main thread before the coroutine starts. A null from any getter
        // would throw NullPointerException here rather than in the catch below.
        val baseUrl = credentialsManager.getBaseUrl()!!
        val username = credentialsManager.getUsername()!!
        val password = credentialsManager.getPassword()!!

        // Runs on the IO dispatcher inside the view's lifecycle scope, so the request is cancelled
        // if the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val api = createApi(baseUrl)
                val resp = api.getVodInfo(
                    username = username,
                    password = password,
                    vodId = vod.streamId
                )

                if (resp.isSuccessful) {
                    val body = resp.body()

                    // The plot is trimmed, and a blank result becomes null.
                    val plot: String? = body?.info?.plot
                        ?.trim()
                        ?.takeIf { it.isNotEmpty() }

                    // The IMDb value comes from info.imdbRating, falling back to movieData.rating,
                    // and is blanked to null the same way as the plot.
                    val imdb: String? = (body?.info?.imdbRating ?: body?.movieData?.rating)
                        ?.trim()
                        ?.takeIf { it.isNotEmpty() }

                    // The entry is cached even when both fields are null. Later focus on that item
                    // then shows "Sinopse indisponível." straight away, with no new request.
                    val extra = VodExtraInfo(
                        plot = plot,
                        imdbRating = imdb
                    )
                    // The cache is written from an IO thread, while updateHero reads it on the
                    // main thread, so it is a concurrent map.
                    vodExtraCache[vod.streamId] = extra

                    withContext(Dispatchers.Main) {
                        // atualiza só se ainda for o atual selecionado
                        val current = cachedTop10?.getOrNull(lastFocusedPosition)
                        // Compares stream IDs, so a slow reply for an item the user has already
                        // moved away from leaves the hero alone.
                        if (current?.streamId == vod.streamId) {
                            tvHeroSubtitle.text = makeHeroSubtitle(vod, extra)
                            tvHeroOverview.text = extra.plot ?: "Sinopse indisponível."
                        }
                    }
                } else {
                    // A non-2xx reply is not cached, so the next focus on this item sends the
                    // request again.
                    Log.w("RecentesFragment", "get_vod_info falhou: HTTP ${resp.code()}")
                    withContext(Dispatchers.Main) {
                        if (cachedTop10?.getOrNull(lastFocusedPosition)?.streamId == vod.streamId) tvHeroOverview.text = "Sinopse indisponível."
                    }
                }
            } catch (t: Throwable) {
                Log.e("RecentesFragment", "Erro get_vod_info: ${t.message}", t)
                // Network and parsing errors also leave the cache untouched and show the fallback
                // synopsis while the item is still focused.
                withContext(Dispatchers.Main) {
                    if (cachedTop10?.getOrNull(lastFocusedPosition)?.streamId == vod.streamId) tvHeroOverview.text = "Sinopse indisponível."
                }
            }
        }
    }

}
