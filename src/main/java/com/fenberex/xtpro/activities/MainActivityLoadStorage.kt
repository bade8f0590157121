/*
 * Loads stored data through the view model, then displays the user information.
 */
package com.fenberex.xtpro.activities

internal fun MainActivity.loadStoredDataAndShowUser() {
    viewModel.loadDataFromStorage()
    displayUserInfo()
}
