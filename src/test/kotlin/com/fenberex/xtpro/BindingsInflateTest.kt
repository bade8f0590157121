/*
 * Finds each compiled *Binding class under target/classes and expects 27 of them. It calls each
 * one's static inflate(inflater, parent, false) by reflection, so a layout missing a view its
 * binding requires fails the test through bind's exception.
 */
package com.fenberex.xtpro

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {

    @Test
    fun everyBindingInflatesOnItsLayout() {
        // The app theme is applied so theme attributes in the layouts resolve during inflation.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_UniTV)
        val inflater = LayoutInflater.from(context)
        val dir = File("target/classes/com/fenberex/xtpro/databinding")
        val names = dir.list()!!.filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }
        // Adding or removing a layout changes this count.
        assertEquals(27, names.size)
        for (name in names.sorted()) {
            val type = Class.forName("com.fenberex.xtpro.databinding.$name")
            val inflate = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            val binding = inflate.invoke(null, inflater, FrameLayout(context), false) as ViewBinding
            assertTrue(name, binding.root.javaClass.simpleName.isNotEmpty())
        }
    }
}
