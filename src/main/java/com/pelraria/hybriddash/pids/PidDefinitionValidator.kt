/*
 * Checks a parsed PID file and returns one Italian message per problem found; an empty list means
 * every definition passed.
 */
package com.pelraria.hybriddash.pids

object PidDefinitionValidator {
    private val hexBytes = Regex("([0-9A-Fa-f]{2})+")

    fun validate(file: PidDefinitionFile): List<String> {
        val issues = mutableListOf<String>()
        val seen = mutableSetOf<String>()
        // Blank ids are reported by position and never enter seen, so they are not also reported
        // as duplicates.
        file.pids.forEachIndexed { index, pid ->
            if (pid.id.isBlank()) issues += "PID ${index + 1}: id vuoto"
            else if (!seen.add(pid.id)) issues += "PID ${pid.id}: id duplicato"
            if (pid.name.isBlank()) issues += "PID ${index + 1}: nome vuoto"
            // The command must be whole hex byte pairs: "010D" passes, while "010" (odd length)
            // and "01ZC" fail.
            if (!hexBytes.matches(pid.command)) issues += "PID ${index + 1}: comando non esadecimale (${pid.command})"
        }
        return issues
    }
}
