package com.pelraria.hybriddash.core.license

import kotlinx.coroutines.flow.StateFlow

/** What the licence screen asks of the licence. */
interface ProLicenseActions {
    val info: StateFlow<AccessInfo>

    fun isAvailable(): Boolean

    /** Activates [key] for the current vehicle. */
    suspend fun activate(key: String): ActivationResult

    /** Releases a stored vehicle, then activates [key] again. */
    suspend fun releaseAndRetry(key: String): ActivationResult

    suspend fun releaseCurrentVehicle(): Boolean

    suspend fun releaseStoredVehicle(): Boolean

    /** Asks the trial service again after it could not be reached. */
    fun retryTrial()
}
