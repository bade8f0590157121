/*
 * Supplies CreationExtras for a view model lookup, falling back to the activity's defaults.
 */
package com.fenberex.xtpro.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ViewModelExtrasProducer(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity
) : Lambda<CreationExtras>(0),
    Function0<CreationExtras> {
    override operator fun invoke(): CreationExtras {
        var extras: CreationExtras?
        if (extrasProducer != null) {
            extras = extrasProducer.invoke()
        } else {
            extras = null
        }
        // Both an absent producer and a producer that returns null end here with the activity's
        // default extras.
        return if (extras != null) extras else activity.defaultViewModelCreationExtras
    }
}
