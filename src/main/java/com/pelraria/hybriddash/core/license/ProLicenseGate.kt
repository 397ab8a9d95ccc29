package com.pelraria.hybriddash.core.license

/** What the core asks of the licence: the vehicle it runs on, and whether automations may act. */
interface ProLicenseGate {
    /** A connection session began with this vehicle. */
    fun onVehicleIdentified(fingerprint: VehicleFingerprint)

    /** True while automations may act (licensed, or trial trips left). */
    fun isAccessAllowed(): Boolean

    /** An automation acted: the first call in a connection session consumes one trial trip. */
    fun onAutomationActed()
}
