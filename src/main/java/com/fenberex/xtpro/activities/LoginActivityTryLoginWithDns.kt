/*
 * Fetches live, VOD and series lists from one API with the given credentials and saves them
 * through the login activity only if some content came back. All six requests start before the
 * first await, so they run at once. A null body counts as an empty list.
 */
package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.SeriesCategory
import com.fenberex.xtpro.models.UserInfo
import com.fenberex.xtpro.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.tryLoginWithDns(
    tempApi: ApiService,
    user: String,
    pass: String,
    activity: LoginActivity,
    userInfo: UserInfo,
    dnsUrl: String
): Boolean {
    // If any request throws, the exception surfaces at its await and this function exits without
    // saving.
    val liveCategoriesJob = async { fetchLiveCategories(tempApi, user, pass) }
    val liveStreamsJob = async { fetchLiveStreams(tempApi, user, pass) }
    val vodCategoriesJob = async { fetchVodCategories(tempApi, user, pass) }
    val vodStreamsJob = async { fetchVodStreams(tempApi, user, pass) }
    val seriesJob = async { fetchSeries(tempApi, user, pass) }
    val seriesCatsJob = async { fetchSeriesCategories(tempApi, user, pass) }

    val catResponse = liveCategoriesJob.await()
    val streamResponse = liveStreamsJob.await()
    val vodCatResponse = vodCategoriesJob.await()
    val vodStreamResponse = vodStreamsJob.await()
    val seriesResponse = seriesJob.await()
    val seriesCatResponse = seriesCatsJob.await()

    val cats = catResponse.body() ?: emptyList()
    val streams = streamResponse.body() ?: emptyList()
    val vodCats = vodCatResponse.body() ?: emptyList()
    val vodStreams = vodStreamResponse.body() ?: emptyList()
    val seriesList = seriesResponse.body() ?: emptyList()

    // Without a series category list, build categories from the series themselves
    val seriesCats = if (seriesCatResponse.isSuccessful)
        // A successful response with a null body gives an empty list, not the fallback grouping.
        seriesCatResponse.body() ?: emptyList()
    else
        seriesList.groupBy { it.categoryId }.map { (catId, items) ->
            SeriesCategory(catId, items.firstOrNull()?.categoryName ?: "Categoria $catId", -1)
        }.sortedBy { it.categoryId }

    // Categories alone do not count: all three content lists empty means no save and false.
    return if (streams.isNotEmpty() || vodStreams.isNotEmpty() || seriesList.isNotEmpty()) {
        withContext(Dispatchers.IO) {
            activity.saveLoginData(
                userInfo = userInfo,
                liveCategories = cats,
                liveStreams = streams,
                vodCategories = vodCats,
                vodStreams = vodStreams,
                series = seriesList,
                seriesCategories = seriesCats,
                dnsUrl = dnsUrl,
                user = user,
                pass = pass
            )
        }
        // Returned only after saveLoginData on the IO dispatcher has finished.
        true
    } else {
        false
    }
}
