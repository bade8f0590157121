/*
 * Carries one build's package, version and URL; mandatory defaults false, notes null.
 */
package com.fenberex.xtpro.models

data class OtaUpdateResponseStudioLiveCode(
    val packageName: String,
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val mandatory: Boolean = false,
    val releaseNotes: String? = null
)
