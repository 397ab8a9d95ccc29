/*
 * Results the license screen reports: a full activation result, or only whether releasing a
 * vehicle succeeded.
 */
package com.pelraria.autolock.ui.license

import com.pelraria.hybriddash.core.license.ActivationResult

internal sealed interface LicenseMessage {
    data class Activation(
        val result: ActivationResult,
    ) : LicenseMessage

    data class Release(
        val success: Boolean,
    ) : LicenseMessage
}
