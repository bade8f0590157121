package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.VodCategory
import com.fenberex.xtpro.network.ApiService
import retrofit2.Response

/**
 * The caller decides what a failed or empty response means.
 */
private suspend fun fetchVodCategories(tempApi: ApiService, user: String, pass: String): Response<List<VodCategory>> {
    return tempApi.getVodCategories(user, pass)
}
