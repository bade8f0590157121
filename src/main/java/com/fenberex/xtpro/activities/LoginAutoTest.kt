/*
 * Fills the login fields with the generated credentials, then starts the usual DNS login flow.
 */
package com.fenberex.xtpro.activities

internal suspend fun LoginActivity.loginAutoTest(user: String, pass: String) {

    binding.edtUser.setText(user)
    binding.edtPass.setText(pass)

    updateStatus("Autenticando teste automático...")

    fetchDnsAndLogin(user, pass)
}
