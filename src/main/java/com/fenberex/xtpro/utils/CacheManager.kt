/*
 * Persists each catalog list and the user info as JSON strings in one private SharedPreferences
 * file, with one key per kind and a single shared Gson instance. Every save serializes its value
 * and queues an asynchronous write. Every load returns null when its key was never written, and
 * otherwise deserializes the stored string. clearCache wipes all keys together, and
 * hasValidUserCache builds on loadUserInfo to decide whether the stored account is still usable.
 */
package com.fenberex.xtpro.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenberex.xtpro.models.LiveCategory
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.SeriesCategory
import com.fenberex.xtpro.models.UserInfo
import com.fenberex.xtpro.models.VodCategory
import com.fenberex.xtpro.models.VodStream
import java.util.Date

object CacheManager {
    /**
     * Every key lives in this one preferences file, so clearCache removes all of them in a single
     * edit.
     */
    private const val PREFS_NAME = "AppCache"
    private const val KEY_CATEGORIES = "categories"
    private const val KEY_STREAMS = "streams"
    private const val KEY_VOD_CATEGORIES = "vod_categories"
    private const val KEY_VOD_STREAMS = "vod_streams"
    private const val KEY_SERIES = "series"
    private const val KEY_SERIES_CATEGORIES = "series_categories"
    private const val KEY_USER_INFO = "user_info"
    
    private val gson = Gson()

    fun saveCategories(context: Context, categories: List<LiveCategory>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A load right after the save sees the new value, but the write can be lost if the process
        // dies first.
        prefs.edit().putString(KEY_CATEGORIES, gson.toJson(categories)).apply()
    }

    fun loadCategories(context: Context): List<LiveCategory>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_CATEGORIES, null)
        // A missing key yields null, which is distinct from an empty list: an empty list is stored
        // as "[]" and loads back as an empty list.
        return if (json != null) {
            // The anonymous TypeToken subclass keeps the full List<LiveCategory> type despite
            // erasure. A raw List type would come back holding Gson maps instead of LiveCategory
            // objects.
            val type = object : TypeToken<List<LiveCategory>>() {}.type
            gson.fromJson(json, type)
        } else null
    }

    fun saveStreams(context: Context, streams: List<LiveStream>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_STREAMS, gson.toJson(streams)).apply()
    }

    fun loadStreams(context: Context): List<LiveStream>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_STREAMS, null)
        return if (json != null) {
            val type = object : TypeToken<List<LiveStream>>() {}.type
            gson.fromJson(json, type)
        } else null
    }

    fun saveVodCategories(context: Context, categories: List<VodCategory>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_VOD_CATEGORIES, gson.toJson(categories)).apply()
    }

    fun loadVodCategories(context: Context): List<VodCategory>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_VOD_CATEGORIES, null)
        return if (json != null) {
            val type = object : TypeToken<List<VodCategory>>() {}.type
            gson.fromJson(json, type)
        } else null
    }

    fun saveVodStreams(context: Context, streams: List<VodStream>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_VOD_STREAMS, gson.toJson(streams)).apply()
    }

    fun loadVodStreams(context: Context): List<VodStream>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_VOD_STREAMS, null)
        return if (json != null) {
            val type = object : TypeToken<List<VodStream>>() {}.type
            gson.fromJson(json, type)
        } else null
    }

    fun saveSeries(context: Context, series: List<Series>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_SERIES, gson.toJson(series)).apply()
    }

    fun loadSeries(context: Context): List<Series>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_SERIES, null)
        return if (json != null) {
            val type = object : TypeToken<List<Series>>() {}.type
            gson.fromJson(json, type)
        } else null
    }

    fun saveSeriesCategories(context: Context, categories: List<SeriesCategory>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_SERIES_CATEGORIES, gson.toJson(categories)).apply()
    }

    fun loadSeriesCategories(context: Context): List<SeriesCategory>? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_SERIES_CATEGORIES, null)
        return if (json != null) {
            val type = object : TypeToken<List<SeriesCategory>>() {}.type
            gson.fromJson(json, type)
        } else null
    }

    fun saveUserInfo(context: Context, userInfo: UserInfo?) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A null userInfo serializes to the text "null", so the key exists afterwards.
        // loadUserInfo still returns null, because Gson parses that text back to null.
        prefs.edit().putString(KEY_USER_INFO, gson.toJson(userInfo)).apply()
    }

    fun loadUserInfo(context: Context): UserInfo? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_USER_INFO, null)
        return if (json != null) {
            // A plain Class is enough here because UserInfo is not a generic type.
            gson.fromJson(json, UserInfo::class.java)
        } else null
    }

    fun clearCache(context: Context) {
        // After this runs, every load method returns null until its matching save runs again.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }

    fun hasValidUserCache(context: Context): Boolean {
        // With no stored user info, or with the stored text "null", the check returns false before
        // any date is examined.
        val info = loadUserInfo(context) ?: return false
        val expDate = info.exp_date
        // exp_date is read as seconds since the epoch and scaled to milliseconds for Date. A null
        // date counts as expired, and so does a date at or before now, because after() is strict.
        val isNotExpired = expDate != null && Date(expDate * 1000).after(Date())
        // The status must equal Active ignoring case, so "ACTIVE" passes while a null status
        // fails.
        val isActive = "Active".equals(info.status, ignoreCase = true)
        return isNotExpired && isActive
    }
}
