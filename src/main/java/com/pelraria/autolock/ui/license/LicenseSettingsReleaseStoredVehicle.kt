/*
 * Adapts a LicenseViewModel into a no-argument function that calls releaseStoredVehicle; the JVM
 * descriptor "()V" records that it takes nothing and returns void.
 */
package com.pelraria.autolock.ui.license

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to LicenseViewModel.releaseStoredVehicle.
private class LicenseSettingsReleaseStoredVehicle(
    receiver: Any?,
) : FunctionReferenceImpl(
        0,
        receiver,
        LicenseViewModel::class.java,
        "releaseStoredVehicle",
        "releaseStoredVehicle()V",
        0,
    ),
    kotlin.jvm.functions.Function0<Any?> {
    /**
     * Casts the stored receiver on each call, so a receiver other than a LicenseViewModel throws
     * here.
     */
    override fun invoke() {
        (this.receiver as LicenseViewModel).releaseStoredVehicle()
    }
}
