/*
 * Outcome of loading or saving PID definitions: the definitions, a parse error message, or the
 * validator's issues.
 */
package com.pelraria.hybriddash.pids

sealed class PidLoadResult {
    data class Success(val definitions: PidDefinitionFile) : PidLoadResult()
    data class ParseFailed(val message: String) : PidLoadResult()
    data class ValidationFailed(val issues: List<String>) : PidLoadResult()
}
