/*
 * Gives a screen vehicle connection state, door-lock state, comfort and theme settings as one
 * StateFlow, plus one-shot toast events. Vehicle snapshots, transport choice, door state, trial
 * state and four comfort preferences are merged in stages, and theme settings are then layered on
 * top. Setters write to preferences or controllers and never assign uiState themselves; uiState
 * changes only when one of the combined flows emits. The chosen Bluetooth address is the one value
 * also held locally, so a new choice reaches uiState without waiting on preferences.
 */
package com.pelraria.autolock.ui

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelraria.autolock.R
import com.pelraria.autolock.billing.BillingManager
import com.pelraria.autolock.trial.TrialManager
import com.pelraria.autolock.ui.theme.ThemeMode
import com.pelraria.autolock.ui.theme.ThemePreferences
import com.pelraria.autolock.ui.theme.ThemeStyle
import com.pelraria.hybriddash.core.TransportPreferences
import com.pelraria.hybriddash.core.TransportType
import com.pelraria.hybriddash.core.VehicleRepository
import com.pelraria.hybriddash.core.comfort.DoorLockController
import com.pelraria.hybriddash.core.comfort.DoorLockPreferences
import com.pelraria.hybriddash.obd.ConnectionState
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AutoLockViewModel @Inject constructor(
    private val repository: VehicleRepository,
    private val doorLockController: DoorLockController,
    private val doorLockPreferences: DoorLockPreferences,
    private val transportPreferences: TransportPreferences,
    private val trialManager: TrialManager,
    private val billingManager: BillingManager,
    private val themePreferences: ThemePreferences
) : ViewModel() {

    /**
     * With no collector, an emitted event is dropped. With a busy collector, one event can wait in
     * the buffer; a second tryEmit before it is taken fails and that event is lost.
     */
    private val _events = MutableSharedFlow<AutoLockUiEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<AutoLockUiEvent> = _events.asSharedFlow()

    val formattedPrice: StateFlow<String?> = billingManager.formattedPrice

    /**
     * Seeded once from preferences; selectDevice updates this flow and the preference together so
     * the two stay in step.
     */
    private val _selectedMacAddress = MutableStateFlow(transportPreferences.bluetoothMacAddress)
    val selectedMacAddress: StateFlow<String?> = _selectedMacAddress.asStateFlow()

    private data class ComfortSettings(
        val speedEnabled: Boolean,
        val threshold: Int,
        val shiftLock: Boolean,
        val shiftUnlock: Boolean
    )

    /**
     * The four comfort flows are packed into one value because comfortStateFlow already combines
     * five inputs, the most that combine's typed overloads accept.
     */
    private val comfortSettingsFlow: Flow<ComfortSettings> = combine(
        doorLockPreferences.lockBySpeedEnabledFlow,
        doorLockPreferences.lockSpeedThresholdKmhFlow,
        doorLockPreferences.lockOnShiftFromParkEnabledFlow,
        doorLockPreferences.unlockOnShiftToParkEnabledFlow
    ) { speedEnabled, threshold, shiftLock, shiftUnlock ->
        ComfortSettings(speedEnabled, threshold, shiftLock, shiftUnlock)
    }

    private data class TransportInfo(
        val type: TransportType,
        val selectedMac: String?
    )

    /**
     * Reads the local address flow rather than a preference, so selectDevice changes the UI state
     * as soon as it sets the value.
     */
    private val transportFlow: Flow<TransportInfo> = combine(
        transportPreferences.transportTypeFlow,
        _selectedMacAddress
    ) { type, selectedMac -> TransportInfo(type, selectedMac) }

    private data class ThemeSettings(
        val style: ThemeStyle,
        val mode: ThemeMode
    )

    private val themeSettingsFlow: Flow<ThemeSettings> = combine(
        themePreferences.themeStyleFlow,
        themePreferences.themeModeFlow
    ) { style, mode -> ThemeSettings(style, mode) }

    /**
     * A missing speed is shown as 0, so a snapshot with speedKmh null gives speedKmh = 0 rather
     * than null.
     */
    private val comfortStateFlow: Flow<AutoLockUiState> = combine(
        repository.snapshot,
        transportFlow,
        doorLockController.doorsLocked,
        trialManager.trialState,
        comfortSettingsFlow
    ) { snapshot, info, doorsLocked, trialState, settings ->
        AutoLockUiState(
            connectionState = snapshot.connectionState,
            transportType = info.type,
            selectedMacAddress = info.selectedMac,
            doorsLocked = doorsLocked,
            speedKmh = snapshot.speedKmh ?: 0,
            shiftPosition = snapshot.shiftPosition,
            trialState = trialState,
            lockBySpeedEnabled = settings.speedEnabled,
            lockSpeedThresholdKmh = settings.threshold,
            lockOnShiftFromParkEnabled = settings.shiftLock,
            unlockOnShiftToParkEnabled = settings.shiftUnlock
        )
    }

    /**
     * Upstream collection stops 5 seconds after the last subscriber leaves, which lets a brief gap
     * such as a configuration change pass without restarting it. The initial value reads trial,
     * address and theme synchronously so the first frame shows them before any flow emits.
     */
    val uiState: StateFlow<AutoLockUiState> = combine(
        comfortStateFlow,
        themeSettingsFlow
    ) { comfort, theme ->
        comfort.copy(themeStyle = theme.style, themeMode = theme.mode)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = AutoLockUiState(
            trialState = trialManager.trialState.value,
            selectedMacAddress = transportPreferences.bluetoothMacAddress,
            themeStyle = themePreferences.themeStyle,
            themeMode = themePreferences.themeMode
        )
    )

    fun toggleConnection() {
        viewModelScope.launch {
            // uiState.value follows upstream only while uiState is collected; otherwise it holds
            // the initial or last value, and this branch acts on that.
            val currentState = uiState.value.connectionState
            if (currentState == ConnectionState.Connected ||
                currentState == ConnectionState.Connecting
            ) {
                repository.stop()
            } else {
                // Bluetooth cannot start without a chosen device, so the user gets a toast and the
                // repository is left stopped.
                if (uiState.value.transportType == TransportType.BLUETOOTH &&
                    uiState.value.selectedMacAddress == null
                ) {
                    _events.tryEmit(AutoLockUiEvent.ShowToast(R.string.transport_select_device_first))
                    return@launch
                }
                repository.start()
            }
        }
    }

    fun selectDevice(macAddress: String) {
        // Choosing the already selected address does nothing, which avoids a needless restart.
        if (macAddress == _selectedMacAddress.value) return
        _selectedMacAddress.value = macAddress
        transportPreferences.bluetoothMacAddress = macAddress
        // Only a Bluetooth transport uses the address, so other transports keep running untouched.
        if (uiState.value.transportType == TransportType.BLUETOOTH) {
            viewModelScope.launch {
                repository.restart()
            }
        }
    }

    fun lockDoorsManual() {
        viewModelScope.launch {
            doorLockController.lockNow()
        }
    }

    fun unlockDoorsManual() {
        viewModelScope.launch {
            doorLockController.unlockNow()
        }
    }

    fun setLockBySpeedEnabled(enabled: Boolean) {
        doorLockPreferences.lockBySpeedEnabled = enabled
    }

    fun setLockSpeedThreshold(threshold: Int) {
        doorLockPreferences.lockSpeedThresholdKmh = threshold
    }

    fun setLockOnShiftFromParkEnabled(enabled: Boolean) {
        // Shift-based locking cannot be changed while speed-based locking is active.
        if (uiState.value.lockBySpeedEnabled) return
        doorLockPreferences.lockOnShiftFromParkEnabled = enabled
    }

    fun setUnlockOnShiftToParkEnabled(enabled: Boolean) {
        doorLockPreferences.unlockOnShiftToParkEnabled = enabled
    }

    fun setThemeStyle(style: ThemeStyle) {
        themePreferences.themeStyle = style
    }

    fun setThemeMode(mode: ThemeMode) {
        themePreferences.themeMode = mode
    }

    fun acceptDisclaimer() {
        trialManager.acceptDisclaimer()
    }

    fun purchasePro(activity: Activity?) {
        // A null activity or a billing flow that reports it could not launch both fall through to
        // the toast.
        if (activity != null && billingManager.launchBillingFlow(activity)) return
        _events.tryEmit(AutoLockUiEvent.ShowToast(R.string.paywall_billing_unavailable))
    }

    /**
     * Any result is left to billingManager; nothing here waits on it or emits an event.
     */
    fun restorePurchases() {
        billingManager.restorePurchases()
    }
}
