/*
 * Keeps three independent sets of favourite IDs, for series, movies and live channels. Each set is
 * stored as a JSON array string under its own key in one private SharedPreferences file. Every add
 * or remove reads the whole set, changes it in memory and writes the whole set back. Two
 * overlapping updates to the same category can therefore lose one change. The Int overloads
 * convert the ID to its decimal string, so 42 and "42" name the same favourite.
 */
package com.fenberex.xtpro.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Gerenciador de favoritos para Series/Movies/Live.
 *
 * Os IDs são salvos e lidos como Set<String> (JSON) no SharedPreferences.
 */
object FavoritesManager {

    /**
     * All three keys share this one preferences file, so clearing the file clears every category.
     */
    private const val PREFS_NAME = "AppFavorites"

    // Chaves usadas no SharedPreferences
    private const val KEY_FAVORITE_MOVIES = "favoriteMovies"
    private const val KEY_FAVORITE_SERIES = "favoriteSeries"
    private const val KEY_FAVORITE_LIVE = "favoriteLive"

    /**
     * One Gson instance serves every read and write in this object.
     */
    private val gson = Gson()

    // ---------------------------------------------------------
    // FAVORITOS DE SÉRIES
    // ---------------------------------------------------------

    fun addFavoriteSeries(context: Context, seriesId: String) {
        // Because the result is a set, adding an ID that is already present changes nothing but
        // still rewrites the stored JSON.
        val favorites = getFavoriteSeriesIds(context).toMutableSet()
        favorites.add(seriesId)
        saveFavoriteSeriesIds(context, favorites)
    }

    fun addFavoriteSeries(context: Context, seriesId: Int) = addFavoriteSeries(context, seriesId.toString())

    fun removeFavoriteSeries(context: Context, seriesId: String) {
        val favorites = getFavoriteSeriesIds(context).toMutableSet()
        // Removing an ID that is not stored still writes the set back, which creates the key if it
        // was absent.
        favorites.remove(seriesId)
        saveFavoriteSeriesIds(context, favorites)
    }

    fun removeFavoriteSeries(context: Context, seriesId: Int) = removeFavoriteSeries(context, seriesId.toString())

    fun isFavoriteSeries(context: Context, seriesId: String): Boolean {
        return getFavoriteSeriesIds(context).contains(seriesId)
    }

    fun isFavoriteSeries(context: Context, seriesId: Int): Boolean = isFavoriteSeries(context, seriesId.toString())

    /**
     * This is both the public query and the read step of every series add, remove and check. Each
     * of those calls parses the stored JSON again.
     */
    fun getFavoriteSeriesIds(context: Context): Set<String> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_FAVORITE_SERIES, null)
        return if (json != null) {
            // The TypeToken keeps the generic Set<String> type so that Gson yields strings; Gson
            // chooses the concrete set class.
            val type = object : TypeToken<Set<String>>() {}.type
            // A stored value that parses to null, such as the JSON literal null, counts as no
            // favourites.
            gson.fromJson<Set<String>>(json, type) ?: emptySet()
        } else {
            emptySet()
        }
    }

    private fun saveFavoriteSeriesIds(context: Context, favoriteIds: Set<String>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(favoriteIds)
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate read already sees the new set.
        prefs.edit().putString(KEY_FAVORITE_SERIES, json).apply()
    }


    // ---------------------------------------------------------
    // FAVORITOS DE FILMES
    // ---------------------------------------------------------

    fun addFavoriteMovie(context: Context, movieId: String) {
        // Movies use the same read-modify-write cycle as series but touch only
        // KEY_FAVORITE_MOVIES, so the two lists never share IDs.
        val favorites = getFavoriteMovieIds(context).toMutableSet()
        favorites.add(movieId)
        saveFavoriteMovieIds(context, favorites)
    }

    fun addFavoriteMovie(context: Context, movieId: Int) = addFavoriteMovie(context, movieId.toString())

    fun removeFavoriteMovie(context: Context, movieId: String) {
        val favorites = getFavoriteMovieIds(context).toMutableSet()
        favorites.remove(movieId)
        saveFavoriteMovieIds(context, favorites)
    }

    fun removeFavoriteMovie(context: Context, movieId: Int) = removeFavoriteMovie(context, movieId.toString())

    fun isFavoriteMovie(context: Context, movieId: String): Boolean {
        return getFavoriteMovieIds(context).contains(movieId)
    }

    fun isFavoriteMovie(context: Context, movieId: Int): Boolean = isFavoriteMovie(context, movieId.toString())

    /**
     * An absent key yields an empty set, so isFavoriteMovie is false before the first movie is
     * ever saved.
     */
    fun getFavoriteMovieIds(context: Context): Set<String> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_FAVORITE_MOVIES, null)
        return if (json != null) {
            val type = object : TypeToken<Set<String>>() {}.type
            gson.fromJson<Set<String>>(json, type) ?: emptySet()
        } else {
            emptySet()
        }
    }

    private fun saveFavoriteMovieIds(context: Context, favoriteIds: Set<String>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(favoriteIds)
        prefs.edit().putString(KEY_FAVORITE_MOVIES, json).apply()
    }


    // ---------------------------------------------------------
    // FAVORITOS LIVE
    // ---------------------------------------------------------

    fun addFavoriteLive(context: Context, liveId: String) {
        // Live channels repeat the cycle against KEY_FAVORITE_LIVE. A change to the storage format
        // must be made in all three sections to keep them readable.
        val favorites = getFavoriteLiveIds(context).toMutableSet()
        favorites.add(liveId)
        saveFavoriteLiveIds(context, favorites)
    }

    fun addFavoriteLive(context: Context, liveId: Int) = addFavoriteLive(context, liveId.toString())

    fun removeFavoriteLive(context: Context, liveId: String) {
        val favorites = getFavoriteLiveIds(context).toMutableSet()
        favorites.remove(liveId)
        saveFavoriteLiveIds(context, favorites)
    }

    fun removeFavoriteLive(context: Context, liveId: Int) = removeFavoriteLive(context, liveId.toString())

    fun isFavoriteLive(context: Context, liveId: String): Boolean {
        return getFavoriteLiveIds(context).contains(liveId)
    }

    fun isFavoriteLive(context: Context, liveId: Int): Boolean = isFavoriteLive(context, liveId.toString())

    fun getFavoriteLiveIds(context: Context): Set<String> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_FAVORITE_LIVE, null)
        return if (json != null) {
            val type = object : TypeToken<Set<String>>() {}.type
            gson.fromJson<Set<String>>(json, type) ?: emptySet()
        } else {
            emptySet()
        }
    }

    private fun saveFavoriteLiveIds(context: Context, favoriteIds: Set<String>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = gson.toJson(favoriteIds)
        // This overwrites the whole stored array, so the set passed in must already hold every
        // live favourite to keep.
        prefs.edit().putString(KEY_FAVORITE_LIVE, json).apply()
    }
}
