/*
 * Holds the browsing state for live channels, VOD and series. loadDataFromStorage copies the three
 * stream lists and a merged category list from AppStorage, then selects the first category so that
 * one filtered list is filled. selectCategory chooses the stream list by the category's concrete
 * type, filters it by categoryId, and empties the other two filtered lists, so only one kind of
 * content is shown at a time. Loading and error flags are exposed as LiveData and set through
 * plain setters.
 */
package com.fenberex.xtpro.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.fenberex.xtpro.adapters.Categorizable
import com.fenberex.xtpro.models.LiveCategory
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.SeriesCategory
import com.fenberex.xtpro.models.VodCategory
import com.fenberex.xtpro.models.VodStream
import com.fenberex.xtpro.utils.AppStorage

import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val _categories = MutableLiveData<List<Categorizable>>()
    val categories: LiveData<List<Categorizable>> = _categories

    /**
     * These lists are snapshots taken on each load, and selectCategory filters them, so it yields
     * empty lists if it is called before loadDataFromStorage.
     */
    private var allLiveStreams: List<LiveStream> = emptyList()
    private var allVodStreams: List<VodStream> = emptyList()
    private var allSeries: List<Series> = emptyList()

    private val _filteredStreams = MutableLiveData<List<LiveStream>>()
    val filteredStreams: LiveData<List<LiveStream>> = _filteredStreams

    private val _filteredVodStreams = MutableLiveData<List<VodStream>>()
    val filteredVodStreams: LiveData<List<VodStream>> = _filteredVodStreams
    
    private val _filteredSeries = MutableLiveData<List<Series>>()
    val filteredSeries: LiveData<List<Series>> = _filteredSeries

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error

    fun loadDataFromStorage() {
        // viewModelScope runs on the main dispatcher, so the LiveData value assignments in this
        // block happen on the main thread.
        viewModelScope.launch {
            setLoading(true)
            allLiveStreams = AppStorage.canais
            allVodStreams = AppStorage.vodStreams
            allSeries = AppStorage.series

            // Live, VOD and series categories merged into one list, in that order
            val cats = mutableListOf<Categorizable>()
            cats.addAll(AppStorage.categorias)
            cats.addAll(AppStorage.vodCategories)
            cats.addAll(AppStorage.seriesCategories)
            _categories.value = cats

            // If all three category lists are empty, nothing is selected and the filtered lists
            // keep their previous values.
            _categories.value?.firstOrNull()?.let { selectCategory(it) }
            setLoading(false)
        }
    }

    fun selectCategory(category: Categorizable) {
        // A Categorizable that is none of these three types matches no branch and leaves every
        // filtered list unchanged.
        when (category) {
            is LiveCategory -> {
                // Matching is exact equality, so a category whose id is X lists only the streams
                // whose categoryId equals X.
                val filtered = allLiveStreams.filter { it.categoryId == category.categoryId }
                _filteredStreams.value = filtered
                _filteredVodStreams.value = emptyList()
                _filteredSeries.value = emptyList()
            }
            is VodCategory -> {
                val filtered = allVodStreams.filter { it.categoryId == category.categoryId }
                _filteredVodStreams.value = filtered
                _filteredStreams.value = emptyList()
                _filteredSeries.value = emptyList()
            }
            is SeriesCategory -> {
                val filtered = allSeries.filter { it.categoryId == category.categoryId }
                _filteredSeries.value = filtered
                _filteredStreams.value = emptyList()
                _filteredVodStreams.value = emptyList()
            }
        }
    }

    fun setLoading(isLoading: Boolean) {
        _isLoading.value = isLoading
    }

    fun setError(message: String) {
        _error.value = message
    }
}
