package com.pelraria.autolock.trial

data class TrialState(
    val disclaimerAccepted: Boolean,
    val isLifetimePurchased: Boolean,
    val trialTripsUsed: Int,
    val trialTripsRemaining: Int,
    val isTrialExpired: Boolean,
    val isAutomationAllowed: Boolean,
    /**
     * Vero quando le informazioni sul trial della licenza sono disponibili.
     */
    val trialReady: Boolean,
)
