package com.fenberex.xtpro.activities

import com.fenberex.xtpro.network.RetrofitClient

/**
 * Forwards the credentials unchanged to the shared API client; any failure surfaces to the calling
 * coroutine.
 */
suspend fun fetchVodStreams(username: String, password: String) =
    RetrofitClient.api.getVodStreams(username, password)
