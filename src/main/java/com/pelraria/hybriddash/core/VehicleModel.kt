/*
 * Vehicle model choices as plain enum constants carrying no data.
 */
package com.pelraria.hybriddash.core

enum class VehicleModel {
    CHR,
    YARIS,
    YARIS_CROSS,
    COROLLA,
    COROLLA_CROSS,
    RAV4,
}
