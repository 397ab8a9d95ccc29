/*
 * A snapshot of licence and trial state, plus the rules that turn it into a single stage for
 * display.
 */
package com.pelraria.hybriddash.core.license

/** What the licence and the trial allow for the current vehicle. */
data class AccessInfo(
    val purchased: Boolean = false,
    val trialRemaining: Int? = null,
    val trialTotal: Int? = null,
    val trialDenied: Boolean = false,
    val trialReady: Boolean = false,
    val trialNeedsInternet: Boolean = false,
    val accessAllowed: Boolean = false,
    val currentVehicleSource: VehicleFingerprint.Source? = null,
    val currentVehicleActivated: Boolean = false,
    val activatedVehicles: Int = 0,
    val maskedKey: String? = null,
)

enum class AccessStage {
    LICENSED,
    FINAL_JOURNEY,
    ASSIGNED,
    TRIAL,
    EXPIRED,
    SETUP,
}

/**
 * Order matters: a purchase wins over a denied trial, and a missing grant shows SETUP before any
 * trip count is looked at.
 */
fun accessStage(info: AccessInfo): AccessStage = when {
    info.purchased -> AccessStage.LICENSED
    info.trialDenied -> AccessStage.EXPIRED
    !info.trialReady -> AccessStage.SETUP
    !info.accessAllowed -> AccessStage.EXPIRED
    // The last trip: about to start, or running in this session.
    (info.trialRemaining ?: 0) <= 1 -> AccessStage.FINAL_JOURNEY
    // With 5 trips granted, 5 left is ASSIGNED and 4 left is TRIAL, while 1 left has already
    // matched FINAL_JOURNEY above.
    info.trialRemaining == info.trialTotal -> AccessStage.ASSIGNED
    else -> AccessStage.TRIAL
}

enum class ActivationResult {
    SUCCESS,
    INVALID_KEY,
    LIMIT_REACHED,
    WRONG_PRODUCT,
    NO_VEHICLE,
    NETWORK_ERROR,
    TAMPERED,
}

enum class PurchaseProduct(val checkoutUrl: String) {
    // Placeholder shop address.
    AUTOLOCK("https://shop.example/checkout/autolock"),
}
