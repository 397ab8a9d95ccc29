/*
 * Serializable shape of a PID definition file: a version, defaulting to 1, and a list of
 * definitions with an id, name, hex command and optional header, unit and formula.
 */
package com.pelraria.hybriddash.pids

import kotlinx.serialization.Serializable

@Serializable
data class PidDefinitionFile(
    val version: Int = 1,
    val pids: List<PidDefinition> = emptyList(),
)

@Serializable
data class PidDefinition(
    val id: String,
    val name: String,
    val command: String,
    val header: String? = null,
    val unit: String? = null,
    val formula: String? = null,
)
