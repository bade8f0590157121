package com.fenberex.xtpro.adapters

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenberex.xtpro.R

/**
 * Adapter de temporadas com suporte ao controle remoto (D-pad).
 *
 *  - Escala de 110% ao receber foco.
 *  - Suporte explícito a DPAD_CENTER e ENTER para confirmar seleção via remoto.
 */
class TemporadaAdapter(
    private val temporadas: List<String>,
    private val onTemporadaClick: (String) -> Unit
) : RecyclerView.Adapter<TemporadaAdapter.TemporadaViewHolder>() {

    /**
     * Index of the confirmed season; starts on the first item, so the first row shows as selected
     * before any click.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemporadaViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_temporada, parent, false)
        return TemporadaViewHolder(view)
    }

    override fun onBindViewHolder(holder: TemporadaViewHolder, position: Int) {
        val temporada = temporadas[position]
        // For example, the title "2" is shown as "Temp. 2".
        holder.txtTemporada.text = "Temp. $temporada"

        // Marca o item selecionado; atualizado ao confirmar uma temporada
        holder.itemView.isSelected = position == selectedPosition

        // Mantém o estado selecionado em sync quando o foco entra/sai
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus || (position == selectedPosition)

            // Escala de foco
            if (hasFocus) {
                v.animate().scaleX(1.10f).scaleY(1.10f).setDuration(150).start()
            } else {
                v.animate().scaleX(1.00f).scaleY(1.00f).setDuration(150).start()
            }
        }
    }

    override fun getItemCount(): Int = temporadas.size

    private fun selectSeason(position: Int) {
        // adapterPosition is NO_POSITION while the holder is being removed or laid out again, so
        // such clicks are ignored.
        if (position == RecyclerView.NO_POSITION) return
        val previousSelected = selectedPosition
        selectedPosition = position
        // Both the old and new rows are rebound so that only one shows as selected; when they are
        // the same row it is simply rebound twice.
        notifyItemChanged(previousSelected)
        notifyItemChanged(selectedPosition)
        // Entrega o título da temporada ("1", "25", etc.) em vez do adapterPosition
        onTemporadaClick(temporadas[position])
    }

    inner class TemporadaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTemporada: TextView = itemView.findViewById(R.id.txtTemporada)

        init {
            // Listeners are set once in init and read adapterPosition at click time, so they stay
            // correct after recycling.
            itemView.setOnClickListener {
                selectSeason(adapterPosition)
            }

            // Suporte D-pad: DPAD_CENTER (23) e ENTER (66) confirmam a seleção
            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    selectSeason(adapterPosition)
                    // Consuming the key stops the view from also firing its default click, which
                    // would select the season twice.
                    true
                } else {
                    false
                }
            }
        }
    }
}
