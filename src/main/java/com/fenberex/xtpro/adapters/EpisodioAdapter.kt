/*
 * Lists a series' episodes with title, plot and cover image, and calls onEpisodioClick with the
 * tapped episode. Each bind sets every view afresh, so a recycled row keeps nothing from an
 * earlier episode. updateData replaces the list and rebinds all rows.
 */
package com.fenberex.xtpro.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.fenberex.xtpro.R
import com.fenberex.xtpro.models.Episode

class EpisodioAdapter(
    private var episodios: List<Episode>,
    private val onEpisodioClick: (Episode) -> Unit
) : RecyclerView.Adapter<EpisodioAdapter.EpisodioViewHolder>() {

    inner class EpisodioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgEpisodioCover: ImageView = itemView.findViewById(R.id.imgEpisodioCover)
        private val txtEpisodioTitle: TextView = itemView.findViewById(R.id.txtEpisodioTitle)
        private val txtEpisodioPlot: TextView = itemView.findViewById(R.id.txtEpisodioPlot)

        fun bind(episodio: Episode, onEpisodioClick: (Episode) -> Unit) {
            // For example, episodeNum 3 with the title "Pilot" shows "E3: Pilot".
            txtEpisodioTitle.text = "E${episodio.episodeNum}: ${episodio.title}"

            val plot = episodio.info?.plot
            // Missing info or a missing plot falls back to the fixed text.
            txtEpisodioPlot.text = plot ?: "Sinopse não disponível."

            val imageUrl = episodio.info?.image
            // Blank URLs take the placeholder branch instead of being passed to Picasso.
            if (!imageUrl.isNullOrBlank()) {
                Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .into(imgEpisodioCover)
            } else {
                // A load still pending from this row's earlier episode is cancelled first.
                Picasso.get().cancelRequest(imgEpisodioCover)
                imgEpisodioCover.setImageResource(R.drawable.ic_placeholder) // fallback
            }

            // Set on every bind so the listener captures this row's current episode, not the one
            // it was first bound to.
            itemView.setOnClickListener { onEpisodioClick(episodio) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodioViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_episodio, parent, false)
        return EpisodioViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodioViewHolder, position: Int) {
        val episodio = episodios[position]
        holder.bind(episodio, onEpisodioClick)
    }

    override fun getItemCount(): Int = episodios.size

    fun updateData(newEpisodios: List<Episode>) {
        episodios = newEpisodios
        // Redraws every row, since this adapter uses neither a diff nor stable ids.
        notifyDataSetChanged()
    }
}
