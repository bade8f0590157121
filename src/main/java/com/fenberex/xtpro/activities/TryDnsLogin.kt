/*
 * Tries one DNS address and runs the success handler on the main thread when the login works.
 */
package com.fenberex.xtpro.activities

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginActivity.tryDnsLogin(
    dnsUrl: String,
    user: String,
    pass: String,
    loginSuccessful: AtomicBoolean,
    scope: CoroutineScope
) {
    // compareAndSet lets only the first successful attempt through, because later ones find the
    // flag already true.
    if (tryLoginWithDns(dnsUrl, user, pass) && loginSuccessful.compareAndSet(false, true)) {
        withContext(Dispatchers.Main) {
            onLoginSuccess(scope)
        }
    }
}
