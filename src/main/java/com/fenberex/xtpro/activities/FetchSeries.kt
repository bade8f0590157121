package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.network.ApiService
import retrofit2.Response

/**
 * The Response comes back unchecked; a failing status is not turned into an exception.
 */
private suspend fun fetchSeries(tempApi: ApiService, user: String, pass: String): Response<List<Series>> {
    return tempApi.getSeries(user, pass)
}
