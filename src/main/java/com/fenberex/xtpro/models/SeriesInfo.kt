/*
 * Pairs one Series with its Episode lists, grouped under string keys.
 */
package com.fenberex.xtpro.models

import com.google.gson.annotations.SerializedName

data class SeriesInfo(
    @SerializedName("info")
    val info: Series,

    @SerializedName("episodes")
    val episodes: Map<String, List<Episode>>
)
