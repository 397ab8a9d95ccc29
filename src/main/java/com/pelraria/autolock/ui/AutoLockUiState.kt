/*
 * Immutable snapshot the auto-lock screen renders: connection and transport, selected device, live
 * door, speed and shift readings, trial status, lock rules and theme.
 */
package com.pelraria.autolock.ui

import com.pelraria.autolock.trial.TrialState
import com.pelraria.autolock.ui.theme.ThemeMode
import com.pelraria.autolock.ui.theme.ThemeStyle
import com.pelraria.hybriddash.core.ShiftPosition
import com.pelraria.hybriddash.core.TransportType
import com.pelraria.hybriddash.obd.ConnectionState

/**
 * Only trialState has no default and must always be supplied; otherwise it starts disconnected on
 * SYNTHETIC, speed 0, shift null, all rules on, threshold 20 km/h.
 */
data class AutoLockUiState(
    val connectionState: ConnectionState = ConnectionState.Disconnected,
    val transportType: TransportType = TransportType.SYNTHETIC,
    val selectedMacAddress: String? = null,
    val doorsLocked: Boolean = false,
    val speedKmh: Int = 0,
    val shiftPosition: ShiftPosition? = null,
    val trialState: TrialState,
    val lockBySpeedEnabled: Boolean = true,
    val lockSpeedThresholdKmh: Int = 20,
    val lockOnShiftFromParkEnabled: Boolean = true,
    val unlockOnShiftToParkEnabled: Boolean = true,
    val themeStyle: ThemeStyle = ThemeStyle.MODERN,
    val themeMode: ThemeMode = ThemeMode.DARK,
)
