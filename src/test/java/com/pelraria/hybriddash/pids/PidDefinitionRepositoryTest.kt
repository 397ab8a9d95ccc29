/*
 * Tests PidDefinitionRepository over a PidDefinitionStore file: writing the initial file, loading
 * it, parsing text with an unknown key, and refusing to save definitions that fail validation,
 * leaving the file as it was.
 */
package com.pelraria.hybriddash.pids

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class PidDefinitionRepositoryTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test fun initialFileLoadsUnknownKeyFailsInvalidDefinitionsAreNotSaved() {
        val file = File(tmp.root, "pids/pids.json")
        val repository = PidDefinitionRepository(PidDefinitionStore(file))
        // Writes the given JSON as the starting file because none exists yet.
        repository.ensureInitialized("""{"version":1,"pids":[{"id":"speed","name":"Velocità","command":"010D"}]}""")
        val loaded = (repository.load() as PidLoadResult.Success).definitions
        assertEquals("010D", loaded.pids.single().command)
        // An unknown key such as "colore" makes parsing fail instead of being ignored.
        assertTrue(repository.parseAndValidate("""{"version":1,"colore":"rosso"}""") is PidLoadResult.ParseFailed)

        val before = file.readText()
        val invalid = loaded.copy(
            pids = loaded.pids + listOf(PidDefinition("speed", "", "010"), PidDefinition(" ", "Giri", "01ZC")),
        )
        // Five issues: the second PID repeats "speed", has a blank name and the odd-length command
        // "010"; the third has a blank id and the non-hex command "01ZC".
        val failed = repository.save(invalid) as PidLoadResult.ValidationFailed
        assertEquals(5, failed.issues.size)
        // A failed save leaves the file exactly as before.
        assertEquals(before, file.readText())

        val saved = loaded.copy(pids = loaded.pids + PidDefinition("rpm", "Giri", "010C", unit = "rpm"))
        assertTrue(repository.save(saved) is PidLoadResult.Success)
        // A valid save reads back equal to what was saved.
        assertEquals(PidLoadResult.Success(saved), repository.load())
    }
}
