/*
 * Unit-level checks, run under Robolectric with the application context. They cover selection in
 * the adapters, category filtering in MainViewModel, reading and caching Series with Gson,
 * user-cache validity, the update check, server choice, credential resolution and the kids filter.
 * Adapters are bound to a RecyclerView that the list helper measures and lays out at 400 by 2000
 * pixels. Rows therefore exist and can be clicked without an activity. Tests that need the panel
 * call StandIns.start or signIn first.
 */
package com.fenberex.xtpro

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenberex.xtpro.adapters.CanalAdapter
import com.fenberex.xtpro.adapters.CategoriaAdapter
import com.fenberex.xtpro.adapters.Categorizable
import com.fenberex.xtpro.adapters.EpisodioAdapter
import com.fenberex.xtpro.adapters.SearchAdapter
import com.fenberex.xtpro.models.Episode
import com.fenberex.xtpro.models.EpisodeInfo
import com.fenberex.xtpro.models.LiveCategory
import com.fenberex.xtpro.models.LiveStream
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.SeriesCategory
import com.fenberex.xtpro.models.UserInfo
import com.fenberex.xtpro.models.VodCategory
import com.fenberex.xtpro.models.VodStream
import com.fenberex.xtpro.network.OtaUpdateServiceStudioLiveCode
import com.fenberex.xtpro.utils.AppStorage
import com.fenberex.xtpro.utils.CacheManager
import com.fenberex.xtpro.utils.CredentialsResolver
import com.fenberex.xtpro.utils.DnsChecker
import com.fenberex.xtpro.utils.KidsFilter
import com.fenberex.xtpro.viewmodel.MainViewModel
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/** The rules the jobs rest on: adapters, view model, cache, update check, DNS choice and utilities. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Each helper channel is in category 1 and is named after its id.
     */
    private fun channel(id: Int) = LiveStream(id, "Canal $id", null, "1")
    /**
     * The id fills both integer fields. Only the name, the empty cover, the given category and the
     * fixed name Cat are set besides it.
     */
    private fun series(id: Int, category: String) =
        Series(id, "Série $id", id, "", null, null, null, null, null, null, null, null, category, "Cat")

    /**
     * The themed context lets the app's row layouts inflate. The list is laid out at once so that
     * view holders exist for the test to use.
     */
    private fun list(adapter: RecyclerView.Adapter<*>) = RecyclerView(ContextThemeWrapper(context, R.style.Theme_UniTV)).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
        layOut()
    }

    /**
     * Exact specs force a full measure and layout pass, which binds every row that fits in the
     * 2000 pixel height.
     */
    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 400, 2000)
    }

    @Test
    fun canalAdapterKeepsTheSelectionOnTheSameStreamId() {
        val adapter = CanalAdapter((1..4).map(::channel), {})
        val list = list(adapter)
        // Clicking the third row selects position 2.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(2, adapter.selectedPosition)

        adapter.updateData(listOf(9, 8, 1, 2, 4, 3).map(::channel))
        // The selection follows stream id 3 rather than the index. In the new order 9, 8, 1, 2, 4,
        // 3, id 3 sits at position 5.
        assertEquals(5, adapter.selectedPosition)

        adapter.updateData(listOf(1, 2).map(::channel))
        // Once the selected stream is absent from the new data, the selection becomes NO_POSITION.
        assertEquals(RecyclerView.NO_POSITION, adapter.selectedPosition)
    }

    @Test
    fun aRowReboundToAnItemWithoutImageKeepsItsPlaceholder() {
        StandIns.start()
        // Both adapters are first bound to items that have covers, so their rows have loaded
        // images before they are rebound below to items without one.
        hostPicasso()
        val image = "https://media.example/public/images/logo.png?for="
        val episodes = EpisodioAdapter(listOf(Episode("1", 1, "Piloto", "mp4", EpisodeInfo(null, image + "episode"))), {})
        val results = SearchAdapter(listOf(VodStream(2, "Filme", image + "film", "1", "mp4", null, null, null, null, null, null)), {}, {})
        val lists = listOf(list(episodes), list(results))

        episodes.updateData(listOf(Episode("2", 2, "Sem capa", "mp4", EpisodeInfo(null, null))))
        // A blank icon string must be treated like the episode's null cover.
        results.updateData(listOf(VodStream(3, "Sem capa", " ", "1", "mp4", null, null, null, null, null, null)))
        lists.forEach { it.layOut() }
        pumpUntil(3) { false }
        // After the rebind, each first row's cover must be a plain BitmapDrawable, the placeholder
        // this test names.
        lists.zip(listOf(R.id.imgEpisodioCover, R.id.imgVodStreamCover)).forEach { (list, cover) ->
            assertEquals("BitmapDrawable", list.getChildAt(0).findViewById<ImageView>(cover).drawable.javaClass.simpleName)
        }
    }

    @Test
    fun categoriaAdapterClampsTheSelectionToTheNewList() {
        val categories = (1..5).map { LiveCategory("$it", "Categoria $it", 0) }
        val adapter = CategoriaAdapter(categories) {}
        val list = list(adapter)
        // Selects the fifth category, at position 4.
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()

        // Shrinking the list to three entries clamps the selection to the last valid position, 2,
        // which is then the only row drawn as selected.
        adapter.updateData(categories.take(3))
        list.layOut()
        assertEquals(listOf(false, false, true), (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView.isSelected })
    }

    @Test
    fun selectCategoryFiltersTheListOfTheCategorysType() {
        AppStorage.canais = listOf(channel(1))
        AppStorage.vodStreams = listOf(VodStream(2, "Filme", "", "1", "mp4", null, null, null, null, null, null))
        AppStorage.series = listOf(series(3, "1"))
        AppStorage.categorias = listOf(LiveCategory("1", "Ao vivo", 0))
        AppStorage.vodCategories = emptyList()
        AppStorage.seriesCategories = emptyList()
        // Each catalogue holds one item in category 1, so only the type of the chosen category
        // decides which list is filled.
        val viewModel = MainViewModel(RuntimeEnvironment.getApplication())
        viewModel.loadDataFromStorage()
        // Idling lets the loaded values reach the LiveData before any filtering is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // A VodCategory fills the films list and leaves the channel and series lists empty.
        viewModel.selectCategory(VodCategory("1", "Filmes", 0))
        assertEquals(listOf(2), viewModel.filteredVodStreams.value!!.map { it.streamId })
        assertTrue(viewModel.filteredStreams.value!!.isEmpty() && viewModel.filteredSeries.value!!.isEmpty())

        viewModel.selectCategory(SeriesCategory("1", "Séries", 0))
        assertEquals(listOf(3), viewModel.filteredSeries.value!!.map { it.seriesId })
        assertTrue(viewModel.filteredVodStreams.value!!.isEmpty())

        // For a Categorizable of none of the three known types, filteredSeries still holds series
        // 3 afterwards.
        viewModel.selectCategory(object : Categorizable {
            override val categoryId = "1"
            override val categoryName = "Outra"
        })
        assertEquals(listOf(3), viewModel.filteredSeries.value!!.map { it.seriesId })

        // A LiveCategory fills the channel list and clears the series list.
        viewModel.selectCategory(LiveCategory("1", "Ao vivo", 0))
        assertEquals(listOf(1), viewModel.filteredStreams.value!!.map { it.streamId })
        assertTrue(viewModel.filteredSeries.value!!.isEmpty())
    }

    @Test
    fun seriesAreReadFromAlternateKeysAndSurviveTheCache() {
        // The JSON uses alternative keys: title, id as a string, cover_big, category, stars as a
        // string and index. It also has a null overview beside a set synopsis.
        val json = """{"title":"Noite","id":"7","cover_big":"c.png","category":"5","categoryName":"Drama","stars":"4.5","index":3,"overview":null,"synopsis":"Texto"}"""
        val read = Gson().fromJson(json, Series::class.java)
        // Mapping traced: index 3 becomes the first field, title Noite the name, and "7" becomes
        // 7. Texto from synopsis fills the plot field, "4.5" becomes 4.5, and category 5 fills
        // both category fields.
        assertEquals(Series(3, "Noite", 7, "c.png", "Texto", null, null, "5", null, null, null, 4.5, "5", "Drama"), read)

        CacheManager.saveSeries(context, listOf(read, series(8, "2")))
        // A save and load round trip returns equal objects in the same order.
        assertEquals(listOf(read, series(8, "2")), CacheManager.loadSeries(context))
    }

    @Test
    fun onlyAnActiveUnexpiredCachedUserIsValid() {
        // Expiry one hour ahead, in Unix seconds. future - 7200 is therefore one hour in the past.
        val future = System.currentTimeMillis() / 1000 + 3600
        // With nothing saved the cache is invalid. Then lowercase active passes, while an expired,
        // disabled or undated user fails, and clearCache removes a valid entry.
        assertFalse(CacheManager.hasValidUserCache(context))
        CacheManager.saveUserInfo(context, UserInfo("active", future))
        assertTrue(CacheManager.hasValidUserCache(context))
        CacheManager.saveUserInfo(context, UserInfo("Active", future - 7200))
        assertFalse(CacheManager.hasValidUserCache(context))
        CacheManager.saveUserInfo(context, UserInfo("Disabled", future))
        assertFalse(CacheManager.hasValidUserCache(context))
        CacheManager.saveUserInfo(context, UserInfo("Active", null))
        assertFalse(CacheManager.hasValidUserCache(context))
        CacheManager.saveUserInfo(context, UserInfo("Active", future))
        CacheManager.clearCache(context)
        assertFalse(CacheManager.hasValidUserCache(context))
    }

    @Test
    fun updateCheckIsThrottledAndOffersOnlyANewerBuild() {
        StandIns.start()
        // The service keeps the time of its last check, so no further check is due right after
        // updateLastCheckTime.
        val service = OtaUpdateServiceStudioLiveCode(context)
        assertTrue(service.shouldCheckForUpdate())
        service.updateLastCheckTime()
        assertFalse(service.shouldCheckForUpdate())

        // The offered build has version code 2. Once the shadow package manager reports the
        // installed build as 2, the same offer is no longer newer and the result is null.
        assertEquals(2, runBlocking { service.checkForUpdates() }?.versionCode)
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).longVersionCode = 2
        assertNull(runBlocking { service.checkForUpdates() })
    }

    @Test
    fun dnsCheckerKeepsTheFirstServerThatAcceptsTheAccount() {
        signIn()
        val prefs = context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        // The saved baseUrl points at a loopback port with nothing behind it. The checker must
        // therefore move on to a server that accepts the account.
        prefs.edit().putString("baseUrl", "http://127.0.0.1:9/antigo/").commit()
        // none marks that the callback has not run yet, because the callback may pass null.
        val chosen = AtomicReference<String?>("none")

        // An AtomicReference holds the result, since the callback may run on another thread.
        DnsChecker.checkAndUpdateDns(prefs) { chosen.set(it) }

        assertTrue(pumpUntil { chosen.get() != "none" })
        assertEquals(StandIns.PANEL, chosen.get())
        // The accepted server is both passed to the callback and written back as baseUrl.
        assertEquals(StandIns.PANEL, prefs.getString("baseUrl", null))
    }

    @Test
    fun credentialsResolverFallsThroughArgumentsPreferencesAndTheStreamIcon() {
        val args = Bundle().apply {
            // The argument keys dns, usuario and senha are used first. The dns value is cut to
            // scheme, host and port with a trailing slash, dropping player_api.php and its query.
            putString("dns", "http://painel.example:8080/player_api.php?x=1")
            putString("usuario", "ana")
            putString("senha", "123")
        }
        assertEquals(CredentialsResolver.Result("http://painel.example:8080/", "ana", "123"), CredentialsResolver.resolve(context, args))
        // An argument bundle with only a user key and no server gives null.
        assertNull(CredentialsResolver.resolve(context, Bundle().apply { putString("user", "ana") }))

        context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit()
            .putString("login", "bia").putString("pwd", "456").commit()
        // Credentials saved in login_prefs without any server also give null. A stream icon URL
        // can supply the base, whose scheme, host and port become the base URL.
        assertNull(CredentialsResolver.resolve(context))
        assertEquals(CredentialsResolver.Result("http://cdn.example:25461/", "bia", "456"),
            CredentialsResolver.resolve(context, possibleBaseFromStreamIcon = "http://cdn.example:25461/images/logo.png"))

        // A server saved in login_prefs becomes the base URL, with a slash appended.
        context.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit().putString("server", "http://srv.example").commit()
        assertEquals(CredentialsResolver.Result("http://srv.example/", "bia", "456"), CredentialsResolver.resolve(context))

        // The login as the app itself saves it comes first.
        context.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit()
            .putString("baseUrl", "http://painel.example:8080").putString("username", "caio").putString("password", "789").commit()
        // The stored baseUrl has no trailing slash and is returned with one added.
        assertEquals(CredentialsResolver.Result("http://painel.example:8080/", "caio", "789"), CredentialsResolver.resolve(context))
    }

    @Test
    fun kidsFilterMatchesKeywordsWhateverTheirCaseAndAccents() {
        // Category names match keywords whatever their case and accents, so ANIMAÇÃO matches like
        // Animados. A null or unrelated name does not match.
        assertTrue(KidsFilter.isKidsCategoryName("Desenhos Animados"))
        assertTrue(KidsFilter.isKidsCategoryName("FILMES DE ANIMAÇÃO"))
        assertFalse(KidsFilter.isKidsCategoryName("Ação"))
        assertFalse(KidsFilter.isKidsCategoryName(null))
        // isKidsVod accepts a match in any of its three text arguments, each of which may be null.
        assertTrue(KidsFilter.isKidsVod("Procurando", "Animacao", null))
        assertTrue(KidsFilter.isKidsVod(null, null, "Disney+"))
        assertFalse(KidsFilter.isKidsVod("Jogos Mortais", "Terror", "Filmes"))
    }
}
