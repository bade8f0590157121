package com.fenberex.xtpro.utils

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * A URL without the trailing '/' fails even when it is otherwise valid. Schemes other than http
 * and https fail as well.
 */
object BaseUrlChecker {
    /**
     * True for a well-formed http or https URL that ends in '/', so relative paths resolve under it.
     */
    fun isBaseUrl(url: String): Boolean = url.endsWith("/") && url.toHttpUrlOrNull() != null
}
