/*
 * Lists movies as rows with a name and a cover image; a click on a row passes its VodStream to
 * onVodStreamClick. updateData replaces the list and redraws all rows. Each bind decides between a
 * placeholder and a Picasso load for the cover, and it resets the click and focus listeners, so
 * recycled views keep nothing from their previous item.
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
import com.fenberex.xtpro.models.VodStream

/**
 * vodStreams is read by position in onBindViewHolder and replaced only by updateData.
 */
class VodStreamAdapter(
    private var vodStreams: List<VodStream>,
    private val onVodStreamClick: (VodStream) -> Unit
) : RecyclerView.Adapter<VodStreamAdapter.VodStreamViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodStreamViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_stream, parent, false)
        return VodStreamViewHolder(view)
    }

    override fun onBindViewHolder(holder: VodStreamViewHolder, position: Int) {
        holder.bind(vodStreams[position], onVodStreamClick)
    }

    override fun getItemCount(): Int = vodStreams.size

    fun updateData(newVodStreams: List<VodStream>) {
        vodStreams = newVodStreams
        // Rebinds every visible row with no item animations.
        notifyDataSetChanged()
    }

    class VodStreamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vodStreamName: TextView = itemView.findViewById(R.id.txtVodStreamName)
        private val vodStreamCover: ImageView = itemView.findViewById(R.id.imgVodStreamCover)

        fun bind(vodStream: VodStream, onVodStreamClick: (VodStream) -> Unit) {
            vodStreamName.text = vodStream.name

            // streamIcon is used directly as a non-null String; after trimming, both an empty
            // value and the literal text "null" in any case, e.g. " NULL " becoming "NULL", count
            // as missing.
            val url = vodStream.streamIcon.trim()
            if (url.isEmpty() || url.equals("null", ignoreCase = true)) {
                // A load still pending from the row's earlier item is cancelled first.
                Picasso.get().cancelRequest(vodStreamCover)
                vodStreamCover.setImageResource(R.drawable.ic_placeholder)
            } else {
                // Only IllegalArgumentException thrown while the request is built is caught and
                // falls back to the placeholder; any other exception propagates, and download
                // failures show the error() drawable.
                try {
                    Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .fit()
                        .centerCrop()
                        .into(vodStreamCover)
                } catch (e: IllegalArgumentException) {
                    vodStreamCover.setImageResource(R.drawable.ic_placeholder)
                }
            }

            // Installs a no-op focus listener, so a movie row here has no focus animation, unlike
            // the rows in the search results.
            itemView.setOnFocusChangeListener { _, _ -> }
            itemView.setOnClickListener { onVodStreamClick(vodStream) }
        }
    }
}
