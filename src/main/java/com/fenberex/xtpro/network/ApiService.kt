/*
 * Retrofit interface for one panel. Each catalogue call sends the account's username and password
 * as query parameters to player_api.php with a fixed action, and Gson maps the JSON answer to the
 * model types. Every method returns Response, so a non-2xx status comes back with isSuccessful
 * false instead of as an exception. A network failure still throws from the suspend call.
 */
package com.fenberex.xtpro.network

import com.fenberex.xtpro.models.LiveCategory
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.SeriesCategory
import com.fenberex.xtpro.models.SeriesInfo
import com.fenberex.xtpro.models.ShortEpgResponse
import com.fenberex.xtpro.models.VodCategory
import com.fenberex.xtpro.models.VodInfoResponse
import com.fenberex.xtpro.models.VodStream
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Xtream-style player_api.php of a panel, plus the DNS list served at the DNS server's base URL.
 */
interface ApiService {

    /** Without an action the panel answers the account's user_info; read raw, callers parse it. */
    @GET("player_api.php")
    suspend fun getUserInfo(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<ResponseBody>

    @GET("player_api.php?action=get_live_categories")
    suspend fun getLiveCategories(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<LiveCategory>>

    @GET("player_api.php?action=get_live_streams")
    suspend fun getLiveStreams(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<LiveStream>>

    @GET("player_api.php?action=get_vod_categories")
    suspend fun getVodCategories(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<VodCategory>>

    @GET("player_api.php?action=get_vod_streams")
    suspend fun getVodStreams(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<VodStream>>

    @GET("player_api.php?action=get_series")
    suspend fun getSeries(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<Series>>

    @GET("player_api.php?action=get_series_categories")
    suspend fun getSeriesCategories(
        @Query("username") username: String,
        @Query("password") password: String
    ): Response<List<SeriesCategory>>

    /**
     * stream_id picks one channel, and the answer lists its short programme guide.
     */
    @GET("player_api.php?action=get_short_epg")
    suspend fun getShortEpg(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("stream_id") streamId: Int
    ): Response<ShortEpgResponse>

    @GET("player_api.php?action=get_vod_info")
    suspend fun getVodInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("vod_id") vodId: Int
    ): Response<VodInfoResponse>

    /**
     * series_id is sent as text, unlike the Int ids of the other detail calls.
     */
    @GET("player_api.php?action=get_series_info")
    suspend fun getSeriesInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("series_id") seriesId: String
    ): Response<SeriesInfo>

    /** The DNS list: a JSON array of the panels' base URLs. */
    @GET("./")
    suspend fun getDnsList(): Response<List<String>>
}
