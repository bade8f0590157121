/*
 * Tests the retry button of ErrorActivity. With a saved login it must start MainActivity and leave
 * the streams cached. Without one it must only show the missing-login toast and start nothing.
 */
package com.fenberex.xtpro

import android.view.View
import com.fenberex.xtpro.activities.ErrorActivity
import com.fenberex.xtpro.activities.MainActivity
import com.fenberex.xtpro.utils.CacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ErrorScreenTest {

    @Test
    fun retryWithTheSavedLoginReachesMain() {
        val context = signIn()
        val error = Robolectric.buildActivity(ErrorActivity::class.java).setup().get()
        error.findViewById<View>(R.id.btnRetry).performClick()

        // The retry runs asynchronously, so the test waits until some activity has been started
        // and then checks that it is MainActivity.
        assertTrue(pumpUntil { shadowOf(error).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(error).nextStartedActivity.component?.className)
        // The retry also writes the fetched streams to the cache, and six are expected there.
        assertEquals(6, CacheManager.loadStreams(context)?.size)
    }

    @Test
    fun retryWithoutASavedLoginSaysSo() {
        val error = Robolectric.buildActivity(ErrorActivity::class.java).setup().get()
        error.findViewById<View>(R.id.btnRetry).performClick()

        assertEquals("Dados de login ausentes. Faça login novamente.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(error).peekNextStartedActivity())
    }
}
