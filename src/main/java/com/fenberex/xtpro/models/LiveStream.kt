package com.fenberex.xtpro.models

import com.google.gson.annotations.SerializedName

/**
 * One entry of get_live_streams; streamId builds the /live/ URL and the EPG request.
 */
data class LiveStream(
    @SerializedName("stream_id")
    val streamId: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("stream_icon")
    val streamIcon: String?,

    @SerializedName("category_id")
    val categoryId: String
)
