/*
 * Robolectric tests of the main screen: the disclaimer, theme choice, the paywall after a refused
 * trial, and choosing and connecting the Bluetooth dongle. Each test starts MainActivity through
 * launch, which records the controller so closeActivities can destroy whatever is still alive and
 * let the main looper finish pending Compose work. Screens are read and driven through the Ui
 * helpers by visible string resources, and preferences are checked directly to prove choices
 * persist across a relaunch.
 */
package com.pelraria.autolock

import android.Manifest
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import com.pelraria.autolock.trial.TrialPreferences
import com.pelraria.autolock.ui.theme.AutoLockThemeState
import com.pelraria.autolock.ui.theme.ThemeMode
import com.pelraria.autolock.ui.theme.ThemePreferences
import com.pelraria.autolock.ui.theme.ThemeStyle
import com.pelraria.hybriddash.core.ShiftPosition
import com.pelraria.hybriddash.core.license.VehicleFingerprint
import com.pelraria.stubs.Elm327Dongle
import com.pelraria.stubs.RefusingTrialServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app get() = RuntimeEnvironment.getApplication() as AutoLockApplication

    private fun str(id: Int) = app.getString(id)

    /**
     * Every controller started by launch, so closeActivities can reach activities the test did not
     * close itself.
     */
    private val launched = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    /**
     * setup drives the activity through create, start and resume; the idle afterwards lets Compose
     * draw its first frame.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().also { launched += it; Ui.idle() }

    /** Compose's frame dispatcher is static: a frame still pending when the test ends stalls every later test. */
    @After
    fun closeActivities() {
        // Activities the test already destroyed are skipped; the rest are paused, stopped and
        // destroyed in lifecycle order.
        launched.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        Ui.idle()
    }

    @Test
    fun disclaimerNeedsTheBoxAndIsAcceptedForGood() {
        val first = launch()
        assertTrue(Ui.shown(str(R.string.disclaimer_body)))
        // Accept stays disabled until the checkbox is ticked.
        assertFalse(Ui.enabled(str(R.string.disclaimer_accept_button)))
        Ui.click(str(R.string.disclaimer_checkbox))
        Ui.click(str(R.string.disclaimer_accept_button))
        assertFalse(Ui.shown(str(R.string.disclaimer_body)))
        // Destroying the first activity and launching a new one shows the acceptance is read back
        // from preferences, not kept in memory.
        first.pause().stop().destroy()
        launch()
        assertFalse(Ui.shown(str(R.string.disclaimer_body)))
        assertTrue(TrialPreferences(app).disclaimerAccepted)
    }

    @Test
    fun themeChangesAtOnceAndSurvivesRelaunch() {
        TrialPreferences(app).disclaimerAccepted = true
        val first = launch()
        // With nothing saved, the theme mode starts as DARK.
        assertEquals(ThemeMode.DARK, AutoLockThemeState.currentMode)
        Ui.click(str(R.string.theme_mode_light))
        Ui.click(str(R.string.theme_style_classic))
        // Both choices reach the shared theme state at once, without a relaunch.
        assertEquals(ThemeMode.LIGHT to ThemeStyle.CLASSIC, AutoLockThemeState.currentMode to AutoLockThemeState.currentStyle)
        first.pause().stop().destroy()
        launch()
        // After relaunch the saved choices show up as the Selected semantics of their clickable
        // nodes.
        assertTrue(Ui.clickable(str(R.string.theme_mode_light)).config[SemanticsProperties.Selected])
        assertTrue(Ui.clickable(str(R.string.theme_style_classic)).config[SemanticsProperties.Selected])
        assertEquals(ThemeMode.LIGHT, ThemePreferences(app).themeMode)
    }

    @Test
    fun expiredTrialOpensPaywallWithUnavailableBilling() {
        val server = RefusingTrialServer()
        val url = System.getProperty("autolock.trialApiUrl")
        // server.start returns the address to use; the old value is kept so finally can restore or
        // clear it.
        System.setProperty("autolock.trialApiUrl", server.start())
        try {
            TrialPreferences(app).disclaimerAccepted = true
            launch()
            // Identifying the vehicle asks the trial server; its refusal is expected to open the
            // paywall.
            app.graph.accessLicense.onVehicleIdentified(VehicleFingerprint(VehicleFingerprint.Source.VIN, "VIN1"))
            Ui.waitFor { Ui.shown(str(R.string.paywall_title)) }
            // Under Robolectric billing is unavailable, so the buy button has no price and tapping
            // it only shows a toast.
            Ui.click(str(R.string.paywall_buy_button_no_price))
            assertEquals(str(R.string.paywall_billing_unavailable), ShadowToast.getTextOfLatestToast())
            // Back on the paywall dialog closes it, and the title must then be gone.
            ShadowDialog.getLatestDialog().onBackPressed()
            Ui.idle()
            assertFalse(Ui.shown(str(R.string.paywall_title)))
        } finally {
            server.stop()
            if (url == null) System.clearProperty("autolock.trialApiUrl") else System.setProperty("autolock.trialApiUrl", url)
        }
    }

    @Test
    fun choosingTheDongleConnectsAndShowsTheDrive() {
        TrialPreferences(app).disclaimerAccepted = true
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        Elm327Dongle().use { dongle ->
            dongle.speedKmh = 42
            dongle.shift = ShiftPosition.D
            val activity = launch().get()
            // The adapter banner shows while no dongle is connected; its button fires an
            // ACTION_VIEW intent that Robolectric records instead of opening.
            assertTrue(Ui.shown(str(R.string.adapter_banner_title)))
            Ui.click(str(R.string.adapter_banner_button))
            val page = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to "https://shop.example/adattatori", page.action to page.dataString)
            Ui.click(str(R.string.connection_button_connect))
            // Connecting with no device chosen shows a toast and does not start a connection.
            assertEquals(str(R.string.transport_select_device_first), ShadowToast.getTextOfLatestToast())
            Ui.click("${Elm327Dongle.NAME}  ${Elm327Dongle.MAC}")
            // The speed 42 and shift D set on the dongle must reach the screen once connected.
            Ui.waitFor { Ui.shown(str(R.string.connection_state_connected)) && Ui.shown("42") && Ui.shown("D") }
            // Once connected the adapter banner is hidden.
            assertFalse(Ui.shown(str(R.string.adapter_banner_title)))
            Ui.click(str(R.string.connection_button_disconnect))
            Ui.waitFor { Ui.shown(str(R.string.connection_state_disconnected)) }
        }
    }
}
