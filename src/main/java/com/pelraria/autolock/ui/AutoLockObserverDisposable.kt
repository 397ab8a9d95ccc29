/*
 * Returned from a Compose DisposableEffect; disposing it unregisters the given observer from the
 * owner's lifecycle, so its event callbacks stop.
 */
package com.pelraria.autolock.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class AutoLockObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
