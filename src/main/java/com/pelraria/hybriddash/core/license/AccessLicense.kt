/*
 * Combines a per-vehicle key activation with a server-signed trial grant into one AccessInfo flow.
 * onVehicleIdentified resets the session, loads and verifies any stored grant and publishes at
 * once. It then starts asynchronous licence validation and a trial request, each of which
 * republishes through refresh. Trips are counted locally per vehicle, and the highest of the
 * local, signed and legacy counts is sent to the service. Each change ends in refresh, which
 * recomputes the whole AccessInfo from the fields.
 */
package com.pelraria.hybriddash.core.license

import com.pelraria.hybriddash.license.LemonSqueezyProLicense
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Access to the automations: a purchased licence (LemonSqueezy key or [legacyLifetime]) or the
 * per-vehicle trial granted by [service], signed by the server and kept in [ledgerStorage].
 */
class AccessLicense(
    private val license: LemonSqueezyProLicense,
    private val ledgerStorage: TrialStorage?,
    private val verifier: TrialVerifier,
    private val service: TrialApi,
    private val product: String,
    private val legacyLifetime: () -> Boolean,
    private val legacyTripsConsumed: () -> Int,
    private val failOpenWhenNoLedger: Boolean,
    private val scope: CoroutineScope,
) : ProLicenseGate, ProLicenseActions {

    @Volatile private var vehicle: VehicleFingerprint? = null
    @Volatile private var grant: TrialGrant? = null
    @Volatile private var denied = false
    @Volatile private var offline = false
    /**
     * True once this session has spent a trip; it keeps access while remaining is 0, until the
     * next vehicle identification.
     */
    @Volatile private var sessionConsumed = false

    /**
     * Computed before any vehicle is known, so it starts with no trial figures and counts as
     * purchased only for a legacy lifetime or an activation on any vehicle.
     */
    private val _info = MutableStateFlow(compute())
    override val info: StateFlow<AccessInfo> = _info.asStateFlow()

    @Synchronized
    fun refresh() {
        _info.value = compute()
    }

    override fun onVehicleIdentified(fingerprint: VehicleFingerprint) {
        val v = fingerprint.value
        vehicle = fingerprint
        sessionConsumed = false
        denied = false
        offline = false
        // A stored grant counts only if its signature verifies and it names this product and
        // vehicle; otherwise the vehicle starts without a grant.
        grant = ledgerStorage?.grant(v)?.let { (payload, signature) -> verified(payload, signature, v) }
        refresh()
        license.validate(v, ::refresh)
        askTrial()
    }

    override fun isAccessAllowed(): Boolean = _info.value.accessAllowed

    @Synchronized
    override fun onAutomationActed() {
        val v = vehicle?.value ?: return
        val g = grant ?: return
        // Only the first acted automation in a session spends a trip, and only with a grant and
        // storage and no purchase.
        if (sessionConsumed || _info.value.purchased || ledgerStorage == null) return
        sessionConsumed = true
        // For example, grant used 2 and local 3 store 4, so with 5 trips, remaining drops from 2
        // to 1.
        ledgerStorage.setUsed(v, maxOf(g.used, ledgerStorage.used(v)) + 1)
        refresh()
        // Reports the trip to the trial service.
        askTrial()
    }

    override fun isAvailable(): Boolean = true

    override suspend fun activate(key: String): ActivationResult =
        license.activate(key, vehicle?.value).also { refresh() }

    override suspend fun releaseAndRetry(key: String): ActivationResult {
        license.releaseStored(except = vehicle?.value)
        return activate(key)
    }

    override suspend fun releaseCurrentVehicle(): Boolean =
        (vehicle?.value?.let { license.deactivate(it) } ?: false).also { refresh() }

    override suspend fun releaseStoredVehicle(): Boolean =
        license.releaseStored(except = vehicle?.value).also { refresh() }

    override fun retryTrial() {
        offline = false
        refresh()
        askTrial()
    }

    private fun askTrial() {
        val v = vehicle?.value ?: return
        val storage = ledgerStorage ?: return
        if (_info.value.purchased) return
        scope.launch {
            // The service gets the highest known count, so no single source can report fewer trips
            // than another has recorded.
            val consumed = maxOf(legacyTripsConsumed(), storage.used(v), grant?.used ?: 0)
            val answer = service.request(product, v, consumed)
            // The vehicle may have changed while waiting; an answer for the previous one is
            // dropped.
            if (vehicle?.value != v) return@launch
            when (answer) {
                is TrialApi.Answer.Granted -> {
                    // An answer whose signature does not verify is not trusted.
                    val g = verified(answer.payload, answer.signature, v)
                    if (g != null) {
                        storage.saveGrant(v, answer.payload, answer.signature)
                        grant = g
                    }
                    denied = g == null
                }
                TrialApi.Answer.Refused -> denied = true
                // Without connectivity an existing grant keeps working; only a vehicle with no
                // grant is flagged as needing the internet.
                TrialApi.Answer.Offline -> offline = grant == null
            }
            refresh()
        }
    }

    private fun verified(payload: String, signature: String, v: String): TrialGrant? {
        if (!verifier.verify(payload, signature)) return null
        return runCatching { trialJson.decodeFromString(TrialGrant.serializer(), payload) }.getOrNull()
            ?.takeIf { it.product == product && it.vehicle == v }
    }

    private fun compute(): AccessInfo {
        val v = vehicle?.value
        val activated = license.isActivated(v)
        val purchased = legacyLifetime() || activated
        val g = grant
        val remaining = if (g == null || v == null) null
        else (g.trips - maxOf(g.used, ledgerStorage?.used(v) ?: 0)).coerceAtLeast(0)
        return AccessInfo(
            purchased = purchased,
            trialRemaining = remaining,
            trialTotal = g?.trips,
            trialDenied = denied,
            trialReady = g != null,
            trialNeedsInternet = offline,
            // The trip that this session consumed lasts until the session ends.
            accessAllowed = purchased || (ledgerStorage == null && failOpenWhenNoLedger) ||
                (!denied && remaining != null && (remaining > 0 || sessionConsumed)),
            currentVehicleSource = vehicle?.source,
            currentVehicleActivated = v != null && activated,
            activatedVehicles = license.activatedVehicles,
            maskedKey = license.maskedKey,
        )
    }
}
