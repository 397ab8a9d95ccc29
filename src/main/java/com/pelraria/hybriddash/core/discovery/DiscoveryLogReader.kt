/*
 * Reads a discovery CSV log, skipping its header row and any line the codec cannot decode; a
 * missing file yields an empty list.
 */
package com.pelraria.hybriddash.core.discovery

import java.io.File

object DiscoveryLogReader {
    fun read(file: File): List<DiscoveryLogEntry> {
        if (!file.exists()) return emptyList()

        return file.readLines()
            .drop(1)
            .mapNotNull { line -> DiscoveryLogCodec.decode(line) }
    }
}
