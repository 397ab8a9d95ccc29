/*
 * End-to-end Robolectric tests that start MainActivity inside AutoLockApplication and drive the
 * Compose screen through the Ui helpers. An Elm327Dongle from the test stubs records every command
 * it receives, so tests check that door requests reach it, while the trial API address comes from
 * a system property. Each test calls launch first; tearDown then stops the vehicle repository,
 * lets the main looper run, closes the dongle and trial server, and puts the property back, so no
 * connection or changed property leaks into the next test.
 */
package com.pelraria.autolock

import android.Manifest
import com.pelraria.autolock.trial.TrialPreferences
import com.pelraria.hybriddash.core.ShiftPosition
import com.pelraria.hybriddash.core.comfort.DoorLockController.Companion.LOCK_REQUEST
import com.pelraria.hybriddash.core.comfort.DoorLockController.Companion.UNLOCK_REQUEST
import com.pelraria.hybriddash.core.license.VehicleFingerprint
import com.pelraria.stubs.Elm327Dongle
import com.pelraria.stubs.refusing
import com.sun.net.httpserver.HttpServer
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Door buttons, automations gated by access, the offline trial and the key form, from the app's start through the screen and the app's own graph. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /**
     * A getter, not a stored value, so each use returns the Application Robolectric created for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as AutoLockApplication
    /**
     * Read when JUnit builds the instance for one test, before the test changes it, so tearDown
     * can restore it or clear it if it was unset.
     */
    private val savedTrialUrl: String? = System.getProperty(TRIAL_URL)
    private var dongle: Elm327Dongle? = null
    private var trialServer: HttpServer? = null

    private fun str(id: Int) = app.getString(id)

    /**
     * True once the dongle has received exactly this command string; it fails with a null error in
     * tests launched without drive.
     */
    private fun sent(command: String) = command in dongle!!.commands

    @After
    fun tearDown() {
        app.graph.vehicleRepository.stop()
        // Lets the UI take in the stop: Compose's shared main-thread dispatcher would stay stuck in later tests.
        Ui.idle()
        dongle?.close()
        trialServer?.stop(0)
        // System properties outlive the test, so the earlier value is restored or the key removed.
        if (savedTrialUrl == null) System.clearProperty(TRIAL_URL) else System.setProperty(TRIAL_URL, savedTrialUrl)
    }

    /** Starts the app past the disclaimer; with [drive] the stand-in dongle is paired, chosen and connected. */
    private fun launch(drive: Boolean = false) {
        // Marked accepted before the activity starts so the main screen opens instead of the
        // disclaimer.
        TrialPreferences(app).disclaimerAccepted = true
        if (drive) {
            // Granted before setup so the activity can list and connect to the Bluetooth device.
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
            dongle = Elm327Dongle()
        }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Ui.idle()
        if (drive) {
            // The device row shows name and MAC joined by two spaces; clicking it chooses the
            // dongle and starts the connection.
            Ui.click("${Elm327Dongle.NAME}  ${Elm327Dongle.MAC}")
            Ui.waitFor { Ui.shown(str(R.string.connection_state_connected)) }
        }
    }

    @Test
    fun doorButtonsReachTheCar() {
        launch(drive = true)
        Ui.click(str(R.string.doors_button_lock))
        // Waits on both the command and the status text, because the command goes out off the main
        // thread and the label changes only afterwards.
        Ui.waitFor { sent(LOCK_REQUEST) && Ui.shown(str(R.string.doors_status_locked)) }
        Ui.click(str(R.string.doors_button_unlock))
        Ui.waitFor { sent(UNLOCK_REQUEST) && Ui.shown(str(R.string.doors_status_unlocked)) }
    }

    @Test
    fun automationsActOnlyWithAccess() {
        launch(drive = true)
        val car = dongle!!
        val snapshot = app.graph.vehicleRepository.snapshot
        car.shift = ShiftPosition.D
        car.speedKmh = 30
        // Waits until the repository has read 30 km/h, then allows 500 ms for any automation; no
        // lock request may go out while access is not granted.
        Ui.waitFor { snapshot.value.speedKmh == 30 }
        Thread.sleep(500)
        assertFalse(sent(LOCK_REQUEST))
        // After access is granted the speed drops to 0 and rises to 30 again, so a new change to
        // 30 km/h happens while access is allowed.
        app.graph.trialManager.unlockLifetimeAccess()
        car.speedKmh = 0
        Ui.waitFor { snapshot.value.speedKmh == 0 }
        car.speedKmh = 30
        Ui.waitFor { sent(LOCK_REQUEST) && Ui.shown(str(R.string.doors_status_locked)) }
        car.speedKmh = 0
        // Stopping and shifting into P is expected to send the unlock request and show the
        // unlocked status.
        car.shift = ShiftPosition.P
        Ui.waitFor { sent(UNLOCK_REQUEST) && Ui.shown(str(R.string.doors_status_unlocked)) }
    }

    @Test
    fun offlineTrialRetriesAndKeyFormAnswersTampered() {
        // Opening and closing a socket yields a free port; nothing listens on it yet, so the trial
        // request fails as if offline.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty(TRIAL_URL, "http://127.0.0.1:$port")
        launch()
        app.graph.accessLicense.onVehicleIdentified(VehicleFingerprint(VehicleFingerprint.Source.VIN, "VIN1"))
        Ui.waitFor { Ui.shown(str(R.string.access_retry)) }
        Ui.click(str(R.string.purchase_have_key))
        val activate = str(R.string.license_activate_button)
        // The activate button stays disabled until a key is typed.
        assertFalse(Ui.enabled(activate))
        Ui.type(str(R.string.license_key_label), "KEY-1234")
        Ui.click(activate)
        // In this test build an activation attempt is expected to show the tampered result.
        Ui.waitFor { Ui.shown(str(R.string.license_result_tampered)) }
        // A server now listens on the same port and answers 403 with granted false, so the next
        // retry ends the trial.
        trialServer = refusing(403, port) { """{"granted":false}""" }
        Ui.click(str(R.string.access_retry))
        Ui.waitFor { Ui.shown(str(R.string.purchase_trial_ended)) }
    }

    private companion object {
        /**
         * System property the app reads the trial API address from.
         */
        const val TRIAL_URL = "autolock.trialApiUrl"
    }
}
