/*
 * One row of the discovery log: a raw answer plus optional readings.
 */
package com.pelraria.hybriddash.core.discovery

data class DiscoveryLogEntry(
    val timestampMillis: Long,
    val rawResponseHex: String,
    val speedKmh: Int?,
    val engineRpm: Int?,
    val marker: String?,
)
