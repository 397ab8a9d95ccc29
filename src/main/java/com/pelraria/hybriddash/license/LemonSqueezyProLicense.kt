package com.pelraria.hybriddash.license

import com.pelraria.hybriddash.core.license.ActivationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A LemonSqueezy licence key, activated once per vehicle (the instance is named by the vehicle). */
class LemonSqueezyProLicense(
    private val api: HttpLemonSqueezyLicenseApi,
    private val store: ProLicenseStore,
    private val storeId: Int,
    private val productId: Int,
    private val integrityCheck: () -> Boolean,
    private val scope: CoroutineScope,
) {
    val maskedKey: String? get() = store.key?.let { "••••" + it.takeLast(4) }

    val activatedVehicles: Int get() = store.vehicles().size

    /** Whether [vehicle] (or, before a vehicle is known, any vehicle) holds an activation. */
    fun isActivated(vehicle: String?): Boolean = integrityCheck() &&
        if (vehicle == null) store.vehicles().isNotEmpty() else store.instance(vehicle) != null

    suspend fun activate(key: String, vehicle: String?): ActivationResult {
        if (vehicle == null) return ActivationResult.NO_VEHICLE
        if (!integrityCheck()) return ActivationResult.TAMPERED
        return when (val r = api.activate(key, vehicle)) {
            is LicenseApiResult.NetworkError -> ActivationResult.NETWORK_ERROR
            is LicenseApiResult.Refused ->
                if (r.error?.contains("activation limit", ignoreCase = true) == true) ActivationResult.LIMIT_REACHED
                else ActivationResult.INVALID_KEY
            is LicenseApiResult.Ok -> {
                val instance = r.instanceId ?: return ActivationResult.INVALID_KEY
                if (r.storeId != storeId || r.productId != productId) {
                    // A key of another product: free the activation it just took.
                    api.deactivate(key, instance)
                    ActivationResult.WRONG_PRODUCT
                } else {
                    store.save(key, vehicle, instance)
                    ActivationResult.SUCCESS
                }
            }
        }
    }

    /** Checks the vehicle's activation with the server; drops it when refused or no longer active. */
    fun validate(vehicle: String, onChanged: () -> Unit) {
        val key = store.key ?: return
        val instance = store.instance(vehicle) ?: return
        scope.launch {
            val r = api.validate(key, instance)
            if (r is LicenseApiResult.Refused || (r is LicenseApiResult.Ok && r.status in setOf("expired", "disabled"))) {
                store.remove(vehicle)
                onChanged()
            }
        }
    }

    suspend fun deactivate(vehicle: String): Boolean {
        val key = store.key ?: return false
        val instance = store.instance(vehicle) ?: return false
        return (api.deactivate(key, instance) is LicenseApiResult.Ok).also { if (it) store.remove(vehicle) }
    }

    /** Releases one stored vehicle other than [except]. */
    suspend fun releaseStored(except: String?): Boolean =
        store.vehicles().firstOrNull { it != except }?.let { deactivate(it) } ?: false
}
