/*
 * Lists series as rows with a name and a cover image; a click on a row passes its Series to
 * onSerieClick. updateData swaps the backing list and redraws everything. Each bind resets the
 * row's text, image and listeners, so recycled views show nothing from their previous item.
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
import com.fenberex.xtpro.models.Series

/**
 * series is replaced as a whole by updateData and is read by position in onBindViewHolder.
 */
class SeriesAdapter(
    private var series: List<Series>,
    private val onSerieClick: (Series) -> Unit
) : RecyclerView.Adapter<SeriesAdapter.SeriesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_serie, parent, false)
        return SeriesViewHolder(view)
    }

    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
        holder.bind(series[position], onSerieClick)
    }

    override fun getItemCount(): Int = series.size

    fun updateData(newSeries: List<Series>) {
        series = newSeries
        // Rebinds every row; there is no per-item diff.
        notifyDataSetChanged()
    }

    class SeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val serieName: TextView = itemView.findViewById(R.id.txtSerieName)
        private val serieCover: ImageView = itemView.findViewById(R.id.imgSerieCover)

        fun bind(serie: Series, onSerieClick: (Series) -> Unit) {
            serieName.text = serie.name

            // A null, empty or whitespace-only cover, e.g. " ", goes to the placeholder branch
            // without a request.
            val cover = serie.cover?.trim()
            if (cover.isNullOrEmpty()) {
                // A load still pending from the row's earlier item is cancelled first.
                Picasso.get().cancelRequest(serieCover)
                serieCover.setImageResource(R.drawable.ic_placeholder)
            } else {
                // The catch only covers exceptions thrown while the request is built or started;
                // download failures happen later and show the error() drawable.
                try {
                    Picasso.get()
                        .load(cover)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .fit()
                        .centerCrop()
                        .into(serieCover)
                } catch (e: Exception) {
                    serieCover.setImageResource(R.drawable.ic_placeholder)
                }
            }

            // Installs a no-op focus listener, so this row has no focus effect of its own.
            itemView.setOnFocusChangeListener { _, _ -> }
            itemView.setOnClickListener { onSerieClick(serie) }
        }
    }
}
