package com.pelraria.autolock.billing

import android.app.Activity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Nessuno store di acquisti collegato: il flusso di billing è un no-op.
 */
@Singleton
class BillingManager @Inject constructor() {

    val formattedPrice: StateFlow<String?> =
        MutableStateFlow(null)

    fun launchBillingFlow(activity: Activity): Boolean {
        return false
    }

    fun restorePurchases() {
    }
}
