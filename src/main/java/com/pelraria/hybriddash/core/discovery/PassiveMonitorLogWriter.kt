/*
 * Appends timestamped raw frames from passive monitoring to a CSV file opened in append mode,
 * writing HEADER only when the file is missing or empty and flushing after each row.
 */
package com.pelraria.hybriddash.core.discovery

import java.io.BufferedWriter
import java.io.Closeable
import java.io.File
import java.io.FileWriter

class PassiveMonitorLogWriter(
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

    fun append(timestampMillis: Long, rawFrame: String) {
        // The frame's commas are turned into spaces, so "01,02" is stored as "01 02" and each row
        // keeps exactly two columns.
        writer.write("$timestampMillis,${rawFrame.replace(",", " ")}")
        writer.newLine()
        writer.flush()
    }

    override fun close() {
        writer.close()
    }

    companion object {
        const val HEADER = "timestampMillis,rawFrame"
    }
}
