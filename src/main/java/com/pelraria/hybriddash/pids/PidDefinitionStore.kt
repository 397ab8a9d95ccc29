/*
 * Reads and writes the PID definition file as plain text, creating parent directories before each
 * write. ensureInitialized writes seed content only when the file is absent, never overwriting an
 * existing one.
 */
package com.pelraria.hybriddash.pids

import java.io.File

class PidDefinitionStore(private val targetFile: File) {

    fun exists(): Boolean = targetFile.exists()

    /** Scrive `initialJson` se il file non esiste ancora. */
    fun ensureInitialized(initialJson: String) {
        if (!targetFile.exists()) {
            targetFile.parentFile?.mkdirs()
            targetFile.writeText(initialJson)
        }
    }

    fun readRawText(): String = targetFile.readText()

    fun writeRawText(text: String) {
        targetFile.parentFile?.mkdirs()
        targetFile.writeText(text)
    }
}
