package com.pelraria.autolock.ui

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelraria.autolock.R
import com.pelraria.autolock.ui.license.LicenseActivationScreen
import com.pelraria.autolock.ui.license.LicenseSettingsSection
import com.pelraria.autolock.ui.license.LicenseViewModel
import com.pelraria.autolock.ui.theme.ChamferedShape
import com.pelraria.autolock.ui.theme.ChrPalette
import com.pelraria.autolock.ui.theme.Section
import com.pelraria.autolock.ui.theme.SectionCard
import com.pelraria.autolock.ui.theme.ThemeMode
import com.pelraria.autolock.ui.theme.ThemeStyle
import com.pelraria.autolock.ui.theme.labelSmall
import com.pelraria.autolock.ui.theme.numericLarge
import com.pelraria.autolock.ui.theme.numericMedium
import com.pelraria.hybriddash.obd.ConnectionState
import kotlin.math.roundToInt
import com.pelraria.autolock.ui.ComposableSingletonsAutoLockMainScreen as Labels

@Composable
fun AutoLockMainScreen(
    viewModel: AutoLockViewModel,
    licenseViewModel: LicenseViewModel,
    scrollState: ScrollState,
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val price by viewModel.formattedPrice.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val activity = LocalActivity.current
    val showPaywall = remember { mutableStateOf(false) }
    var showLicense by rememberSaveable { mutableStateOf(false) }
    LaunchedEffect(viewModel) { viewModel.events.collect(AutoLockUiEventCollector(context, showPaywall)) }
    // Access has run out (trial over, no licence): the paywall opens, as ShowPaywall would.
    LaunchedEffect(state.trialState.isTrialExpired) {
        if (state.trialState.isTrialExpired) showPaywall.value = true
    }
    BackHandler(showLicense) { showLicense = false }
    if (showLicense) {
        LicenseActivationScreen(onOpenSettings = { showLicense = false }, viewModel = licenseViewModel)
        return
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(ChrPalette.deepBackground)
            .safeDrawingPadding()
            .verticalScroll(scrollState)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // Header: the app's name, the access badge and the way to the licence screen.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.app_name), color = ChrPalette.textPrimary, style = numericMedium, modifier = Modifier.weight(1f))
            val trial = state.trialState
            val badge = when {
                trial.isLifetimePurchased -> stringResource(R.string.pro_active_badge)
                trial.isTrialExpired -> stringResource(R.string.trial_expired_badge)
                trial.trialReady -> stringResource(R.string.trial_remaining_badge, trial.trialTripsRemaining)
                else -> null
            }
            if (badge != null) {
                Text(
                    badge,
                    color = if (trial.isTrialExpired) ChrPalette.thermalFlow else ChrPalette.regenFlow,
                    style = labelSmall,
                    modifier = Modifier
                        .background(ChrPalette.surfaceLit, ChamferedShape(4.dp))
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                )
            }
            TextButton(onClick = { showLicense = true }) {
                Text(stringResource(R.string.access_activate), color = ChrPalette.electricFlow, style = labelSmall)
            }
        }
        Section(stringResource(R.string.connection_title), ChrPalette.electricFlow) {
            SectionCard {
                val connection = state.connectionState
                Line(
                    stringResource(R.string.connection_status_label),
                    when (connection) {
                        ConnectionState.Disconnected -> stringResource(R.string.connection_state_disconnected)
                        ConnectionState.Connecting -> stringResource(R.string.connection_state_connecting)
                        ConnectionState.Connected -> stringResource(R.string.connection_state_connected)
                        is ConnectionState.Error ->
                            stringResource(R.string.connection_state_error) + ": " + stringResource(connection.reasonRes)
                    },
                    if (connection is ConnectionState.Error) ChrPalette.thermalFlow else ChrPalette.textPrimary,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.Bottom) {
                    Text("${state.speedKmh}", color = ChrPalette.textPrimary, style = numericLarge)
                    Text("km/h", color = ChrPalette.textSecondary, style = labelSmall)
                    Text(state.shiftPosition?.name ?: "–", color = ChrPalette.textAccent, style = numericLarge)
                }
                val active = connection == ConnectionState.Connected || connection == ConnectionState.Connecting
                ChrButton(viewModel::toggleConnection, Modifier.fillMaxWidth()) {
                    Text(stringResource(if (active) R.string.connection_button_disconnect else R.string.connection_button_connect))
                }
            }
        }
        Section(stringResource(R.string.settings_section_obd_dongle), ChrPalette.electricFlow) {
            SectionCard {
                if (state.selectedMacAddress == null) AdapterBanner()
                DongleCard(state.selectedMacAddress, viewModel::selectDevice)
            }
        }
        Section(stringResource(R.string.doors_section_title), ChrPalette.regenFlow) {
            SectionCard {
                Line(
                    stringResource(R.string.doors_lock_state_label),
                    stringResource(if (state.doorsLocked) R.string.doors_status_locked else R.string.doors_status_unlocked),
                    if (state.doorsLocked) ChrPalette.regenFlow else ChrPalette.textPrimary,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    ChrButton(viewModel::lockDoorsManual, Modifier.weight(1f), Labels.lockDoorsLabel)
                    ChrButton(viewModel::unlockDoorsManual, Modifier.weight(1f), Labels.unlockDoorsLabel)
                }
            }
        }
        Section(stringResource(R.string.automations_section_title), ChrPalette.thermalFlow) {
            SectionCard {
                Toggle(R.string.pref_lock_speed_title, R.string.pref_lock_speed_desc, state.lockBySpeedEnabled, true, viewModel::setLockBySpeedEnabled)
                Text(stringResource(R.string.pref_speed_threshold_label, state.lockSpeedThresholdKmh), color = ChrPalette.textSecondary, style = labelSmall)
                Slider(
                    value = state.lockSpeedThresholdKmh.toFloat(),
                    onValueChange = { viewModel.setLockSpeedThreshold(it.roundToInt()) },
                    enabled = state.lockBySpeedEnabled,
                    valueRange = 10f..60f,
                    steps = 9,
                )
                // The view model refuses shift-lock changes while speed-lock is on; the switch says why.
                Toggle(
                    R.string.pref_lock_shift_title,
                    if (state.lockBySpeedEnabled) R.string.pref_shift_disabled_by_speed_desc else R.string.pref_lock_shift_desc,
                    state.lockOnShiftFromParkEnabled,
                    !state.lockBySpeedEnabled,
                    viewModel::setLockOnShiftFromParkEnabled,
                )
                Toggle(R.string.pref_unlock_park_title, R.string.pref_unlock_park_desc, state.unlockOnShiftToParkEnabled, true, viewModel::setUnlockOnShiftToParkEnabled)
            }
        }
        LicenseSettingsSection(licenseViewModel)
        Section(stringResource(R.string.theme_section_title)) {
            SectionCard {
                Text(stringResource(R.string.theme_style_label), color = ChrPalette.textSecondary, style = labelSmall)
                Row {
                    Choice(R.string.theme_style_modern, state.themeStyle == ThemeStyle.MODERN) { viewModel.setThemeStyle(ThemeStyle.MODERN) }
                    Choice(R.string.theme_style_classic, state.themeStyle == ThemeStyle.CLASSIC) { viewModel.setThemeStyle(ThemeStyle.CLASSIC) }
                }
                Text(stringResource(R.string.theme_mode_label), color = ChrPalette.textSecondary, style = labelSmall)
                Row {
                    Choice(R.string.theme_mode_light, state.themeMode == ThemeMode.LIGHT) { viewModel.setThemeMode(ThemeMode.LIGHT) }
                    Choice(R.string.theme_mode_dark, state.themeMode == ThemeMode.DARK) { viewModel.setThemeMode(ThemeMode.DARK) }
                }
            }
        }
    }
    if (!state.trialState.disclaimerAccepted) {
        DisclaimerDialog(onAccept = viewModel::acceptDisclaimer)
    } else if (showPaywall.value) {
        PaywallDialog(
            formattedPrice = price,
            onDismiss = { showPaywall.value = false },
            onPurchase = { viewModel.purchasePro(activity) },
            onRestore = viewModel::restorePurchases,
        )
    }
}

/** Permission, Bluetooth state, the chosen dongle and the paired devices to choose from. */
@Composable
private fun DongleCard(selectedMac: String?, onSelect: (String) -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    var requested by rememberSaveable { mutableStateOf(false) }
    var permissionCheck by remember { mutableIntStateOf(0) }
    var devicesCheck by remember { mutableIntStateOf(0) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        requested = true
        permissionCheck++
    }
    // Both are read again on resume: the user may come back from the system settings.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) permissionCheck++ }
        lifecycleOwner.lifecycle.addObserver(observer)
        AutoLockObserverDisposable(lifecycleOwner, observer)
    }
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) devicesCheck++ }
        lifecycleOwner.lifecycle.addObserver(observer)
        BondedDevicesObserverDisposable(lifecycleOwner, observer)
    }
    val permission = remember(permissionCheck, requested) { bluetoothPermissionState(context, requested) }
    val adapter = remember { context.getSystemService(BluetoothManager::class.java)?.adapter }
    val enabled = remember(permission, devicesCheck) { adapter?.isEnabled == true }
    val devices = remember(permission, enabled, devicesCheck) {
        if (permission == BluetoothPermissionState.Granted && enabled) adapter!!.bondedDevices.toList() else emptyList()
    }
    when (permission) {
        BluetoothPermissionState.NotRequestedYet, BluetoothPermissionState.Denied -> {
            Text(stringResource(R.string.transport_bluetooth_permission_needed), color = ChrPalette.textPrimary, style = labelSmall)
            ChrButton({ launcher.launch(Manifest.permission.BLUETOOTH_CONNECT) }, content = Labels.grantPermissionsLabel)
        }
        BluetoothPermissionState.PermanentlyDenied -> {
            Text(stringResource(R.string.transport_permission_denied_permanent), color = ChrPalette.textPrimary, style = labelSmall)
            ChrButton({
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)),
                )
            }, content = Labels.openSystemSettingsLabel)
        }
        BluetoothPermissionState.Granted -> if (!enabled) {
            Text(stringResource(R.string.transport_bluetooth_off), color = ChrPalette.textPrimary, style = labelSmall)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                ChrButton({ context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS)) }, content = Labels.bluetoothSettingsLabel)
                ChrButton({ devicesCheck++ }, content = Labels.checkAgainLabel)
            }
        } else {
            val selected = devices.find { it.address == selectedMac }
            Line(
                stringResource(R.string.transport_selected_device_label),
                selected?.let(::deviceName) ?: selectedMac ?: stringResource(R.string.transport_no_device_selected),
                ChrPalette.textAccent,
            )
            if (devices.isEmpty()) {
                Text(stringResource(R.string.transport_no_paired_devices), color = ChrPalette.textSecondary, style = labelSmall)
            }
            devices.forEach { device ->
                Text(
                    "${deviceName(device)}  ${device.address}",
                    color = if (device == selected) ChrPalette.textAccent else ChrPalette.textPrimary,
                    style = labelSmall,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(if (device == selected) ChrPalette.surfaceLit else ChrPalette.surface, ChamferedShape(4.dp))
                        .clickable { onSelect(device.address) }
                        .padding(10.dp),
                )
            }
            Text(stringResource(R.string.transport_classic_spp_notice), color = ChrPalette.textDim, style = labelSmall)
        }
    }
}

/** Shown until a dongle is chosen: the way to the adapters' page for users who have none. */
@Composable
private fun AdapterBanner() {
    val context = LocalContext.current
    Text(stringResource(R.string.adapter_banner_title), color = ChrPalette.textPrimary, style = labelSmall)
    Text(stringResource(R.string.adapter_banner_desc), color = ChrPalette.textSecondary, style = labelSmall)
    ChrButton({
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ADAPTERS_URL)))
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, R.string.purchase_browser_unavailable, Toast.LENGTH_LONG).show()
        }
    }, content = Labels.adapterBannerLabel)
    Text(stringResource(R.string.adapter_banner_affiliate_disclosure), color = ChrPalette.textDim, style = labelSmall)
}

private fun deviceName(device: BluetoothDevice): String = device.name ?: device.address

private fun bluetoothPermissionState(context: Context, requested: Boolean): BluetoothPermissionState {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
        context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
    ) return BluetoothPermissionState.Granted
    if (!requested) return BluetoothPermissionState.NotRequestedYet
    // After a refusal, Android stops offering the prompt once it no longer wants a rationale shown.
    val activity = context as? Activity
    return if (activity?.shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT) == true) {
        BluetoothPermissionState.Denied
    } else {
        BluetoothPermissionState.PermanentlyDenied
    }
}

@Composable
private fun Line(label: String, value: String, color: Color) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(label, color = ChrPalette.textSecondary, style = labelSmall)
        Text(value, color = color, style = labelSmall)
    }
}

@Composable
private fun ChrButton(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    Button(onClick = onClick, modifier = modifier, shape = ChamferedShape(4.dp), content = content)
}

@Composable
private fun Toggle(title: Int, description: Int, checked: Boolean, enabled: Boolean, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(stringResource(title), color = ChrPalette.textPrimary, style = labelSmall)
            Text(stringResource(description), color = ChrPalette.textDim, style = labelSmall)
        }
        Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
    }
}

@Composable
private fun Choice(label: Int, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .selectable(selected, onClick = onClick, role = Role.RadioButton)
            .padding(end = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = null)
        Text(stringResource(label), color = ChrPalette.textPrimary, style = labelSmall)
    }
}

/**
 * The adapters' page that the adapter banner opens: a placeholder on the checkout's host.
 */
private const val ADAPTERS_URL = "https://shop.example/adattatori"
