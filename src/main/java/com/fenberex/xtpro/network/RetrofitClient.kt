package com.fenberex.xtpro.network

import com.google.gson.GsonBuilder
import com.fenberex.xtpro.models.Series
import com.fenberex.xtpro.models.SeriesTypeAdapter
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds one shared Retrofit and ApiService, rebuilt only when the normalized base URL changes.
 */
object RetrofitClient {

    private var retrofit: Retrofit? = null
    /**
     * Throws UninitializedPropertyAccessException if read before configureRetrofit has run.
     */
    lateinit var api: ApiService
    @Volatile
    private var lastBaseUrl: String? = null

    /** 1) Interceptor que sempre injeta o User-Agent que quiser */
    private const val USER_AGENT_HEADER_VALUE = "StudioLiveCodeUni/2.0"
    private val userAgentInterceptor = Interceptor { chain ->
        val req = chain.request().newBuilder()
            .header("User-Agent", USER_AGENT_HEADER_VALUE)
            .build()
        chain.proceed(req)
    }

    /** 2) Monta o OkHttpClient usando esse User-Agent */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(userAgentInterceptor)
        .build()

    /** 3) Monta o Gson lenient com TypeAdapter pra Series */
    private val gson = GsonBuilder()
        .setLenient()
        .registerTypeAdapter(Series::class.java, SeriesTypeAdapter())
        .create()

    /** Expose do OkHttpClient */
    fun getOkHttpClient(): OkHttpClient = okHttpClient

    /** 4) Inicializa ou reconfigura a API passando uma baseUrl */
    fun configureRetrofit(baseUrl: String) {
        val safeUrl = normalizeBaseUrl(baseUrl)
        // Fast path without locking; the check is repeated inside synchronized so two racing
        // callers build only once.
        if (retrofit != null && lastBaseUrl == safeUrl) return
        synchronized(this) {
            if (retrofit == null || lastBaseUrl != safeUrl) {
                retrofit = Retrofit.Builder()
                    .baseUrl(safeUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                api = retrofit!!.create(ApiService::class.java)
                // Set last, after api, so the fast path sees a match only once api is built.
                lastBaseUrl = safeUrl
            }
        }
    }

    /** Retorna a instância da API */
    fun getApiService(): ApiService = api

    /** Cria uma nova instância do ApiService com um baseUrl específico (útil para DNS) */
    fun getDnsApi(dnsUrl: String): ApiService {
        val safeDnsUrl = normalizeBaseUrl(dnsUrl)
        // A new Retrofit for each call that shares the same OkHttpClient and Gson, and leaves the
        // shared api untouched.
        val tempRetrofit = Retrofit.Builder()
            .baseUrl(safeDnsUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        return tempRetrofit.create(ApiService::class.java)
    }

    /** Cria uma nova instância do ApiService com um baseUrl específico */
    fun getApiForUrl(baseUrl: String): ApiService {
        val safeUrl = normalizeBaseUrl(baseUrl)
        val tempRetrofit = Retrofit.Builder()
            .baseUrl(safeUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        return tempRetrofit.create(ApiService::class.java)
    }

    private fun normalizeBaseUrl(url: String): String {
        val trimmed = url.trim()
        // A blank input becomes a localhost placeholder, so the builder does not throw.
        if (trimmed.isEmpty()) return "http://localhost/"
        return if (trimmed.endsWith("/")) trimmed else "$trimmed/"
    }

}
