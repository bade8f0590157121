/*
 * Shows live channels in a RecyclerView, binding each row's name, category id, logo and favourite
 * star, and tracks one selected row. A tap marks the row selected, calls onCanalClick and
 * refocuses the row. A long press flips the channel's favourite state through FavoritesManager and
 * rebinds only that row's star through the "fav_changed" payload. updateData swaps the list using
 * a DiffUtil diff and moves the selection to wherever the previously selected streamId ends up.
 */
package com.fenberex.xtpro.adapters

import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenberex.xtpro.R
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.utils.FavoritesManager

class CanalAdapter(
    private var canais: List<LiveStream>,
    private val onCanalClick: (LiveStream) -> Unit,
    private val onFavoriteToggled: ((LiveStream, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<CanalAdapter.ViewHolder>() {

    /**
     * Index of the highlighted row, or NO_POSITION when none; only handleSelection and updateData
     * change it, so outside code can read it but not set it.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION
        private set

    init {
        // Stable ids let RecyclerView keep views and focus tied to the same channel across
        // updates; this relies on each streamId in the list being unique.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return canais[position].streamId.toLong()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nomeCanal: TextView = itemView.findViewById(R.id.txtNomeCanalItem)
        val logoCanal: ImageView = itemView.findViewById(R.id.imgLogoCanal)
        val categoriaCanal: TextView = itemView.findViewById(R.id.txtCategoriaCanal)
        /**
         * Nullable because the star view may be absent from the item layout; findViewById then
         * gives null and both bind paths skip the star.
         */
        val favIcon: ImageView? = itemView.findViewById(R.id.imgFav)

        init {
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
            // Looks up the list's id by name at runtime; getIdentifier returns 0 when no such id
            // exists, and the up-focus target is then left as the layout set it.
            val recyclerId = itemView.resources.getIdentifier(
                "recyclerCanais", "id", itemView.context.packageName
            )
            if (recyclerId != 0) itemView.nextFocusUpId = recyclerId

            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while the row is being removed or is not yet laid
                // out, so the click is dropped in that case.
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    handleSelection(pos)
                    onCanalClick(canais[pos])
                    // Focus is requested on a later pass of the main loop rather than inside the
                    // click handler, after the row changes above have been queued.
                    itemView.post { itemView.requestFocus() }
                }
            }

            // Long press para favoritar/desfavoritar
            itemView.setOnLongClickListener {
                val pos = adapterPosition
                // Returning true still consumes the long press, so no click fires after it.
                if (pos == RecyclerView.NO_POSITION) return@setOnLongClickListener true
                itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

                val ctx = itemView.context
                val canal = canais[pos]
                val idStr = canal.streamId.toString()
                // The state is read fresh from FavoritesManager on each press, so the press
                // toggles: a favourite is removed, anything else is added, and the optional
                // callback receives the new state.
                val isFav = FavoritesManager.isFavoriteLive(ctx, idStr)
                if (isFav) {
                    FavoritesManager.removeFavoriteLive(ctx, idStr)
                    Toast.makeText(ctx, "Removido dos favoritos: ${canal.name}", Toast.LENGTH_SHORT).show()
                    onFavoriteToggled?.invoke(canal, false)
                } else {
                    FavoritesManager.addFavoriteLive(ctx, idStr)
                    Toast.makeText(ctx, "Adicionado aos favoritos: ${canal.name}", Toast.LENGTH_SHORT).show()
                    onFavoriteToggled?.invoke(canal, true)
                }
                // Atualiza somente o ícone dessa linha
                notifyItemChanged(pos, "fav_changed")
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_canal, parent, false)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        val recyclerId = view.resources.getIdentifier(
            "recyclerCanais", "id", view.context.packageName
        )
        if (recyclerId != 0) view.nextFocusUpId = recyclerId
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val canal = canais[position]
        holder.nomeCanal.text = canal.name
        holder.categoriaCanal.text = "Categoria ID: ${canal.categoryId}"

        // Glide replaces any earlier load on this recycled ImageView, and a failing load shows
        // logo_placeholder.
        Glide.with(holder.itemView.context)
            .load(canal.streamIcon)
            .placeholder(R.drawable.logo_placeholder)
            .error(R.drawable.logo_placeholder)
            .into(holder.logoCanal)

        // Recomputed on every bind so that a recycled view does not keep another row's highlight.
        holder.itemView.isSelected = (position == selectedPosition)

        // Foco visual simples
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v.animate().scaleX(1.05f).scaleY(1.05f).setDuration(150).start()
            } else {
                v.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
            }
        }

        // Estrela (se existir no layout)
        holder.favIcon?.let { star ->
            val ctx = holder.itemView.context
            val isFav = FavoritesManager.isFavoriteLive(ctx, canal.streamId.toString())
            // GONE rather than INVISIBLE, so rows that are not favourites leave no space for the
            // star.
            star.visibility = if (isFav) View.VISIBLE else View.GONE
            star.contentDescription = if (isFav) "Canal favorito" else "Canal não favorito"
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the "fav_changed" payload takes this short path, which refreshes just the star
        // without reloading the logo; any other payload, or none, goes to super, which falls back
        // to the full bind above.
        if (payloads.isNotEmpty() && payloads.contains("fav_changed")) {
            val canal = canais[position]
            holder.favIcon?.let { star ->
                val ctx = holder.itemView.context
                val isFav = FavoritesManager.isFavoriteLive(ctx, canal.streamId.toString())
                star.visibility = if (isFav) View.VISIBLE else View.GONE
                star.contentDescription = if (isFav) "Canal favorito" else "Canal não favorito"
            }
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Rebinds both the old and the new row so each updates isSelected; with no earlier selection
     * only the new row is rebound.
     */
    private fun handleSelection(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        if (old != RecyclerView.NO_POSITION) notifyItemChanged(old)
        notifyItemChanged(selectedPosition)
    }

    override fun getItemCount(): Int = canais.size

    fun updateData(newCanais: List<LiveStream>) {
        // The callback reads canais only when DiffUtil calls it, so the diff must be computed
        // before canais is replaced below; afterwards both sides would see the new list.
        val diffCallback = object : DiffUtil.Callback() {
            override fun getOldListSize() = canais.size
            override fun getNewListSize() = newCanais.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return canais[oldItemPosition].streamId == newCanais[newItemPosition].streamId
            }
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return canais[oldItemPosition] == newCanais[newItemPosition]
            }
        }

        // getOrNull turns NO_POSITION (-1) into null, meaning there is no selection to restore.
        val prevSelectedId: Int? = canais.getOrNull(selectedPosition)?.streamId
        val diff = DiffUtil.calculateDiff(diffCallback)
        canais = newCanais

        var restored = RecyclerView.NO_POSITION
        if (prevSelectedId != null) {
            // Example: stream 42 selected at index 3 and moved to index 0 gives selectedPosition
            // 0; if stream 42 is gone, the selection clears.
            val idx = canais.indexOfFirst { it.streamId == prevSelectedId }
            if (idx >= 0) restored = idx
        }

        selectedPosition = restored
        // Dispatched after canais and selectedPosition are set, so rows rebound by the diff read
        // the new list and the new selection.
        diff.dispatchUpdatesTo(this)
    }
}
