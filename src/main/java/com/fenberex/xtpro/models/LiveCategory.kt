package com.fenberex.xtpro.models

import com.google.gson.annotations.SerializedName
import com.fenberex.xtpro.adapters.Categorizable

/**
 * One entry of get_live_categories; same shape as VodCategory and SeriesCategory.
 */
data class LiveCategory(
    @SerializedName("category_id")
    override val categoryId: String,

    @SerializedName("category_name")
    override val categoryName: String,

    @SerializedName("parent_id")
    val parentId: Int
) : Categorizable
