/*
 * Tests the CSV discovery logs: DiscoveryLogWriter and DiscoveryLogReader must round-trip entries
 * while the reader drops malformed rows, and the passive-monitor and lever-scan writers must write
 * their header only when the file is new. Each test writes under a TemporaryFolder, and the first
 * creates a missing parent directory through the writer.
 */
package com.pelraria.hybriddash.core.discovery

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class DiscoveryLogTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test fun entriesReadBackAndCorruptRowsAreSkipped() {
        val file = File(tmp.root, "log/discovery.csv")
        val entries = listOf(
            DiscoveryLogEntry(1L, "410D32", 50, 1800, "P"),
            DiscoveryLogEntry(2L, "NO DATA", null, null, null),
            DiscoveryLogEntry(3L, "410C1AF8", 0, 1726, "leva, D"),
        )
        DiscoveryLogWriter(file).use { writer -> entries.forEach(writer::append) }
        // Three bad rows: a non-numeric first field, a row with four fields instead of five, and a
        // non-numeric third field; the reader must skip all three.
        file.appendText("x,41,1,2,\n4,41,1,2\n5,41,veloce,2,\n")
        // The comma inside the marker comes back as a space, so "leva, D" reads back as "leva  D".
        val expected = entries.dropLast(1) + entries.last().copy(marker = "leva  D")
        assertEquals(expected, DiscoveryLogReader.read(file))
    }

    @Test fun monitorAndScanWritersWriteTheirHeaderOnce() {
        val monitor = File(tmp.root, "monitor.csv")
        val scan = File(tmp.root, "scan.csv")
        // Each writer is opened twice on the same file: the second opening appends rows but writes
        // no second header.
        repeat(2) {
            PassiveMonitorLogWriter(monitor).use { it.append(7L, "7E8,03") }
            LeverCandidateScanLogWriter(scan).use { it.append(7L, "c1", "01,02") }
        }
        // Commas inside a value are written as spaces, so "7E8,03" is stored as "7E8 03".
        assertEquals(listOf(PassiveMonitorLogWriter.HEADER, "7,7E8 03", "7,7E8 03"), monitor.readLines())
        assertEquals(listOf(LeverCandidateScanLogWriter.HEADER, "7,c1,01 02", "7,c1,01 02"), scan.readLines())
    }
}
