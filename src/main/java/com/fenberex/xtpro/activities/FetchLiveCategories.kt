/*
 * Fetches live categories through the ApiService the caller passes in, not the shared
 * RetrofitClient instance.
 */
package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.LiveCategory
import com.fenberex.xtpro.network.ApiService
import retrofit2.Response

internal suspend fun fetchLiveCategories(tempApi: ApiService, user: String, pass: String): Response<List<LiveCategory>> {
    return tempApi.getLiveCategories(user, pass)
}
