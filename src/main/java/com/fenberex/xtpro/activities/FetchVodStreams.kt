package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.VodStream
import com.fenberex.xtpro.network.ApiService
import retrofit2.Response

/**
 * Returns the Response as it is; the caller reads the body and checks the status.
 */
private suspend fun fetchVodStreams(tempApi: ApiService, user: String, pass: String): Response<List<VodStream>> {
    return tempApi.getVodStreams(user, pass)
}
