package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.SeriesCategory
import com.fenberex.xtpro.network.ApiService
import retrofit2.Response

/**
 * Passes the credentials straight through and leaves the status and body checks to the caller.
 */
private suspend fun fetchSeriesCategories(tempApi: ApiService, user: String, pass: String): Response<List<SeriesCategory>> {
    return tempApi.getSeriesCategories(user, pass)
}
