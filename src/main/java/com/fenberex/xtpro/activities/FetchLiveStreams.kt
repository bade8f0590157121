/*
 * Fetches live streams either through a caller-supplied ApiService or through the shared
 * RetrofitClient.api, whose target server is whatever RetrofitClient currently holds.
 */
package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.network.ApiService
import com.fenberex.xtpro.network.RetrofitClient
import retrofit2.Response

internal suspend fun fetchLiveStreams(tempApi: ApiService, user: String, pass: String): Response<List<LiveStream>> {
    return tempApi.getLiveStreams(user, pass)
}

/**
 * Overload without an ApiService argument; it always uses the global client.
 */
suspend fun fetchLiveStreams(username: String, password: String) =
    RetrofitClient.api.getLiveStreams(username, password)
