/*
 * Fetches series lists, either through an ApiService the caller passes in or through the shared
 * RetrofitClient.api instance.
 */
package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.network.ApiService
import com.fenberex.xtpro.network.RetrofitClient
import retrofit2.Response

internal suspend fun fetchSeries(tempApi: ApiService, user: String, pass: String): Response<List<Series>> {
    return tempApi.getSeries(user, pass)
}

/**
 * Depends on RetrofitClient already pointing at the right server.
 */
suspend fun fetchSeries(username: String, password: String) =
    RetrofitClient.api.getSeries(username, password)
