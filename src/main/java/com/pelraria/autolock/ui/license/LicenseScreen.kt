/*
 * Builds the license UI: a full-screen activation page, a status line and a settings section, all
 * reading the same LicenseViewModel flows (info, busy, message). The purchase path opens a
 * checkout page in a browser and then shows a key form. That form's button calls activate, and its
 * result is shown underneath. A LIMIT_REACHED result can offer releaseAndRetry. The settings
 * section also shows the masked key, the activated-vehicle count, release buttons and Release
 * results. Purchase controls stay visible only while info.purchased is false and info.maskedKey is
 * null.
 */
package com.pelraria.autolock.ui.license

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelraria.autolock.R
import com.pelraria.autolock.ui.AutoLockViewModel
import com.pelraria.autolock.ui.theme.ChrPalette
import com.pelraria.autolock.ui.theme.Section
import com.pelraria.autolock.ui.theme.SectionCard
import com.pelraria.autolock.ui.theme.labelSmall
import com.pelraria.autolock.ui.theme.numericMedium
import com.pelraria.hybriddash.core.license.AccessStage
import com.pelraria.hybriddash.core.license.ActivationResult
import com.pelraria.hybriddash.core.license.PurchaseProduct
import com.pelraria.hybriddash.core.license.VehicleFingerprint
import com.pelraria.hybriddash.core.license.accessStage

/**
 * Full-screen host that applies safe-drawing insets before the vertical scroll, so content is not
 * drawn under system bars and can scroll past them. The settings link only invokes onOpenSettings;
 * where it leads is up to the caller.
 */
@Composable
fun LicenseActivationScreen(onOpenSettings: () -> Unit, viewModel: LicenseViewModel = hiltViewModel()) {
    Column(
        Modifier
            .fillMaxSize()
            .background(ChrPalette.deepBackground)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(
            stringResource(R.string.license_settings_title),
            color = ChrPalette.textPrimary,
            style = numericMedium,
        )
        // The viewModel is passed down explicitly, so the card and everything nested in it read
        // the same flows as this screen.
        SectionCard { PurchaseAccessContent(viewModel) }
        Text(
            stringResource(R.string.dashboard_settings_link),
            color = ChrPalette.electricFlow,
            style = labelSmall,
            modifier = Modifier.clickable(onClick = onOpenSettings),
        )
    }
}

/**
 * Key entry and activation feedback, shown only when PurchaseAccessContent has the form expanded.
 * The key lives in rememberSaveable, so typed text survives configuration changes.
 */
@Composable
private fun LicenseForm(model: LicenseViewModel) {
    val info by model.info.collectAsStateWithLifecycle()
    val busy by model.busy.collectAsStateWithLifecycle()
    val message by model.message.collectAsStateWithLifecycle()
    var key by rememberSaveable { mutableStateOf("") }
    // A null source means no vehicle has been identified yet. The label then says identifying, and
    // the activate button below stays disabled.
    val vehicleLabel = when (info.currentVehicleSource) {
        VehicleFingerprint.Source.VIN -> stringResource(R.string.license_vehicle_vin)
        VehicleFingerprint.Source.ADAPTER -> stringResource(R.string.license_vehicle_adapter)
        null -> stringResource(R.string.license_identifying)
    }
    Text(vehicleLabel, color = ChrPalette.textSecondary, style = labelSmall)
    OutlinedTextField(
        value = key,
        onValueChange = { key = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.license_key_label)) },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
            imeAction = ImeAction.Done,
        ),
        singleLine = true,
    )
    // The key is sent exactly as typed, without trimming.
    Button(
        onClick = { model.activate(key) },
        modifier = Modifier.fillMaxWidth(),
        enabled = !busy && key.isNotBlank() && info.currentVehicleSource != null,
    ) {
        Text(
            stringResource(
                if (busy) R.string.purchase_activating
                else R.string.license_activate_button
            )
        )
    }
    // Only Activation messages are drawn here. Release messages fall to the else branch and are
    // shown by LicenseSettingsSection instead.
    when (val result = message) {
        is LicenseMessage.Activation -> {
            Text(
                activationMessage(result.result),
                color = if (result.result == ActivationResult.SUCCESS) ChrPalette.textPrimary
                else ChrPalette.thermalFlow,
                style = labelSmall,
            )
            // Release-and-retry appears only after a limit failure and only if at least one
            // vehicle is recorded as activated. It reuses the key currently in the field.
            if (result.result == ActivationResult.LIMIT_REACHED && info.activatedVehicles > 0) {
                Spacer(Modifier.height(4.dp))
                ChrButton(
                    stringResource(R.string.license_release_and_retry),
                    onClick = { model.releaseAndRetry(key) },
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        else -> Unit
    }
}

/**
 * One status line chosen by accessStage(info). Every AccessStage value has a branch, so no stage
 * renders empty text.
 */
@Composable
fun LicenseStatus(viewModel: LicenseViewModel = hiltViewModel()) {
    val info by viewModel.info.collectAsStateWithLifecycle()
    val text = when (accessStage(info)) {
        AccessStage.LICENSED -> stringResource(R.string.access_unlocked)
        AccessStage.FINAL_JOURNEY -> stringResource(R.string.purchase_final_journey)
        AccessStage.ASSIGNED -> stringResource(R.string.access_trial_assigned)
        // If trialRemaining is null, 0 is shown in its place.
        AccessStage.TRIAL -> stringResource(
            R.string.access_remaining,
            info.trialRemaining ?: 0
        )
        AccessStage.EXPIRED -> stringResource(R.string.purchase_trial_ended)
        // In SETUP, a missing vehicle source takes priority and reuses the no-vehicle activation
        // text. Every other SETUP case shows the online-setup hint.
        AccessStage.SETUP -> when {
            info.currentVehicleSource == null -> stringResource(R.string.license_result_no_vehicle)
            else -> stringResource(R.string.access_setup_online)
        }
    }
    Text(text, color = ChrPalette.textSecondary, style = labelSmall)
    // The retry button depends only on trialNeedsInternet, not on the stage chosen above, so it
    // can appear beneath any status text.
    if (info.trialNeedsInternet) Button(onClick = viewModel::retryTrial) { Text(stringResource(R.string.access_retry)) }
}

@Composable
private fun PlayPurchaseButtons(model: AutoLockViewModel = hiltViewModel()) {
    // Intentionally renders nothing.
}

private fun purchaseWith(model: AutoLockViewModel, context: Context) {
    model.purchasePro(context as? Activity)
}

@Composable
private fun RowScope.PurchaseButtonLabel(priceState: State<String?>) {
    val price = priceState.value
    Text(
        text = if (price == null) stringResource(R.string.paywall_buy_button_no_price)
        else stringResource(R.string.paywall_buy_button, price),
    )
}

/**
 * Both flags are saveable, so the form stays open with the after-checkout hint when the user
 * returns from the browser, even if the activity was recreated meanwhile.
 */
@Composable
private fun PurchaseAccessContent(model: LicenseViewModel) {
    val info by model.info.collectAsStateWithLifecycle()
    var showKeyForm by rememberSaveable { mutableStateOf(false) }
    var checkoutStarted by rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current

    LicenseStatus(model)

    // The whole purchase block disappears once the license is purchased or a key is stored. After
    // that only LicenseStatus remains.
    if (!info.purchased && info.maskedKey == null) {
        Text(stringResource(R.string.purchase_lifetime), color = ChrPalette.textPrimary, style = labelSmall)
        Button(
            onClick = {
                try {
                    // The flags are set only after startActivity returns. If no app can handle the
                    // URL, ActivityNotFoundException skips them, the form state stays unchanged,
                    // and a toast is shown instead.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PurchaseProduct.AUTOLOCK.checkoutUrl)))
                    checkoutStarted = true
                    showKeyForm = true
                } catch (_: ActivityNotFoundException) {
                    Toast.makeText(context, R.string.purchase_browser_unavailable, Toast.LENGTH_LONG).show()
                }
            },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(stringResource(R.string.purchase_buy_button))
        }
        Text(stringResource(R.string.purchase_return_hint), color = ChrPalette.textSecondary, style = labelSmall)
        // This toggle lets a user who already has a key open the form without starting checkout.
        // In that case checkoutStarted stays false and the intro text is used.
        TextButton(onClick = { showKeyForm = !showKeyForm }) {
            Text(stringResource(if (showKeyForm) R.string.purchase_hide_key else R.string.purchase_have_key))
        }
        if (showKeyForm) {
            Text(
                stringResource(if (checkoutStarted) R.string.purchase_after_checkout else R.string.license_intro),
                color = ChrPalette.textSecondary,
                style = labelSmall,
            )
            LicenseForm(model)
        }
    }
}

/**
 * Returns before reading any flows when isAvailable() is false, so nothing is drawn at all.
 */
@Composable
fun LicenseSettingsSection(viewModel: LicenseViewModel = hiltViewModel()) {
    if (!viewModel.isAvailable()) return
    val info by viewModel.info.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()
    Section(stringResource(R.string.license_settings_title)) {
        SectionCard {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                PurchaseAccessContent(viewModel)
                // Falls back to the no-key text whenever maskedKey is null.
                Text(
                    info.maskedKey?.let { stringResource(R.string.license_settings_key, it) }
                        ?: stringResource(R.string.license_settings_no_key),
                    color = ChrPalette.textPrimary,
                    style = labelSmall,
                )
                Text(stringResource(R.string.license_settings_count, info.activatedVehicles), color = ChrPalette.textSecondary, style = labelSmall)
                // Releasing the current vehicle takes precedence. The stored-vehicle release is
                // offered only when the current vehicle is not activated but the count is above 0.
                // With a count of 0 and no current activation, neither button appears.
                if (info.currentVehicleActivated) {
                    ChrButton(
                        stringResource(R.string.license_settings_release),
                        onClick = viewModel::releaseCurrentVehicle,
                        enabled = !busy,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Text(
                        stringResource(R.string.license_settings_release_desc),
                        color = ChrPalette.textSecondary,
                        style = labelSmall,
                    )
                } else if (info.activatedVehicles > 0) {
                    ChrButton(
                        stringResource(R.string.license_settings_release_stored),
                        onClick = viewModel::releaseStoredVehicle,
                        enabled = !busy,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Text(
                        stringResource(R.string.license_settings_release_stored_desc),
                        color = ChrPalette.textSecondary,
                        style = labelSmall,
                    )
                }
                // Only Release messages are shown here. Activation messages are rendered inside
                // LicenseForm, which PurchaseAccessContent above may also be showing.
                when (val result = message) {
                    is LicenseMessage.Release -> Text(
                        stringResource(
                            if (result.success) R.string.license_settings_released
                            else R.string.license_settings_release_failed
                        ),
                        color = if (result.success) ChrPalette.textPrimary else ChrPalette.thermalFlow,
                        style = labelSmall,
                    )
                    else -> Unit
                }
            }
        }
    }
}

/**
 * Exhaustive when over ActivationResult, so adding a new result value will not compile until it
 * has text here. Only LIMIT_REACHED passes a format argument, SUPPORT_EMAIL, to its string.
 */
@Composable
private fun activationMessage(result: ActivationResult): String = when (result) {
    ActivationResult.SUCCESS -> stringResource(R.string.license_result_success)
    ActivationResult.INVALID_KEY -> stringResource(R.string.license_result_invalid)
    ActivationResult.LIMIT_REACHED -> stringResource(R.string.license_result_limit, SUPPORT_EMAIL)
    ActivationResult.WRONG_PRODUCT -> stringResource(R.string.license_result_wrong_product)
    ActivationResult.NO_VEHICLE -> stringResource(R.string.license_result_no_vehicle)
    ActivationResult.NETWORK_ERROR -> stringResource(R.string.license_result_network)
    ActivationResult.TAMPERED -> stringResource(R.string.license_result_tampered)
}

/**
 * Plain Button wrapper with a single text label, used for the release actions so they share the
 * same enabled and modifier handling.
 */
@Composable
private fun ChrButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    Button(onClick = onClick, enabled = enabled, modifier = modifier) {
        Text(text)
    }
}

/**
 * Used only as the format argument of the LIMIT_REACHED message.
 */
private const val SUPPORT_EMAIL = "support@shop.example"
