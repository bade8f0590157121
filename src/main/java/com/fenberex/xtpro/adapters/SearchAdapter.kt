/*
 * Shows mixed search results in one RecyclerView: section headers, movie rows (VodStream) and
 * series rows (Series). getItemViewType maps each item's runtime class to a type constant,
 * onCreateViewHolder inflates the layout for that constant, and onBindViewHolder casts the holder
 * and item back to the matching pair, so these three methods must agree. updateData replaces the
 * whole list at once. Both content holders load posters through the shared loadImageSafely helper,
 * and the movie holder also handles focus scaling and D-pad navigation for a TV remote.
 */
package com.fenberex.xtpro.adapters

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.fenberex.xtpro.R
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.VodStream

/**
 * items holds HeaderItem, VodStream or Series objects in display order; any other type makes
 * getItemViewType throw for that position.
 */
class SearchAdapter(
    private var items: List<Any>,
    private val onFilmeClick: (VodStream) -> Unit,
    private val onSerieClick: (Series) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_FILME = 1
        const val TYPE_SERIE = 2

        /**
         * Trimming first means a whitespace-only URL such as "  " counts as empty and gets the
         * built-in report icon without a network request; the same icon is also used as
         * placeholder and error image, so a failed download looks the same as a missing URL.
         */
        private fun loadImageSafely(rawUrl: String?, target: ImageView) {
            val url = rawUrl?.trim()
            if (url.isNullOrEmpty()) {
                // A load still pending from the row's earlier item is cancelled first.
                Picasso.get().cancelRequest(target)
                target.setImageResource(android.R.drawable.ic_menu_report_image)
                return
            }

            // Carrega imagens remotas de forma assíncrona; fit() ajusta a imagem
            // exatamente às dimensões do ImageView.
            Picasso.get()
                .load(url)
                .fit()
                .centerCrop()
                .placeholder(android.R.drawable.ic_menu_report_image)
                .error(android.R.drawable.ic_menu_report_image)
                .into(target)
        }
    }

    /**
     * The class order here decides which layout each row gets; an item of any other type throws
     * instead of being skipped.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is HeaderItem -> TYPE_HEADER
            is VodStream -> TYPE_FILME
            is Series -> TYPE_SERIE
            else -> throw IllegalArgumentException("Tipo de item desconhecido na posição $position")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(inflater.inflate(R.layout.item_search_header, parent, false))
            TYPE_FILME -> FilmeViewHolder(inflater.inflate(R.layout.item_vod_stream, parent, false))
            TYPE_SERIE -> SerieViewHolder(inflater.inflate(R.layout.item_serie_search, parent, false))
            else -> throw IllegalArgumentException("viewType inválido: $viewType")
        }
    }

    /**
     * There is no else branch: the holder's type came from getItemViewType for this position, so
     * the casts hold as long as the list is not changed without a notify call.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_HEADER -> (holder as HeaderViewHolder).bind(items[position] as HeaderItem)
            TYPE_FILME -> (holder as FilmeViewHolder).bind(items[position] as VodStream, onFilmeClick, position)
            TYPE_SERIE -> (holder as SerieViewHolder).bind(items[position] as Series, onSerieClick)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The new list is kept as given, and notifyDataSetChanged rebinds every visible row without
     * item animations.
     */
    fun updateData(newItems: List<Any>) {
        items = newItems
        notifyDataSetChanged()
    }

    // ──────────────────────────────────────────────────────────────────────────
    // ViewHolders
    // ──────────────────────────────────────────────────────────────────────────

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHeader: TextView = itemView.findViewById(R.id.tvHeader)

        fun bind(header: HeaderItem) {
            tvHeader.text = header.title
        }
    }

    class FilmeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivPoster: ImageView = itemView.findViewById(R.id.imgVodStreamCover)
        private val tvTitle: TextView = itemView.findViewById(R.id.txtVodStreamName)

        /**
         * position is the adapter position at bind time; the key listener below keeps this value
         * until the row is bound again.
         */
        fun bind(filme: VodStream, onClick: (VodStream) -> Unit, position: Int) {
            tvTitle.text = filme.name
            loadImageSafely(filme.streamIcon, ivPoster)

            // Listeners are set again on every bind, so a recycled row never keeps the previous
            // item's callbacks.
            itemView.setOnClickListener { onClick(filme) }

            // ── Suporte a controle remoto (D-Pad) ─────────────────────────────────
            itemView.isFocusable = true
            // Focusable in touch mode as well, so the row can take D-pad focus even after touch
            // input.
            itemView.isFocusableInTouchMode = true

            // Escala 110% ao receber foco
            itemView.setOnFocusChangeListener { v, hasFocus ->
                val scale = if (hasFocus) 1.10f else 1.0f
                // The animation runs from the current scale over 150 ms, so losing focus scales
                // the row back to 1.0.
                v.animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .setDuration(150)
                    .start()
            }

            // DPAD_UP na primeira linha: devolve foco ao campo de busca (R.id.inputSearch)
            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    keyCode == KeyEvent.KEYCODE_DPAD_UP &&
                    isFirstRow(position)
                ) {
                    // rootView searches the whole window hierarchy; if no view has that id, the
                    // safe call does nothing but the key is still consumed.
                    val inputSearch = itemView.rootView
                        .findViewById<android.view.View>(R.id.inputSearch)
                    inputSearch?.requestFocus()
                    return@setOnKeyListener true
                }
                // Other keys, and key-up events, are not consumed, so the default focus search and
                // click handling still run.
                false
            }
        }

        /**
         * Considera primeira linha os primeiros 5 itens da lista.
         */
        private fun isFirstRow(position: Int): Boolean = position in 0..4
    }

    /**
     * Series rows only show a title and poster and handle clicks, with no focus scaling or key
     * handling.
     */
    class SerieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivPoster: ImageView = itemView.findViewById(R.id.ivPoster)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

        fun bind(serie: Series, onClick: (Series) -> Unit) {
            tvTitle.text = serie.name
            loadImageSafely(serie.cover, ivPoster)
            itemView.setOnClickListener { onClick(serie) }
        }
    }
}
