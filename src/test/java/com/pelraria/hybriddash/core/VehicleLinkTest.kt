/*
 * Tests VehicleRepository and DoorLockController against an Elm327Dongle without any UI:
 * connecting, polling speed and shift, identifying the vehicle, error states and the door
 * automations. setUp stores the dongle's MAC in TransportPreferences, then builds the repository
 * and controller around a test Gate, which both of them consult for access and notify of
 * identification and automation actions. Tests read state from the repository's snapshot flow or
 * poll the controller, and tearDown stops the repository before closing the dongle.
 */
package com.pelraria.hybriddash.core

import android.Manifest
import android.app.Application
import com.pelraria.hybriddash.core.comfort.DoorLockController
import com.pelraria.hybriddash.core.comfort.DoorLockPreferences
import com.pelraria.hybriddash.core.license.ProLicenseGate
import com.pelraria.hybriddash.core.license.VehicleFingerprint
import com.pelraria.hybriddash.obd.ConnectionState
import com.pelraria.stubs.Elm327Dongle
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VehicleLinkTest {
    /**
     * ProLicenseGate whose answers the test sets and whose calls it records; fields are volatile
     * because the repository and controller call in from their own threads.
     */
    private class Gate : ProLicenseGate {
        @Volatile var allowed = true
        @Volatile var vehicle: VehicleFingerprint? = null
        @Volatile var acted = 0
        override fun onVehicleIdentified(fingerprint: VehicleFingerprint) { vehicle = fingerprint }
        override fun isAccessAllowed() = allowed
        override fun onAutomationActed() { acted++ }
    }

    private val gate = Gate()
    private lateinit var dongle: Elm327Dongle
    private lateinit var transport: TransportPreferences
    private lateinit var prefs: DoorLockPreferences
    private lateinit var repository: VehicleRepository
    private lateinit var doors: DoorLockController

    @Before
    fun setUp() {
        val app: Application = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        dongle = Elm327Dongle()
        // The repository connects to the device whose MAC is stored here.
        transport = TransportPreferences(app).apply { bluetoothMacAddress = Elm327Dongle.MAC }
        prefs = DoorLockPreferences(app)
        repository = VehicleRepository(app, transport, gate)
        doors = DoorLockController(repository, prefs, gate)
    }

    @After
    fun tearDown() {
        repository.stop()
        dongle.close()
    }

    /**
     * Suspends until a snapshot matches, failing after 10 s with a timeout exception.
     */
    private fun await(check: (VehicleSnapshot) -> Boolean) =
        runBlocking { withTimeout(10_000) { repository.snapshot.first(check) } }

    private fun connect() {
        repository.start()
        await { it.connectionState == ConnectionState.Connected }
    }

    /**
     * Polls every 20 ms for up to 5 s and fails the test once the deadline passes.
     */
    private fun eventually(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!check()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * How many lock requests the dongle received, counting repeats.
     */
    private fun locks() = dongle.commands.count { it == DoorLockController.LOCK_REQUEST }

    @Test
    fun connectsPollsIdentifiesAndStops() {
        dongle.speedKmh = 42
        dongle.shift = ShiftPosition.D
        repository.start()
        // Waits for the whole snapshot, so connection state, speed and shift must all match
        // together.
        await { it == VehicleSnapshot(ConnectionState.Connected, 42, ShiftPosition.D) }
        // With a VIN available the gate is told the VIN fingerprint.
        assertEquals(VehicleFingerprint(VehicleFingerprint.Source.VIN, dongle.vin!!), gate.vehicle)
        repository.stop()
        // Stopping resets the snapshot to its default value.
        assertEquals(VehicleSnapshot(), repository.snapshot.value)
        dongle.vin = null
        connect()
        // Without a VIN the fingerprint falls back to the adapter's MAC.
        assertEquals(VehicleFingerprint(VehicleFingerprint.Source.ADAPTER, Elm327Dongle.MAC), gate.vehicle)
    }

    @Test
    fun noDeviceChosenIsAnError() {
        transport.bluetoothMacAddress = null
        repository.start()
        // With no MAC stored, start sets the no-dongle error before it returns, so no waiting is
        // needed.
        assertEquals(ConnectionState.Error(R.string.transport_error_no_dongle), repository.snapshot.value.connectionState)
    }

    @Test
    fun silentDongleFailsTheCommandAndEndsInError() {
        connect()
        // A silent dongle stops answering: lockNow returns false, the doors stay unlocked and the
        // connection ends in a timeout error.
        dongle.silent = true
        assertFalse(runBlocking { doors.lockNow() })
        assertFalse(doors.doorsLocked.value)
        assertEquals(ConnectionState.Error(R.string.transport_error_timeout), repository.snapshot.value.connectionState)
    }

    @Test
    fun automationsLockBySpeedUnlockInParkAndLockLeavingPark() {
        connect()
        dongle.shift = ShiftPosition.D
        dongle.speedKmh = 30
        eventually { doors.doorsLocked.value }
        // After 600 ms more at 30 km/h there is still one lock request, so the speed lock does not
        // repeat while the speed holds.
        Thread.sleep(600)
        assertEquals(1, locks())
        dongle.speedKmh = 0
        // Speed 0 in P unlocks the doors.
        dongle.shift = ShiftPosition.P
        eventually { !doors.doorsLocked.value }
        // With the speed lock off, leaving P for R still locks through the shift automation.
        prefs.lockBySpeedEnabled = false
        dongle.shift = ShiftPosition.R
        eventually { doors.doorsLocked.value }
        // Three actions in order: the speed lock, the unlock in P and the shift lock.
        assertEquals(3, gate.acted)
    }

    @Test
    fun automationTurnedOffOrAccessRefusedDoesNothing() {
        connect()
        gate.allowed = false
        dongle.speedKmh = 30
        // 800 ms at 30 km/h while access is refused must not lock.
        Thread.sleep(800)
        gate.allowed = true
        prefs.lockBySpeedEnabled = false
        prefs.lockOnShiftFromParkEnabled = false
        dongle.shift = ShiftPosition.D
        // With access back but both automations off, 800 ms after shifting into D must not lock
        // either.
        Thread.sleep(800)
        assertFalse(doors.doorsLocked.value)
        // The sum is zero only if no lock request went out and the gate was never told of an
        // action.
        assertEquals(0, locks() + gate.acted)
    }
}
