package com.fenberex.xtpro.activities

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapta uma função Kotlin para a interface Observer do LiveData.
 * Dois adaptadores são iguais quando envolvem a mesma função.
 */
class ObserverFunctionAdapter<T>(private val function: (T?) -> Unit) : Observer<T?>, FunctionAdapter {
    override fun onChanged(t: T?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Equality only holds against another Observer that is also a FunctionAdapter, so removing an
     * observer by a fresh adapter around the same function still matches.
     */
    override fun equals(obj: Any?): Boolean {
        if ((obj is Observer<*>) && (obj is FunctionAdapter)) {
            return functionDelegate == obj.functionDelegate
        }
        return false
    }

    /**
     * Must stay consistent with equals, so it hashes the wrapped function rather than this
     * adapter.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
