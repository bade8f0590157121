/*
 * Models one series, used both on its own and as the info part of SeriesInfo, with nullable fields
 * for details a source may leave out. Each field's SerializedName gives its main JSON key and the
 * other key spellings it may arrive under, so one property covers several feed layouts.
 */
package com.fenberex.xtpro.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson reads and writes Series through SeriesTypeAdapter rather than its own reflective field
 * mapping. Serializable lets an instance pass through Java serialization, which needs every field
 * type to be serializable, as String, Int and Double are.
 */
@JsonAdapter(SeriesTypeAdapter::class)
data class Series(
    @SerializedName("num", alternate = ["index", "position"])
    val num: Int,

    @SerializedName("name", alternate = ["title"])
    val name: String,

    @SerializedName("series_id", alternate = ["id", "seriesId"])
    val seriesId: Int,

    @SerializedName("cover", alternate = ["cover_big", "poster", "image", "thumbnail", "stream_icon"])
    val cover: String,

    @SerializedName("plot", alternate = ["overview", "description", "synopsis"])
    val plot: String?,

    @SerializedName("cast", alternate = ["actors", "starring"])
    val cast: String?,

    @SerializedName("director", alternate = ["directors", "creator"])
    val director: String?,

    @SerializedName("genre", alternate = ["genres", "category", "categories"])
    val genre: String?,

    @SerializedName("releaseDate", alternate = ["release_date", "first_air_date", "air_date"])
    val releaseDate: String?,

    @SerializedName("last_modified", alternate = ["lastModified", "updated_at", "last_update"])
    val lastModified: String?,

    @SerializedName("rating", alternate = ["vote_average", "imdb_rating"])
    val rating: String?,

    @SerializedName("rating_5based", alternate = ["rating5Based", "rating5", "stars"])
    val rating5Based: Double?,

    @SerializedName("category_id", alternate = ["categoryId", "category"])
    val categoryId: String,

    @SerializedName("category_name", alternate = ["categoryName", "category_label"])
    val categoryName: String
) : Serializable
