/*
 * Persists the chosen transport and the paired dongle's MAC address in private shared preferences.
 * The transport is also mirrored in a StateFlow, so observers see changes made through the setter.
 */
package com.pelraria.hybriddash.core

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
class TransportPreferences(private val prefs: SharedPreferences) {

    @Inject
    constructor(@ApplicationContext context: Context) : this(
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    )

    /**
     * Read once at construction: a missing or unrecognised stored name falls back to BLUETOOTH.
     */
    private val _transportTypeFlow = MutableStateFlow(
        TransportType.entries.find { it.name == prefs.getString(KEY_TRANSPORT_TYPE, null) }
            ?: TransportType.BLUETOOTH
    )
    val transportTypeFlow: StateFlow<TransportType> = _transportTypeFlow.asStateFlow()

    /**
     * Read straight from preferences on every access and has no flow, so changes notify no one.
     */
    var bluetoothMacAddress: String?
        get() = prefs.getString(KEY_BLUETOOTH_MAC, null)
        set(value) = prefs.edit { putString(KEY_BLUETOOTH_MAC, value) }

    var transportType: TransportType
        get() = _transportTypeFlow.value
        set(value) {
            // Saved before the flow emits, so a collector reacting to the new value already finds
            // it stored.
            prefs.edit { putString(KEY_TRANSPORT_TYPE, value.name) }
            _transportTypeFlow.value = value
        }

    companion object {
        private const val PREFS_NAME = "hybriddash_transport_prefs"
        private const val KEY_BLUETOOTH_MAC = "bluetooth_mac_address"
        private const val KEY_TRANSPORT_TYPE = "transport_type"
    }
}
