package com.fenberex.xtpro.models

import com.google.gson.annotations.SerializedName
import com.fenberex.xtpro.adapters.Categorizable

/**
 * Same shape as VodCategory, so shared category code can handle both through Categorizable.
 */
data class SeriesCategory(
    @SerializedName("category_id")
    override val categoryId: String,

    @SerializedName("category_name")
    override val categoryName: String,

    @SerializedName("parent_id")
    val parentId: Int
) : Categorizable
