package com.pelraria.hybriddash.license

sealed interface LicenseApiResult {
    /** The server said activated / valid / deactivated. */
    data class Ok(
        val instanceId: String?,
        val status: String?,
        val storeId: Int?,
        val productId: Int?,
    ) : LicenseApiResult

    /** The server refused, with its error text. */
    data class Refused(val error: String?) : LicenseApiResult

    data class NetworkError(val message: String) : LicenseApiResult
}
