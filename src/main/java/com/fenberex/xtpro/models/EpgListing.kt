package com.fenberex.xtpro.models

import com.google.gson.annotations.SerializedName

/**
 * get_short_epg answer; titles may come base64-encoded and start_timestamp is epoch seconds.
 */
data class ShortEpgResponse(
    @SerializedName("epg_listings")
    val epgListings: List<EpgListing>?
)

/**
 * start_timestamp is a non-null Long, so a listing without it reads as 0.
 */
data class EpgListing(
    @SerializedName("title")
    val title: String?,

    @SerializedName("start_timestamp")
    val startTimestamp: Long
)
