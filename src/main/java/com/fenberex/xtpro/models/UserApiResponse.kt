package com.fenberex.xtpro.models

import com.google.gson.annotations.SerializedName

/**
 * player_api.php answered without an action; a refused login carries no user_info.
 */
data class UserApiResponse(
    @SerializedName("user_info")
    val userInfo: UserInfo?
)

/**
 * exp_date is in epoch seconds; null means the account never expires.
 */
data class UserInfo(
    @SerializedName("status")
    val status: String?,

    @SerializedName("exp_date")
    val exp_date: Long?
)
