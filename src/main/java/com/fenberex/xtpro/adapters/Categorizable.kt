/*
 * Gives a category a display name and id for CategoriaAdapter.
 */
package com.fenberex.xtpro.adapters

interface Categorizable {
    val categoryName: String
    val categoryId: String
}
