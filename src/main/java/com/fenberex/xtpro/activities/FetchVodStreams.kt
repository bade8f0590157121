/*
 * Fetches VOD streams either through a caller-supplied ApiService or through the shared
 * RetrofitClient.api, passing the credentials unchanged.
 */
package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.VodStream
import com.fenberex.xtpro.network.ApiService
import com.fenberex.xtpro.network.RetrofitClient
import retrofit2.Response

internal suspend fun fetchVodStreams(tempApi: ApiService, user: String, pass: String): Response<List<VodStream>> {
    return tempApi.getVodStreams(user, pass)
}

/**
 * Global-client variant; the server is whatever RetrofitClient is set to.
 */
suspend fun fetchVodStreams(username: String, password: String) =
    RetrofitClient.api.getVodStreams(username, password)
