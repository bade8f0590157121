/*
 * Hosts the catalogue screen: each tab button swaps one fragment into fragment_container, and
 * loadCatalogue fetches the account and six catalogue lists from the saved panel, then passes them
 * to saveUserData. MainViewModel carries the loading flag. loadCatalogue sets it to true before
 * its requests and releases it through stopLoading. AppStorage is the in-memory catalogue:
 * onCreate checks it and logout empties it. At start the activity also creates the update
 * notification channel and runs a gated update check, whose result may lead to showUpdateDialog.
 */
package com.fenberex.xtpro.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.fenberex.xtpro.R
import com.fenberex.xtpro.fragments.CanaisFragment
import com.fenberex.xtpro.fragments.FilmesFragment
import com.fenberex.xtpro.fragments.KidsFragment
import com.fenberex.xtpro.fragments.RecentesFragment
import com.fenberex.xtpro.fragments.SearchFragment
import com.fenberex.xtpro.fragments.SeriesFragment
import com.fenberex.xtpro.models.OtaUpdateResponseStudioLiveCode
import com.fenberex.xtpro.models.UserApiResponse
import com.fenberex.xtpro.network.OtaUpdateServiceStudioLiveCode
import com.fenberex.xtpro.network.RetrofitClient
import com.fenberex.xtpro.utils.AppStorage
import com.fenberex.xtpro.utils.CacheManager
import com.fenberex.xtpro.utils.CredentialsManager
import com.fenberex.xtpro.utils.OtaUpdateManagerStudioLiveCode
import com.fenberex.xtpro.viewmodel.MainViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The tabs of the catalogue around one fragment_container, the user box, reload, logout and the
 * update check.
 */
class MainActivity : AppCompatActivity() {

    // Shared with the fragments' activityViewModels().
    val viewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class,
        ViewModelStoreProducer(this),
        ViewModelFactoryProducer(this),
        ViewModelExtrasProducer(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_main)
        createOtaNotificationChannel()

        findViewById<TextView>(R.id.btnCanais).setOnClickListener { showFragment(CanaisFragment()) }
        findViewById<TextView>(R.id.btnFilmes).setOnClickListener { showFragment(FilmesFragment()) }
        findViewById<TextView>(R.id.btnSeries).setOnClickListener { showFragment(SeriesFragment()) }
        findViewById<TextView>(R.id.btnKids).setOnClickListener { showFragment(KidsFragment()) }
        findViewById<TextView>(R.id.btnTop10).setOnClickListener { showFragment(RecentesFragment()) }
        findViewById<TextView>(R.id.btnSearch).setOnClickListener { showFragment(SearchFragment()) }
        // Reload runs the whole login check and list fetch again, not only the lists.
        findViewById<View>(R.id.imgReload).setOnClickListener { loadCatalogue() }
        findViewById<View>(R.id.imgSair).setOnClickListener { logout() }

        // After a restart the in-memory catalogue is empty, so it is fetched again.
        if (AppStorage.canais.isEmpty()) loadCatalogue() else loadStoredDataAndShowUser()
        // Only on a fresh start. After recreation the fragment manager restores the previous tab
        // itself, and replacing it here would send the user back to the channels tab.
        if (savedInstanceState == null) showFragment(CanaisFragment())
        checkForUpdate()
    }

    /**
     * replace drops the tab fragment already in the container, so each tab click builds a new
     * instance. commit() is asynchronous and runs the transaction on a later main-thread pass.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    private fun loadCatalogue() {
        val credentials = CredentialsManager(this)
        val baseUrl = credentials.getBaseUrl()
        val user = credentials.getUsername()
        val pass = credentials.getPassword()
        // A missing base URL, user or password returns before the loading flag is raised, so this
        // path needs no stopLoading.
        if (baseUrl.isNullOrBlank() || user.isNullOrBlank() || pass.isNullOrBlank()) {
            showMissingLoginError()
            return
        }
        viewModel.setLoading(true)
        // The finally block below runs on every exit of this coroutine, including each
        // return@launch, so the loading state is lowered once it has been raised.
        lifecycleScope.launch {
            try {
                // The api must be configured with the saved base URL before the first request
                // below uses it.
                RetrofitClient.configureRetrofit(baseUrl)
                val userInfoResponse = RetrofitClient.api.getUserInfo(user, pass)
                if (!userInfoResponse.isSuccessful) {
                    showAuthError(userInfoResponse)
                    return@launch
                }
                // A null body becomes an empty string, which Gson parses to null, so that case
                // reaches showInvalidUserDataError rather than the catch.
                val responseString = userInfoResponse.body()?.string().orEmpty()
                // A panel that refuses the account may answer a bare JSON string instead of an
                // object; that text is the message to show.
                val parsed = try {
                    Gson().fromJson(responseString, UserApiResponse::class.java)
                } catch (e: Exception) {
                    showResponseError(responseString)
                    return@launch
                }
                val userInfo = parsed?.userInfo
                if (userInfo == null) {
                    showInvalidUserDataError()
                    return@launch
                }

                // The six list requests start together in this scope and are then awaited in turn,
                // so the total wait is about that of the slowest one.
                val liveCategoriesJob = async { loadLiveCategories(user, pass) }
                val liveStreamsJob = async { fetchLiveStreams(user, pass) }
                val vodCategoriesJob = async { fetchVodCategories(user, pass) }
                val vodStreamsJob = async { fetchVodStreams(user, pass) }
                val seriesCategoriesJob = async { fetchSeriesCategories(user, pass) }
                val seriesJob = async { fetchSeries(user, pass) }
                val liveCategories = liveCategoriesJob.await()
                val liveStreams = liveStreamsJob.await()
                val vodCategories = vodCategoriesJob.await()
                val vodStreams = vodStreamsJob.await()
                val seriesCategories = seriesCategoriesJob.await()
                val series = seriesJob.await()
                // All six must succeed. If any has a non-2xx status, nothing is saved and
                // AppStorage keeps what it held before.
                if (listOf(liveCategories, liveStreams, vodCategories, vodStreams, seriesCategories, series)
                        .any { !it.isSuccessful }) {
                    showListsLoadError()
                    return@launch
                }

                // A successful response with a null body is stored as an empty list.
                saveUserData(
                    userInfo, liveCategories.body().orEmpty(), liveStreams.body().orEmpty(),
                    vodCategories.body().orEmpty(), vodStreams.body().orEmpty(),
                    seriesCategories.body().orEmpty(), series.body().orEmpty()
                )
                loadStoredDataAndShowUser()
            } catch (e: Exception) {
                // Exceptions from the requests, reading the body, saving or showing the user all
                // end here with the generic connection message.
                showConnectionError()
            } finally {
                stopLoading()
            }
        }
    }

    fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun displayUserInfo() {
        val username = CredentialsManager(this).getUsername().orEmpty()
        findViewById<TextView>(R.id.txtUsuarioLogado).text = "Usuário: $username"
        val exp = AppStorage.userInfo?.exp_date
        // exp_date is epoch seconds, so it is multiplied by 1000 for Date; for example, 90 becomes
        // Date(90000). Null, zero and negative values show N/A. The day/month/year text uses the
        // device's default time zone.
        findViewById<TextView>(R.id.txtVencimento).text = if (exp != null && exp > 0) {
            "Vencimento: " + SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(exp * 1000L))
        } else {
            "Vencimento: N/A"
        }
    }

    /**
     * A mandatory update makes the dialog non-cancelable and leaves out the Depois button, so the
     * button that downloads and installs is the only choice. Release notes, when present, follow
     * the version after a blank line.
     */
    fun showUpdateDialog(update: OtaUpdateResponseStudioLiveCode) {
        val builder = AlertDialog.Builder(this)
            .setTitle("Atualização disponível")
            .setMessage("Versão ${update.versionName}" + (update.releaseNotes?.let { "\n\n$it" } ?: ""))
            .setCancelable(!update.mandatory)
            .setPositiveButton(R.string.atualizar) { _, _ ->
                OtaUpdateManagerStudioLiveCode(this).downloadAndInstallUpdate(update)
            }
        if (!update.mandatory) builder.setNegativeButton("Depois", null)
        builder.show()
    }

    private fun checkForUpdate() {
        val updateService = OtaUpdateServiceStudioLiveCode(this)
        if (!updateService.shouldCheckForUpdate()) return
        // The check time is saved before the request starts, so it counts even when
        // checkForUpdates returns null, and a null result shows nothing.
        updateService.updateLastCheckTime()
        lifecycleScope.launch {
            updateService.checkForUpdates()?.let { showOtaUpdate(it) }
        }
    }

    private fun createOtaNotificationChannel() {
        // Notification channels exist from API 26. Creating the same channel id again on a later
        // onCreate does not add a second channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = MainActivityFrameworkCalls.getSystemService(this, NotificationManager::class.java) as NotificationManager
        manager.createNotificationChannel(
            MainActivityFrameworkCalls.createNotificationChannel("ota_channel", "Atualizações", NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    private fun logout() {
        // Preferences, the cache and the in-memory lists are all cleared, so a later MainActivity
        // finds AppStorage.canais empty and fetches again.
        getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit().clear().apply()
        CacheManager.clearCache(this)
        AppStorage.userInfo = null
        AppStorage.canais = emptyList()
        AppStorage.categorias = emptyList()
        AppStorage.vodStreams = emptyList()
        AppStorage.vodCategories = emptyList()
        AppStorage.series = emptyList()
        AppStorage.seriesCategories = emptyList()
        // NEW_TASK with CLEAR_TASK removes the existing task stack, so Back from the login screen
        // cannot return to the catalogue.
        startActivity(Intent(this, LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }
}
