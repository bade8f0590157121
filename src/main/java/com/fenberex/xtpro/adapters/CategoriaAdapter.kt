/*
 * Lists categories in a RecyclerView with one selected row, starting at the first row. A tap moves
 * the selection, rebinds the old and new rows and calls onCategoriaClick. Focus changes set a
 * row's selected look and scale it, and binding the selected row asks for focus. The adapter keeps
 * a reference to the RecyclerView it is attached to, so it can tell when layout is running and
 * defer focus requests and animations until afterwards.
 */
package com.fenberex.xtpro.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.fenberex.xtpro.R

class CategoriaAdapter(
    private var categorias: List<Categorizable>,
    private val onCategoriaClick: (Categorizable) -> Unit
) : RecyclerView.Adapter<CategoriaAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first category shows as selected before any tap.
     */
    private var selectedPosition = 0

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        val item = categorias[position]
        // Uses categoryId, or categoryName when the id is blank; for example, an empty id with the
        // name "Sports" gives "Sports".hashCode() as the item id.
        val key = item.categoryId.ifBlank { item.categoryName }
        return key.hashCode().toLong()
    }

    private var attachedRecycler: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecycler = recyclerView
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        recyclerView.itemAnimator?.changeDuration = 0L
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cleared only when detaching from the same list that was stored, so the reference is not
        // held after detach.
        if (attachedRecycler === recyclerView) attachedRecycler = null
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtCategoria: TextView = itemView.findViewById(R.id.txtCategoria)

        init {
            itemView.setOnClickListener {
                val pos = bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                val old = selectedPosition
                selectedPosition = pos
                notifyItemChanged(old)
                notifyItemChanged(selectedPosition)
                onCategoriaClick(categorias[pos])
            }
            itemView.setOnFocusChangeListener { v, hasFocus ->
                val pos = bindingAdapterPosition
                // Atualiza selection sem disparar DiffUtil
                v.isSelected = hasFocus || pos == selectedPosition

                // isComputingLayout is true during a RecyclerView layout pass; when it is, or when
                // the view is detached, the animation is posted to run later instead of starting
                // now.
                val computing = attachedRecycler?.isComputingLayout == true
                val attached = v.isAttachedToWindow

                // Cancela qualquer animação em curso quando NÃO está computando (e estamos attached)
                if (!computing && attached) {
                    try { v.animate().cancel() } catch (_: Exception) {}
                }

                // Função de animação (roda no próximo frame se estiver computando ou detached)
                val animate = {
                    val scale = if (hasFocus) 1.1f else 1.0f
                    v.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
                }

                if (computing || !attached) {
                    // Adia a animação para depois do layout/attach
                    v.post { animate() }
                } else {
                    // Rodar já é seguro
                    animate()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_categoria, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val categoria = categorias[position]
        holder.txtCategoria.text = categoria.categoryName
        holder.itemView.isSelected = position == selectedPosition

        // Restaurar foco no item selecionado
        if (position == selectedPosition && !holder.itemView.hasFocus()) {
            val recycler = attachedRecycler
            // During a layout pass the focus request is posted so that it runs after the layout
            // finishes.
            if (recycler?.isComputingLayout == true) {
                // Adia a solicitação de foco para após o layout
                holder.itemView.post {
                    holder.itemView.requestFocus()
                }
            } else {
                holder.itemView.requestFocus()
            }
        }
    }

    override fun getItemCount(): Int = categorias.size

    fun updateData(newCategorias: List<Categorizable>) {
        categorias = newCategorias
        // Clamps a selection that falls past the end: selection 5 with 3 new items becomes 2, and
        // an empty list gives 0.
        if (selectedPosition >= newCategorias.size) {
            selectedPosition = (categorias.size - 1).coerceAtLeast(0)
        }
        // Rebinds every row; stable ids let RecyclerView keep matching views to categories by
        // their key.
        notifyDataSetChanged()
    }
}
