/*
 * Loads, checks and saves PID definitions as JSON on top of a text store. Loading reads the raw
 * text, decodes it with a strict Json instance, then runs PidDefinitionValidator, and each outcome
 * becomes one PidLoadResult variant. Saving validates first and writes nothing when issues are
 * found.
 */
package com.pelraria.hybriddash.pids

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class PidDefinitionRepository(
    private val store: PidDefinitionStore,
) {
    private val json: Json = Json {
        // Unknown keys make decoding throw, so parseAndValidate reports them as ParseFailed
        // instead of silently dropping the fields.
        ignoreUnknownKeys = false
        prettyPrint = true
        prettyPrintIndent = "  "
    }

    fun ensureInitialized(initialJson: String) {
        store.ensureInitialized(initialJson)
    }

    fun load(): PidLoadResult = parseAndValidate(store.readRawText())

    fun parseAndValidate(text: String): PidLoadResult {
        val parseGenericMessage = "JSON non valido"
        val definitions = try {
            json.decodeFromString<PidDefinitionFile>(text)
        } catch (exception: SerializationException) {
            // When the exception carries no message, the generic Italian text is reported.
            return PidLoadResult.ParseFailed(exception.message ?: parseGenericMessage)
        } catch (exception: IllegalArgumentException) {
            return PidLoadResult.ParseFailed(exception.message ?: parseGenericMessage)
        }
        val issues = PidDefinitionValidator.validate(definitions)
        return if (issues.isEmpty()) {
            PidLoadResult.Success(definitions)
        } else {
            PidLoadResult.ValidationFailed(issues)
        }
    }

    fun save(definitions: PidDefinitionFile): PidLoadResult {
        val issues = PidDefinitionValidator.validate(definitions)
        if (issues.isNotEmpty()) {
            return PidLoadResult.ValidationFailed(issues)
        }
        // Uses the same Json instance as parsing, so saved text can be read back by load.
        store.writeRawText(encode(definitions))
        return PidLoadResult.Success(definitions)
    }

    fun encode(definitions: PidDefinitionFile): String =
        json.encodeToString(PidDefinitionFile.serializer(), definitions)
}
