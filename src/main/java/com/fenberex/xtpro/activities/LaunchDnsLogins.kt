/*
 * Starts a concurrent login attempt for each DNS address, and all the attempts share one success
 * flag.
 */
package com.fenberex.xtpro.activities

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun LoginActivity.launchDnsLogins(
    dnsList: List<String>,
    user: String,
    pass: String,
    loginSuccessful: AtomicBoolean,
    scope: CoroutineScope
) {
    dnsList.forEach { dnsUrl ->
        if (!loginSuccessful.get()) {
            scope.launch {
                tryDnsLogin(dnsUrl, user, pass, loginSuccessful, scope)
            }
        }
    }
}
