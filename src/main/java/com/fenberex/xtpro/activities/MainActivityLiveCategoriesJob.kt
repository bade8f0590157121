/*
 * Suspends on the API's live-category request with the given credentials.
 */
package com.fenberex.xtpro.activities

import com.fenberex.xtpro.network.RetrofitClient

internal suspend fun loadLiveCategories(user: String, pass: String) =
    RetrofitClient.api.getLiveCategories(user, pass)
