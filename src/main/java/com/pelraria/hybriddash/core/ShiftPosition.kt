package com.pelraria.hybriddash.core

/** Gear lever position read from the car. */
enum class ShiftPosition {
    P,
    R,
    N,
    D,
    B,
}
