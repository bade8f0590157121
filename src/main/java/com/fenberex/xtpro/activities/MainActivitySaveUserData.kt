/*
 * Stores a newly loaded user profile together with its live, movie and series categories and
 * items, writing each input both through CacheManager and into the in-memory AppStorage fields.
 */
package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.LiveCategory
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.SeriesCategory
import com.fenberex.xtpro.models.UserInfo
import com.fenberex.xtpro.models.VodCategory
import com.fenberex.xtpro.models.VodStream
import com.fenberex.xtpro.utils.AppStorage
import com.fenberex.xtpro.utils.CacheManager

// --- FUNÇÕES AUXILIARES ---
internal fun MainActivity.saveUserData(
    userInfo: UserInfo, liveCats: List<LiveCategory>, liveStreams: List<LiveStream>,
    movieCats: List<VodCategory>, movies: List<VodStream>,
    seriesCats: List<SeriesCategory>, seriesList: List<Series>
) {
    // Each of the seven CacheManager calls receives the activity as its context argument and one
    // of the inputs.
    CacheManager.saveUserInfo(this, userInfo)
    CacheManager.saveCategories(this, liveCats)
    CacheManager.saveStreams(this, liveStreams)
    CacheManager.saveVodCategories(this, movieCats)
    CacheManager.saveVodStreams(this, movies)
    CacheManager.saveSeriesCategories(this, seriesCats)
    CacheManager.saveSeries(this, seriesList)

    // These fields are set only after every cache call returns, so if a cache call throws,
    // AppStorage keeps its previous values.
    AppStorage.userInfo = userInfo
    AppStorage.categorias = liveCats
    AppStorage.canais = liveStreams
    AppStorage.vodCategories = movieCats
    AppStorage.vodStreams = movies
    AppStorage.seriesCategories = seriesCats
    AppStorage.series = seriesList
}
