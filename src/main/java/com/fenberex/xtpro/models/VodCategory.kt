/*
 * One entry of get_vod_categories; categoryId and categoryName serve Categorizable, and parentId
 * maps parent_id.
 */
package com.fenberex.xtpro.models

import com.google.gson.annotations.SerializedName
import com.fenberex.xtpro.adapters.Categorizable

data class VodCategory(
    @SerializedName("category_id")
    override val categoryId: String,

    @SerializedName("category_name")
    override val categoryName: String,

    @SerializedName("parent_id")
    val parentId: Int
) : Categorizable
