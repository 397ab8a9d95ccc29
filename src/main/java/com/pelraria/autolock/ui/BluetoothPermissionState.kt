/*
 * Bluetooth permission outcomes, keeping never-asked apart from ordinary and permanent denial.
 */
package com.pelraria.autolock.ui

sealed interface BluetoothPermissionState {
    data object Granted : BluetoothPermissionState

    data object Denied : BluetoothPermissionState

    data object PermanentlyDenied : BluetoothPermissionState

    data object NotRequestedYet : BluetoothPermissionState
}
