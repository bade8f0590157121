/*
 * Fetches VOD categories either through an explicitly passed ApiService or through the shared
 * RetrofitClient.api, using the same username and password.
 */
package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.VodCategory
import com.fenberex.xtpro.network.ApiService
import com.fenberex.xtpro.network.RetrofitClient
import retrofit2.Response

internal suspend fun fetchVodCategories(tempApi: ApiService, user: String, pass: String): Response<List<VodCategory>> {
    return tempApi.getVodCategories(user, pass)
}

/**
 * Global-client variant; results depend on the base URL RetrofitClient holds.
 */
suspend fun fetchVodCategories(username: String, password: String) =
    RetrofitClient.api.getVodCategories(username, password)
