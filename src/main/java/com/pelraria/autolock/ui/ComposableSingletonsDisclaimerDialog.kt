/*
 * Supplies two shared composable lambdas for the disclaimer dialog: a bold accept-button label
 * with a RowScope receiver, and a title. Keeping them as object fields returns the same lambda
 * instance on every read.
 */
@file:Suppress("unused") // anonymous @Composable lambdas passed as slots in DisclaimerDialog.kt

package com.pelraria.autolock.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.pelraria.autolock.R
import com.pelraria.autolock.ui.theme.ChrPalette
import com.pelraria.autolock.ui.theme.labelSmall

/** Title and accept-button lambdas shared by the composables of `DisclaimerDialog.kt`. */
object ComposableSingletonsDisclaimerDialog {

  @JvmField
  val acceptLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.disclaimer_accept_button), fontWeight = FontWeight.Bold, style = labelSmall) }

  @JvmField
  val titleText: @Composable () -> Unit = { Text(text = stringResource(R.string.disclaimer_title), fontWeight = FontWeight.Bold, fontSize = 18.sp, color = ChrPalette.textPrimary) }
}
