/*
 * Clears the view model's loading flag by passing false to setLoading.
 */
package com.fenberex.xtpro.activities

internal fun MainActivity.stopLoading() {
    viewModel.setLoading(false)
}
