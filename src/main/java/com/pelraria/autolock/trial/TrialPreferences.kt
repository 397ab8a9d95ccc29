/*
 * Keeps the disclaimer, trial-trip count and lifetime-purchase flags in a private
 * SharedPreferences file and mirrors each in a StateFlow. Getters read SharedPreferences directly,
 * and each setter writes storage first and then updates its flow. The flows are seeded once at
 * construction, so changes made to the file by other code do not show up in them.
 */
package com.pelraria.autolock.trial

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class TrialPreferences(private val prefs: SharedPreferences) {

    /**
     * Hilt uses this constructor; the primary constructor lets callers supply any
     * SharedPreferences instance directly.
     */
    @Inject
    constructor(@ApplicationContext context: Context) : this(
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    )

    private val _disclaimerAccepted = MutableStateFlow(readDisclaimerAccepted())
    val disclaimerAcceptedFlow: StateFlow<Boolean> = _disclaimerAccepted.asStateFlow()

    private val _trialTripsUsed = MutableStateFlow(readTrialTripsUsed())
    val trialTripsUsedFlow: StateFlow<Int> = _trialTripsUsed.asStateFlow()

    private val _isLifetimePurchased = MutableStateFlow(readIsLifetimePurchased())
    val isLifetimePurchasedFlow: StateFlow<Boolean> = _isLifetimePurchased.asStateFlow()

    var disclaimerAccepted: Boolean
        get() = readDisclaimerAccepted()
        set(value) {
            prefs.edit { putBoolean(KEY_DISCLAIMER_ACCEPTED, value) }
            _disclaimerAccepted.value = value
        }

    var trialTripsUsed: Int
        get() = readTrialTripsUsed()
        set(value) {
            // The stored value is clamped to 0..MAX_TRIAL_TRIPS, so setting 7 saves 5 and -1 saves
            // 0; the getter does not clamp values already in storage.
            val clamped = value.coerceIn(0, MAX_TRIAL_TRIPS)
            prefs.edit { putInt(KEY_TRIAL_TRIPS_USED, clamped) }
            _trialTripsUsed.value = clamped
        }

    var isLifetimePurchased: Boolean
        get() = readIsLifetimePurchased()
        set(value) {
            // commit() sincrono: il flag è persistito prima di proseguire.
            prefs.edit(commit = true) {
                // Both keys go in one synchronous commit, so readIsLifetimePurchased, which
                // requires both to be true, sees them together; setting false clears both.
                putBoolean(KEY_LIFETIME_PURCHASED, value)
                // Scrivo anche il flag di verifica, richiesto in lettura.
                putBoolean(KEY_VERIFIED_PURCHASE, value)
            }
            _isLifetimePurchased.value = value
        }

    private fun readDisclaimerAccepted(): Boolean = prefs.getBoolean(KEY_DISCLAIMER_ACCEPTED, false)

    private fun readTrialTripsUsed(): Int = prefs.getInt(KEY_TRIAL_TRIPS_USED, 0)

    private fun readIsLifetimePurchased(): Boolean {
        // Il flag lifetime conta solo se accompagnato dal flag di verifica.
        return prefs.getBoolean(KEY_LIFETIME_PURCHASED, false) &&
            prefs.getBoolean(KEY_VERIFIED_PURCHASE, false)
    }

    companion object {
        /**
         * This is the upper bound for trialTripsUsed; TrialManager also derives used trips as this
         * value minus the license's remaining count.
         */
        const val MAX_TRIAL_TRIPS: Int = 5
        private const val PREFS_NAME = "autolock_trial_prefs"
        private const val KEY_DISCLAIMER_ACCEPTED = "disclaimer_accepted"
        private const val KEY_TRIAL_TRIPS_USED = "trial_trips_used"
        private const val KEY_LIFETIME_PURCHASED = "lifetime_purchased"
        private const val KEY_VERIFIED_PURCHASE = "play_verified_v131"
    }
}
