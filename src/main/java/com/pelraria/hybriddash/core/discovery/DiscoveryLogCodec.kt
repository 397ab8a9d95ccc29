/*
 * Turns a discovery log entry into one comma-separated row and back. decode returns null for any
 * row that lacks exactly five columns or holds a bad number.
 */
package com.pelraria.hybriddash.core.discovery

object DiscoveryLogCodec {
    /**
     * For example, (1000, "41 0D", 50, null, null) encodes as 1000,41 0D,50,, and each empty
     * column decodes back to null.
     */
    fun encode(entry: DiscoveryLogEntry): String = with(entry) {
        // Commas become spaces, as in the other writers, so each row keeps exactly five columns.
        "$timestampMillis,${rawResponseHex.replace(",", " ")},${speedKmh ?: ""},${engineRpm ?: ""}," +
            (marker?.replace(",", " ") ?: "")
    }

    fun decode(line: String): DiscoveryLogEntry? {
        val columns = line.split(",")
        if (columns.size != 5) return null
        val (timestamp, raw, speed, rpm, marker) = columns
        return DiscoveryLogEntry(
            timestampMillis = timestamp.toLongOrNull() ?: return null,
            rawResponseHex = raw,
            speedKmh = if (speed.isEmpty()) null else speed.toIntOrNull() ?: return null,
            engineRpm = if (rpm.isEmpty()) null else rpm.toIntOrNull() ?: return null,
            marker = marker.ifEmpty { null },
        )
    }
}
