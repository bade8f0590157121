/*
 * Stores a completed login on LoginActivity in three places: each fetched list goes to both
 * CacheManager and the in-memory AppStorage, the server URL, credentials and a logged-in flag go
 * to the UnitVPrefs shared preferences, and finally the global RetrofitClient is pointed at
 * dnsUrl. Because RetrofitClient is reconfigured as the last step, the overloads that use
 * RetrofitClient.api reach the new server only after this function has run.
 */
package com.fenberex.xtpro.activities

import android.content.Context
import com.fenberex.xtpro.models.LiveCategory
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.SeriesCategory
import com.fenberex.xtpro.models.UserInfo
import com.fenberex.xtpro.models.VodCategory
import com.fenberex.xtpro.models.VodStream
import com.fenberex.xtpro.network.RetrofitClient
import com.fenberex.xtpro.utils.CacheManager

internal fun LoginActivity.saveLoginData(
    userInfo: UserInfo,
    liveCategories: List<LiveCategory>,
    liveStreams: List<LiveStream>,
    vodCategories: List<VodCategory>,
    vodStreams: List<VodStream>,
    series: List<Series>,
    seriesCategories: List<SeriesCategory>,
    dnsUrl: String,
    user: String,
    pass: String
) {
    // 1. Guarda no cache (CacheManager)
    CacheManager.saveUserInfo(this, userInfo)
    CacheManager.saveCategories(this, liveCategories)
    CacheManager.saveStreams(this, liveStreams)
    CacheManager.saveVodCategories(this, vodCategories)
    CacheManager.saveVodStreams(this, vodStreams)
    CacheManager.saveSeries(this, series)
    CacheManager.saveSeriesCategories(this, seriesCategories)

    // 1.5 Preenche AppStorage
    com.fenberex.xtpro.utils.AppStorage.userInfo = userInfo
    com.fenberex.xtpro.utils.AppStorage.categorias = liveCategories
    com.fenberex.xtpro.utils.AppStorage.canais = liveStreams
    com.fenberex.xtpro.utils.AppStorage.vodCategories = vodCategories
    com.fenberex.xtpro.utils.AppStorage.vodStreams = vodStreams
    com.fenberex.xtpro.utils.AppStorage.series = series
    com.fenberex.xtpro.utils.AppStorage.seriesCategories = seriesCategories

    // 2. Salva as credenciais e marca a sessão como iniciada
    val sharedPref = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit()
    // These key names must match wherever UnitVPrefs is read back.
    sharedPref.putString("baseUrl", dnsUrl)
    sharedPref.putString("username", user)
    sharedPref.putString("password", pass)
    sharedPref.putBoolean("isLoggedIn", true)
    // apply() updates the in-memory preferences at once and writes to disk asynchronously; the
    // four values go out together in one edit.
    sharedPref.apply()

    // 3. Configura o Retrofit Global para apontar para o novo servidor!
    RetrofitClient.configureRetrofit(dnsUrl)
}
