/*
 * Appends lever candidate scan rows (timestamp, candidate id, raw frame) to a CSV file opened in
 * append mode. HEADER is written only when the file is missing or empty, and every row is flushed
 * as soon as it is written.
 */
package com.pelraria.hybriddash.core.discovery

import java.io.BufferedWriter
import java.io.Closeable
import java.io.File
import java.io.FileWriter

class LeverCandidateScanLogWriter(
    file: File
) : Closeable {
    private val writer: BufferedWriter

    init {
        file.parentFile?.mkdirs()
        val exists = file.exists() && file.length() > 0
        writer = BufferedWriter(FileWriter(file, true))
        if (!exists) {
            writer.write(HEADER)
            writer.newLine()
            writer.flush()
        }
    }

    fun append(timestampMillis: Long, candidateId: String, rawFrame: String) {
        // Commas in rawFrame become spaces, so "0A,1B" is stored as "0A 1B" and the frame stays in
        // one column; candidateId is written as given.
        writer.write("$timestampMillis,$candidateId,${rawFrame.replace(",", " ")}")
        writer.newLine()
        writer.flush()
    }

    override fun close() {
        writer.close()
    }

    companion object {
        const val HEADER = "timestampMillis,candidateId,rawFrame"
    }
}
