/*
 * Stores the four door-lock automation settings in private shared preferences, each mirrored by a
 * StateFlow loaded once at construction. Getters read the flow rather than preferences. Setters
 * write preferences first and then the flow, so the flows see only changes made through these
 * setters. Edits go through edit without commit, so they are applied asynchronously.
 */
package com.pelraria.hybriddash.core.comfort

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
class DoorLockPreferences(private val prefs: SharedPreferences) {

    @Inject
    constructor(@ApplicationContext context: Context) : this(
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    )

    /**
     * Defaults when nothing is stored: speed-lock on at 20 km/h, shift-lock on, and unlock-on-park
     * on.
     */
    private val _lockBySpeedEnabledFlow = MutableStateFlow(prefs.getBoolean(KEY_LOCK_BY_SPEED, true))
    val lockBySpeedEnabledFlow: StateFlow<Boolean> = _lockBySpeedEnabledFlow.asStateFlow()

    /**
     * Stored and returned unchecked, with no range enforced here.
     */
    private val _lockSpeedThresholdKmhFlow = MutableStateFlow(prefs.getInt(KEY_LOCK_SPEED_THRESHOLD, 20))
    val lockSpeedThresholdKmhFlow: StateFlow<Int> = _lockSpeedThresholdKmhFlow.asStateFlow()

    private val _lockOnShiftFromParkEnabledFlow = MutableStateFlow(prefs.getBoolean(KEY_LOCK_ON_SHIFT, true))
    val lockOnShiftFromParkEnabledFlow: StateFlow<Boolean> = _lockOnShiftFromParkEnabledFlow.asStateFlow()

    private val _unlockOnShiftToParkEnabledFlow = MutableStateFlow(prefs.getBoolean(KEY_UNLOCK_ON_PARK, true))
    val unlockOnShiftToParkEnabledFlow: StateFlow<Boolean> = _unlockOnShiftToParkEnabledFlow.asStateFlow()

    /**
     * Also decides whether shift-lock is considered at all, since DoorLockController checks
     * shift-lock only while this is off.
     */
    var lockBySpeedEnabled: Boolean
        get() = _lockBySpeedEnabledFlow.value
        set(value) {
            prefs.edit { putBoolean(KEY_LOCK_BY_SPEED, value) }
            _lockBySpeedEnabledFlow.value = value
        }

    var lockSpeedThresholdKmh: Int
        get() = _lockSpeedThresholdKmhFlow.value
        set(value) {
            prefs.edit { putInt(KEY_LOCK_SPEED_THRESHOLD, value) }
            _lockSpeedThresholdKmhFlow.value = value
        }

    var lockOnShiftFromParkEnabled: Boolean
        get() = _lockOnShiftFromParkEnabledFlow.value
        set(value) {
            prefs.edit { putBoolean(KEY_LOCK_ON_SHIFT, value) }
            _lockOnShiftFromParkEnabledFlow.value = value
        }

    var unlockOnShiftToParkEnabled: Boolean
        get() = _unlockOnShiftToParkEnabledFlow.value
        set(value) {
            prefs.edit { putBoolean(KEY_UNLOCK_ON_PARK, value) }
            _unlockOnShiftToParkEnabledFlow.value = value
        }

    companion object {
        private const val PREFS_NAME = "hybriddash_door_lock_prefs"
        private const val KEY_LOCK_BY_SPEED = "lock_by_speed_enabled"
        private const val KEY_LOCK_SPEED_THRESHOLD = "lock_speed_threshold_kmh"
        private const val KEY_LOCK_ON_SHIFT = "lock_on_shift_from_park_enabled"
        private const val KEY_UNLOCK_ON_PARK = "unlock_on_shift_to_park_enabled"
    }
}
