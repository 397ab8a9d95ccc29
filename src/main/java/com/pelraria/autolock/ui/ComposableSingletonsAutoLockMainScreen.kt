/*
 * Holds eight button-label lambdas as shared instances. Each draws one Text from a string resource
 * and takes RowScope as its receiver, so it can be passed straight to a slot of type @Composable
 * RowScope.() -> Unit. Because each lambda is a val inside an object, every read returns the same
 * instance. Each style starts from the theme's labelSmall, and smaller sizes are applied through
 * copy, which leaves the shared base style unchanged.
 */
@file:Suppress("unused") // anonymous @Composable lambdas passed as slots in AutoLockMainScreen.kt

package com.pelraria.autolock.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.pelraria.autolock.R
import com.pelraria.autolock.ui.theme.labelSmall

/**
 * Button label lambdas shared by the composables of `AutoLockMainScreen.kt`.
 */
object ComposableSingletonsAutoLockMainScreen {

  @JvmField
  val cancelLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(android.R.string.cancel)) }

  @JvmField
  val grantPermissionsLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.transport_grant_permissions), fontWeight = FontWeight.Bold, style = labelSmall) }

  @JvmField
  val openSystemSettingsLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.transport_open_system_settings), fontWeight = FontWeight.Bold, style = labelSmall) }

  /**
   * Both transport buttons reduce labelSmall to 11.sp through copy and keep its other attributes.
   */
  @JvmField
  val bluetoothSettingsLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.transport_btn_bluetooth_settings), style = labelSmall.copy(fontSize = 11.sp)) }

  @JvmField
  val checkAgainLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.transport_btn_check_again), style = labelSmall.copy(fontSize = 11.sp)) }

  /**
   * Lock and unlock set fontSize 12.sp together with lineHeight 15.sp and center the text, so a
   * label that wraps onto two lines stays centered with fixed spacing.
   */
  @JvmField
  val lockDoorsLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.doors_button_lock), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = labelSmall.copy(fontSize = 12.sp, lineHeight = 15.sp)) }

  @JvmField
  val unlockDoorsLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.doors_button_unlock), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = labelSmall.copy(fontSize = 12.sp, lineHeight = 15.sp)) }

  /**
   * Bold like the grant and settings labels, and uses labelSmall at its own size.
   */
  @JvmField
  val adapterBannerLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.adapter_banner_button), fontWeight = FontWeight.Bold, style = labelSmall) }
}
