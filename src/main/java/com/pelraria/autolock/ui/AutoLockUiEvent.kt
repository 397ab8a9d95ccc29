/*
 * One-shot UI commands: a toast built from a string resource, with an optional format argument, or
 * a paywall request.
 */
package com.pelraria.autolock.ui

import androidx.annotation.StringRes

sealed interface AutoLockUiEvent {
    data class ShowToast(
        @param:StringRes val messageRes: Int,
        val formatArg: Any? = null,
    ) : AutoLockUiEvent

    data object ShowPaywall : AutoLockUiEvent
}
