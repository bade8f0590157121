/*
 * Keeps the loaded catalog lists and user info as process-wide mutable fields in a singleton,
 * along with in-memory sets of favorite IDs for each kind. refreshFavorites loads those sets from
 * FavoritesManager, and the cacheAdd/cacheRemove calls then keep them in step in memory only.
 * Lookups are plain set membership tests with no disk access. The lists start empty and userInfo
 * starts null until something assigns them.
 */
package com.fenberex.xtpro.utils

import android.content.Context
import com.fenberex.xtpro.models.LiveCategory
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.SeriesCategory
import com.fenberex.xtpro.models.UserInfo
import com.fenberex.xtpro.models.VodCategory
import com.fenberex.xtpro.models.VodStream

object AppStorage {
    var userInfo: UserInfo? = null
    var categorias: List<LiveCategory> = emptyList()
    var canais: List<LiveStream> = emptyList()
    var vodCategories: List<VodCategory> = emptyList()
    var vodStreams: List<VodStream> = emptyList()
    var series: List<Series> = emptyList()
    var seriesCategories: List<SeriesCategory> = emptyList()

    // Cache de favoritos em memória — lido instantaneamente sem chamada de disco
    @Volatile var favoriteLiveIds: Set<String> = emptySet()
        private set
    @Volatile var favoriteMovieIds: Set<String> = emptySet()
        private set
    @Volatile var favoriteSeriesIds: Set<String> = emptySet()
        private set

    // Carrega os favoritos do FavoritesManager para memória
    fun refreshFavorites(context: Context) {
        // Each set is replaced separately, so a reader running between these lines can see new
        // live IDs alongside old movie IDs.
        favoriteLiveIds = FavoritesManager.getFavoriteLiveIds(context)
        favoriteMovieIds = FavoritesManager.getFavoriteMovieIds(context)
        favoriteSeriesIds = FavoritesManager.getFavoriteSeriesIds(context)
    }

    // Leitura instantânea (sem I/O de disco) — seguro para usar na main thread
    fun isFavoriteLive(id: String): Boolean = favoriteLiveIds.contains(id)
    /**
     * An Int ID is matched by its decimal text, so 42 finds the stored entry "42".
     */
    fun isFavoriteLive(id: Int): Boolean = isFavoriteLive(id.toString())
    fun isFavoriteMovie(id: String): Boolean = favoriteMovieIds.contains(id)
    fun isFavoriteMovie(id: Int): Boolean = isFavoriteMovie(id.toString())
    fun isFavoriteSeries(id: String): Boolean = favoriteSeriesIds.contains(id)
    fun isFavoriteSeries(id: Int): Boolean = isFavoriteSeries(id.toString())

    // Atualiza o cache em memória ao adicionar/remover favoritos
    fun cacheAddFavoriteLive(id: String) { favoriteLiveIds = favoriteLiveIds + id }
    /**
     * These calls change memory only. Set + and - build new sets, so adding an ID that is already
     * present, or removing one that is absent, leaves the contents unchanged.
     */
    fun cacheRemoveFavoriteLive(id: String) { favoriteLiveIds = favoriteLiveIds - id }
    fun cacheAddFavoriteMovie(id: String) { favoriteMovieIds = favoriteMovieIds + id }
    fun cacheRemoveFavoriteMovie(id: String) { favoriteMovieIds = favoriteMovieIds - id }
    fun cacheAddFavoriteSeries(id: String) { favoriteSeriesIds = favoriteSeriesIds + id }
    fun cacheRemoveFavoriteSeries(id: String) { favoriteSeriesIds = favoriteSeriesIds - id }
}
