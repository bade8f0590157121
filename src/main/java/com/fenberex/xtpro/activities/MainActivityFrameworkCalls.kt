/*
 * Forwards to the activity's getSystemService and builds a NotificationChannel object without
 * registering it; noop only returns Unit.
 */
package com.fenberex.xtpro.activities

import android.app.NotificationChannel

internal object MainActivityFrameworkCalls {
    internal fun noop() = Unit
    internal fun getSystemService(activity: MainActivity, serviceClass: Class<*>) = activity.getSystemService(serviceClass)
    internal fun createNotificationChannel(id: String?, name: CharSequence?, importance: Int) = android.app.NotificationChannel(id, name, importance)
}
