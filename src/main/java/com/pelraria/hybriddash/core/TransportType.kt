/*
 * Transport choices, stored by enum name in TransportPreferences.
 */
package com.pelraria.hybriddash.core

enum class TransportType {
    SYNTHETIC,
    BLUETOOTH,
}
