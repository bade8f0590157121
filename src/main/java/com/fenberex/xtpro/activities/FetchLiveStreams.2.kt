package com.fenberex.xtpro.activities

import com.fenberex.xtpro.network.RetrofitClient

/**
 * Forwards the credentials unchanged to the shared API client; any failure surfaces to the calling
 * coroutine.
 */
suspend fun fetchLiveStreams(username: String, password: String) =
    RetrofitClient.api.getLiveStreams(username, password)
