/*
 * Collects AutoLockUiEvent values from a flow and turns each into a side effect: a paywall request
 * flips a shared Compose flag, and a toast request resolves its text and shows it.
 */
package com.pelraria.autolock.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class AutoLockUiEventCollector(
    private val context: Context,
    private val showPaywallState: MutableState<Boolean>,
) : FlowCollector<AutoLockUiEvent> {
    override suspend fun emit(value: AutoLockUiEvent) {
        when (value) {
            AutoLockUiEvent.ShowPaywall -> {
                // This collector only ever sets the flag to true and never clears it.
                showPaywallState.value = true
            }

            is AutoLockUiEvent.ShowToast -> {
                // A null formatArg takes the plain getString overload, so the resource text is
                // used without format substitution.
                val message =
                    if (value.formatArg != null) {
                        context.getString(value.messageRes, value.formatArg)
                    } else {
                        context.getString(value.messageRes)
                    }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
