/*
 * Appends codec-encoded discovery entries to a CSV file opened in append mode. The column header
 * is written only when the file is missing or empty, so reopening an existing log never adds a
 * second header, and each append flushes at once.
 */
package com.pelraria.hybriddash.core.discovery

import java.io.BufferedWriter
import java.io.Closeable
import java.io.File
import java.io.FileWriter

class DiscoveryLogWriter(
    file: File
) : Closeable {
    private val writer: BufferedWriter

    init {
        file.parentFile?.mkdirs()
        val exists = file.exists() && file.length() > 0
        writer = BufferedWriter(FileWriter(file, true))
        if (!exists) {
            writer.write("timestampMillis,rawResponseHex,speedKmh,engineRpm,marker")
            writer.newLine()
            writer.flush()
        }
    }

    fun append(entry: DiscoveryLogEntry) {
        writer.write(DiscoveryLogCodec.encode(entry))
        writer.newLine()
        writer.flush()
    }

    override fun close() {
        writer.close()
    }
}
