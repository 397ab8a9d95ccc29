/*
 * Watches every vehicle snapshot and, while Connected, compares it with the one before to detect a
 * speed crossing or a lever change. It then locks or unlocks through VehicleRepository.sendCommand
 * if the licence gate allows. The locked flag starts false and is set only by a positive answer,
 * never read from the car. lockNow and unlockNow use the same send path but skip the licence
 * check.
 */
package com.pelraria.hybriddash.core.comfort

import com.pelraria.hybriddash.core.ShiftPosition
import com.pelraria.hybriddash.core.VehicleRepository
import com.pelraria.hybriddash.core.VehicleSnapshot
import com.pelraria.hybriddash.core.license.ProLicenseGate
import com.pelraria.hybriddash.obd.ConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Door lock and unlock through the dongle, by hand and by the automations on speed and lever. */
class DoorLockController(
    private val repository: VehicleRepository,
    private val preferences: DoorLockPreferences,
    private val licenseGate: ProLicenseGate,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _doorsLocked = MutableStateFlow(false)
    val doorsLocked: StateFlow<Boolean> = _doorsLocked.asStateFlow()

    init {
        scope.launch {
            var previous = VehicleSnapshot()
            // StateFlow is conflated, so while automate waits on a command, intermediate snapshots
            // can be skipped and the next edge compares against the last one seen.
            repository.snapshot.collect { current ->
                if (current.connectionState == ConnectionState.Connected) automate(previous, current)
                // Non-Connected snapshots also become previous, so after a reconnect the first
                // poll compares against a null speed and lever.
                previous = current
            }
        }
    }

    suspend fun lockNow(): Boolean = send(LOCK_REQUEST, true)

    suspend fun unlockNow(): Boolean = send(UNLOCK_REQUEST, false)

    /** The doors change state only when the car answers with the positive response (service + 0x40). */
    private suspend fun send(request: String, locked: Boolean): Boolean {
        val answer = repository.sendCommand(request) ?: return false
        // For example, 2FB0010301 expects an answer starting 6F (0x2F + 0x40); any other answer
        // leaves the state unchanged.
        if (answer.filterNot { it.isWhitespace() }.take(2).toIntOrNull(16) != request.take(2).toInt(16) + 0x40) return false
        _doorsLocked.value = locked
        return true
    }

    private suspend fun automate(previous: VehicleSnapshot, current: VehicleSnapshot) {
        val threshold = preferences.lockSpeedThresholdKmh
        // Speed-lock fires only on a rising crossing: with a threshold of 20, 18 then 21 locks,
        // but 21 then 25 does not; a null speed counts as 0.
        val lock = !_doorsLocked.value && if (preferences.lockBySpeedEnabled) {
            (previous.speedKmh ?: 0) < threshold && (current.speedKmh ?: 0) >= threshold
        } else {
            // The shift-lock acts only while speed-lock is off (pref_shift_disabled_by_speed_desc).
            preferences.lockOnShiftFromParkEnabled && previous.shiftPosition == ShiftPosition.P &&
                current.shiftPosition.let { it != null && it != ShiftPosition.P }
        }
        val unlock = _doorsLocked.value && preferences.unlockOnShiftToParkEnabled &&
            previous.shiftPosition.let { it != null && it != ShiftPosition.P } && current.shiftPosition == ShiftPosition.P
        // The licence is checked before sending, and a trip is reported only when the command
        // succeeded.
        if ((lock || unlock) && licenseGate.isAccessAllowed() && (if (lock) lockNow() else unlockNow())) {
            licenseGate.onAutomationActed()
        }
    }

    companion object {
        /** UDS InputOutputControlByIdentifier (0x2F) of the central locking, short-term adjustment: lock / unlock. */
        const val LOCK_REQUEST = "2FB0010301"
        const val UNLOCK_REQUEST = "2FB0010300"
    }
}
