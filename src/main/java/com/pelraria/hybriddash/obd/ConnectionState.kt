package com.pelraria.hybriddash.obd

import androidx.annotation.StringRes

/** State of the link to the OBD dongle. */
sealed interface ConnectionState {
    data object Disconnected : ConnectionState

    data object Connecting : ConnectionState

    data object Connected : ConnectionState

    /** [reasonRes] is one of the `transport_error_*` strings of the core's R. */
    data class Error(@param:StringRes val reasonRes: Int) : ConnectionState
}
