package com.pelraria.hybriddash.core.license

/** Identity of the connected vehicle: its VIN or, when the car gives none, the adapter's MAC. */
data class VehicleFingerprint(
    val source: Source,
    val value: String,
) {
    enum class Source {
        VIN,
        ADAPTER,
    }
}
