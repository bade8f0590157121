/*
 * Fetches series categories with the given credentials, either through a caller-supplied
 * ApiService or through the global RetrofitClient.api configured elsewhere.
 */
package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.SeriesCategory
import com.fenberex.xtpro.network.ApiService
import com.fenberex.xtpro.network.RetrofitClient
import retrofit2.Response

internal suspend fun fetchSeriesCategories(tempApi: ApiService, user: String, pass: String): Response<List<SeriesCategory>> {
    return tempApi.getSeriesCategories(user, pass)
}

/**
 * Same request, but the server comes from RetrofitClient's current configuration.
 */
suspend fun fetchSeriesCategories(username: String, password: String) =
    RetrofitClient.api.getSeriesCategories(username, password)
