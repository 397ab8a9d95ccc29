/*
 * Merges the persisted flags in TrialPreferences with the current AccessLicense info into one
 * TrialState and publishes it as a StateFlow. A coroutine re-derives the state on each emission of
 * access.info. The two mutators write preferences first and then recompute directly, because
 * preference writes do not reach that collector.
 */
package com.pelraria.autolock.trial

import com.pelraria.hybriddash.core.license.AccessLicense
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@Singleton
class TrialManager @Inject constructor(
    private val preferences: TrialPreferences,
    private val access: AccessLicense,
) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * A purchase counts if either the local lifetime flag or the license reports it. A null
     * remaining count is treated as 0 left. For example, with MAX_TRIAL_TRIPS 5 and 2 remaining,
     * trialTripsUsed is 3, and with null it is 5.
     */
    private fun computeState(): TrialState {
        val info = access.info.value
        val isUnlocked = preferences.isLifetimePurchased || info.purchased
        val trialTripsRemaining = info.trialRemaining ?: 0
        return TrialState(
            disclaimerAccepted = preferences.disclaimerAccepted,
            isLifetimePurchased = isUnlocked,
            trialTripsUsed = TrialPreferences.MAX_TRIAL_TRIPS - trialTripsRemaining,
            trialTripsRemaining = trialTripsRemaining,
            isTrialExpired = !isUnlocked &&
                (info.trialDenied || (info.trialReady && !info.accessAllowed)),
            isAutomationAllowed = preferences.disclaimerAccepted &&
                (isUnlocked || info.accessAllowed),
            trialReady = info.trialReady,
        )
    }

    private val _trialState = MutableStateFlow(computeState())
    val trialState: StateFlow<TrialState> = _trialState.asStateFlow()

    init {
        scope.launch {
            access.info.collect {
                _trialState.value = computeState()
            }
        }
    }

    fun acceptDisclaimer() {
        preferences.disclaimerAccepted = true
        _trialState.value = computeState()
    }

    fun unlockLifetimeAccess() {
        preferences.isLifetimePurchased = true
        // Refresh asks the license to re-evaluate after the flag changes, while the immediate
        // recompute already sees isUnlocked through preferences.
        access.refresh()
        _trialState.value = computeState()
    }
}
