package com.fenberex.xtpro.models

import com.google.gson.annotations.SerializedName

/**
 * One entry of get_vod_streams; added is epoch seconds as text, as panels send it.
 */
data class VodStream(
    @SerializedName("stream_id")
    val streamId: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("stream_icon")
    val streamIcon: String,

    @SerializedName("category_id")
    val categoryId: String,

    @SerializedName("container_extension")
    val containerExtension: String?,

    @SerializedName("genre")
    val genre: String?,

    @SerializedName("year", alternate = ["releaseYear"])
    val releaseYear: String?,

    @SerializedName("duration")
    val duration: String?,

    @SerializedName("added")
    val added: String?,

    @SerializedName("rating")
    val rating: String?,

    @SerializedName("rating_5based")
    val rating5Based: Double?
)
