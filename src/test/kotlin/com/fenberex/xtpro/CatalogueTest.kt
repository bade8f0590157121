/*
 * Robolectric tests that open MainActivity on a 960x540dp landscape screen, switch to a tab and
 * compare the rows its RecyclerViews show with the expected catalogue titles. The series test goes
 * on into SeriesPlayerActivity, and the search tests cover both the search tab and the standalone
 * SearchActivity.
 */
package com.fenberex.xtpro

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.fenberex.xtpro.activities.SeriesPlayerActivity
import com.fenberex.xtpro.fragments.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The series, kids, recent and search tabs over the panel's catalogue. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class CatalogueTest {

    /**
     * Fragment commits are asynchronous, so after the click the main looper gets a chance to run
     * before the tab's views are looked up. The condition never holds, so the result is ignored.
     */
    private fun tab(button: Int) = startMain().also {
        it.findViewById<View>(button).performClick()
        pumpUntil(1) { false }
    }

    @Test
    fun seriesDetailsListSeasonsAndEpisodesAndAnEpisodePlaysWithTheRestQueued() {
        val main = tab(R.id.btnSeries)
        val series = main.findViewById<RecyclerView>(R.id.rvSeries)
        assertEquals(listOf("Cidade Sombria"), series.rowTexts(R.id.txtSerieName))

        // Opening a series fills the season and episode lists asynchronously, so the test waits
        // for two season rows.
        series.row(0).performClick()
        assertTrue(pumpUntil { main.findViewById<RecyclerView>(R.id.rvTemporadas)?.adapter?.itemCount == 2 })
        assertEquals(listOf("Temp. 1", "Temp. 2"), main.findViewById<RecyclerView>(R.id.rvTemporadas).rowTexts(R.id.txtTemporada))
        val episodes = main.findViewById<RecyclerView>(R.id.rvEpisodios)
        assertEquals(listOf("E1: Piloto", "E2: O Informante", "E3: Cerco"), episodes.rowTexts(R.id.txtEpisodioTitle))

        episodes.row(0).performClick()
        // The episode click starts SeriesPlayerActivity, and that intent is replayed into a real
        // activity so its player can be inspected.
        val intent = shadowOf(main).nextStartedActivity
        val player = Robolectric.buildActivity(SeriesPlayerActivity::class.java, intent).setup()
        val exo = player.get().findViewById<PlayerView>(R.id.playerViewSeries).player!!
        // Episode URLs are the panel base, series/demo/demo123/, the episode id and the episode's
        // own extension, so the third keeps .mkv. All three listed episodes are queued, not only
        // the clicked one.
        val series1 = StandIns.PANEL + "series/demo/demo123/"
        assertEquals(listOf(series1 + "3011.mp4", series1 + "3012.mp4", series1 + "3013.mkv"),
            (0 until exo.mediaItemCount).map { exo.getMediaItemAt(it).localConfiguration?.uri.toString() })

        // The queue goes on to the next episode, and coming back from the background keeps it there.
        exo.seekToNextMediaItem()
        // Pause, stop, restart and resume take the player screen to the background and back; the
        // current item must still be the second episode afterwards.
        player.pause().stop().restart().resume()
        assertEquals(series1 + "3012.mp4", exo.currentMediaItem?.localConfiguration?.uri.toString())
    }

    @Test
    fun kidsListsOnlyKidsCategoriesAndOneFiltersItsTitles() {
        val main = tab(R.id.btnKids)
        val categories = main.findViewById<RecyclerView>(R.id.rvCategorias)
        assertEquals(listOf("Desenhos Kids"), categories.rowTexts(R.id.txtCategoria))

        // Clicking the category fills rvKids with that category's titles only.
        categories.row(0).performClick()
        assertEquals(listOf("Turma do Parque", "Aventura no Mar"),
            main.findViewById<RecyclerView>(R.id.rvKids).rowTexts(R.id.txtVodStreamName))
    }

    @Test
    fun recentesRanksRecentlyAddedFilmsAndTheHeroShowsThePanelsPlot() {
        val main = tab(R.id.btnTop10)
        val top = main.findViewById<RecyclerView>(R.id.rvTop10)
        // The Top 10 list fills asynchronously, and its rank labels count from 1.
        assertTrue(pumpUntil { top.adapter?.itemCount == 3 })
        assertEquals(listOf("Turma do Parque", "Missão Final", "Corrida Noturna"), top.rowTexts(R.id.tvTitle))
        assertEquals(listOf("1", "2", "3"), top.rowTexts(R.id.tvRankNumber))

        val overview = main.findViewById<TextView>(R.id.tvHeroOverview)
        // The hero overview is filled asynchronously for the first ranked film, so the test waits
        // for it.
        assertTrue(pumpUntil { overview.text == "Amigos transformam o parque em uma aventura." })
        assertEquals("Turma do Parque", main.findViewById<TextView>(R.id.tvHeroTitle).text.toString())
    }

    /**
     * Reads each visible row from whichever of tvHeader, txtVodStreamName or tvTitle it contains.
     * A hidden result list returns an empty list, and a row with none of the three makes
     * firstNotNullOf throw.
     */
    private fun search(input: EditText, results: RecyclerView, query: String): List<String> {
        input.setText(query)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        pumpUntil(1) { false }
        if (results.visibility != View.VISIBLE) return emptyList()
        return (0 until results.adapter!!.itemCount).map { position ->
            listOf(R.id.tvHeader, R.id.txtVodStreamName, R.id.tvTitle)
                .firstNotNullOf { results.row(position).findViewById<TextView>(it) }.text.toString()
        }
    }

    @Test
    fun searchTabListsMatchesUnderTheirHeadersOrTheEmptyText() {
        val main = tab(R.id.btnSearch)
        val input = main.findViewById<EditText>(R.id.inputSearch)
        val results = main.findViewById<RecyclerView>(R.id.rvSearchResult)

        // Matches are grouped with films before series, each group under its header row. A query
        // with no match hides the list and shows tvEmpty.
        assertEquals(listOf("Filmes", "Aventura no Mar", "Séries", "Heróis do Mar"), search(input, results, "mar"))
        assertEquals(emptyList<String>(), search(input, results, "zzz"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvEmpty).visibility)
    }

    @Test
    fun searchScreenListsMatchesUnderTheirHeadersOrTheEmptyText() {
        // MainActivity is started first so its catalogue load has run before the standalone search
        // screen is built.
        startMain()
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val input = search.findViewById<EditText>(R.id.inputSearch)
        val results = search.findViewById<RecyclerView>(R.id.rvSearchResult)

        assertEquals(listOf("Séries", "Cidade Sombria"), search(input, results, "cidade"))
        assertEquals(emptyList<String>(), search(input, results, "zzz"))
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.tvEmpty).visibility)
    }
}
