package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.network.ApiService
import retrofit2.Response

/**
 * The caller handles the HTTP status, since the Response is not unwrapped here.
 */
private suspend fun fetchLiveStreams(tempApi: ApiService, user: String, pass: String): Response<List<LiveStream>> {
    return tempApi.getLiveStreams(user, pass)
}
