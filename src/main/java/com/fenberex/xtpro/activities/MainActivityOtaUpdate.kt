/*
 * Passes an OTA update response unchanged to showUpdateDialog.
 */
package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.OtaUpdateResponseStudioLiveCode

internal fun MainActivity.showOtaUpdate(update: OtaUpdateResponseStudioLiveCode) = showUpdateDialog(update)
