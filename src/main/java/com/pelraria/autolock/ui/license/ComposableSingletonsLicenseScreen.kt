/*
 * Four composable lambdas each resolve one string resource and draw it as Text; three take a
 * RowScope receiver so they can be passed where row content is expected.
 */
package com.pelraria.autolock.ui.license

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.pelraria.autolock.R

// Shared, capture-free text contents used by LicenseScreen.
internal object ComposableSingletonsLicenseScreen {
    /**
     * Has no receiver, unlike the other three, so it fits a slot typed as a plain composable, such
     * as a text field label.
     */
    val keyFieldLabel: @Composable () -> Unit = {
        Text(
            stringResource(
                R.string.license_key_label,
            ),
        )
    }

    val retryLabel: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(
                R.string.access_retry,
            ),
        )
    }

    val restoreLabel: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(
                R.string.paywall_restore_button,
            ),
        )
    }

    val unlockLabel: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(
                R.string.purchase_unlock,
            ),
        )
    }
}
