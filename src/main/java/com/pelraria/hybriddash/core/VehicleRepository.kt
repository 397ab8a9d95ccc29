/*
 * Runs at most one ELM327 session over a Bluetooth RFCOMM socket. start checks the adapter, the
 * permission and the bonded dongle, then a coroutine connects, sends the init commands, reports
 * the vehicle identity to the licence gate and polls speed and lever into the snapshot flow. All
 * socket traffic goes through exchange under one mutex, so sendCommand requests from other code
 * fall between poll requests. A failed exchange calls lose, which ends only the session owning
 * that socket, and stop resets to a Disconnected snapshot.
 */
package com.pelraria.hybriddash.core

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.pelraria.hybriddash.core.license.ProLicenseGate
import com.pelraria.hybriddash.core.license.VehicleFingerprint
import com.pelraria.hybriddash.obd.ConnectionState
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

data class VehicleSnapshot(
    val connectionState: ConnectionState = ConnectionState.Disconnected,
    val speedKmh: Int? = null,
    val shiftPosition: ShiftPosition? = null,
)

/** The link to the ELM327 dongle over Bluetooth SPP: set-up, vehicle identity, speed and lever polling. */
class VehicleRepository(
    private val context: Context,
    private val transportPreferences: TransportPreferences,
    private val licenseGate: ProLicenseGate,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    /**
     * Non-null while a session runs, which makes start a no-op; only stop and lose clear it.
     */
    private var job: Job? = null
    /**
     * Owned by the current session; lose and publish compare by identity to ignore calls from an
     * ended session.
     */
    private var socket: BluetoothSocket? = null

    private val _snapshot = MutableStateFlow(VehicleSnapshot())
    val snapshot: StateFlow<VehicleSnapshot> = _snapshot.asStateFlow()

    @Synchronized
    fun start() {
        if (job != null) return
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
            ?: return fail(R.string.transport_error_no_bluetooth)
        if (!adapter.isEnabled) return fail(R.string.transport_error_bluetooth_off)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                context, Manifest.permission.BLUETOOTH_CONNECT,
            ) != PackageManager.PERMISSION_GRANTED
        ) return fail(R.string.transport_error_bluetooth_permission)
        val mac = transportPreferences.bluetoothMacAddress
        // Only a bonded device whose address equals the saved MAC is used; with no saved MAC, none
        // matches.
        val device = adapter.bondedDevices?.find { it.address == mac }
            ?: return fail(R.string.transport_error_no_dongle)
        val s = try {
            device.createRfcommSocketToServiceRecord(SPP_UUID)
        } catch (e: IOException) {
            return fail(R.string.transport_error_connect_failed)
        }
        socket = s
        _snapshot.value = VehicleSnapshot(ConnectionState.Connecting)
        job = scope.launch {
            try {
                s.connect()
            } catch (e: IOException) {
                return@launch lose(s, R.string.transport_error_connect_failed)
            }
            try {
                INIT_COMMANDS.forEach { exchange(it) }
                val vin = query(VIN_REQUEST)?.let(::vinOf)
                // Identified before polling starts; without a 17-character VIN, the dongle's MAC
                // address is used as the identity instead.
                licenseGate.onVehicleIdentified(
                    if (vin != null) VehicleFingerprint(VehicleFingerprint.Source.VIN, vin)
                    else VehicleFingerprint(VehicleFingerprint.Source.ADAPTER, device.address),
                )
                while (true) {
                    // For example, the answer "41 0D 32" gives prefix 410D and data [0x32], so
                    // speedKmh is 50.
                    val speed = query(SPEED_REQUEST)?.let { dataBytes(it, SPEED_REQUEST) }?.firstOrNull()
                    // For example, "62 1E 12 03" gives byte 3, which is ShiftPosition D by the
                    // SHIFT_REQUEST ordinals; a byte past the last entry gives null.
                    val shift = query(SHIFT_REQUEST)?.let { dataBytes(it, SHIFT_REQUEST) }?.firstOrNull()
                    publish(s, VehicleSnapshot(ConnectionState.Connected, speed, shift?.let { ShiftPosition.entries.getOrNull(it) }))
                    delay(POLL_INTERVAL_MS)
                }
            } catch (e: IOException) {
                // exchange has already ended the link with its reason.
            }
        }
    }

    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
        socket?.let { runCatching { it.close() } }
        socket = null
        _snapshot.value = VehicleSnapshot()
    }

    fun restart() {
        stop()
        start()
    }

    /** One ELM327 request; null when not connected, on failure or on an error answer. */
    suspend fun sendCommand(command: String): String? {
        // Only while Connected; during Connecting or after an error, no request reaches the
        // socket.
        if (_snapshot.value.connectionState != ConnectionState.Connected) return null
        return try {
            // A failure here goes through exchange, so it ends the whole session, not just this
            // command.
            query(command)
        } catch (e: IOException) {
            null
        }
    }

    private suspend fun query(command: String): String? {
        // lines() also splits on carriage returns, so "41 0D 32" followed by two carriage returns
        // becomes "41 0D 32".
        val answer = exchange(command).lines().map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
        // A lone "?", an empty answer, or any text containing NO DATA or ERROR counts as no
        // answer.
        return answer.takeUnless { it.isEmpty() || it == "?" || "NO DATA" in it || "ERROR" in it }
    }

    /** Sends [command] and reads the answer up to the '>' prompt; a failure ends the link. */
    private suspend fun exchange(command: String): String = mutex.withLock {
        // Checked under the mutex, so a request queued behind one that ended the session fails
        // here instead of writing to a closed socket.
        val s = socket ?: throw IOException("not connected")
        try {
            // The timeout spans both write and read; on timeout the session is ended and an
            // IOException is thrown, so callers handle one exception type.
            withTimeout(TIMEOUT_MS) {
                s.outputStream.run {
                    write("$command\r".toByteArray())
                    flush()
                }
                readPrompt(s.inputStream)
            }
        } catch (e: TimeoutCancellationException) {
            lose(s, R.string.transport_error_timeout)
            throw IOException(e)
        } catch (e: IOException) {
            lose(s, R.string.transport_error_connection_lost)
            throw e
        }
    }

    private suspend fun readPrompt(input: InputStream): String {
        val answer = StringBuilder()
        while (true) {
            // A blocking read() is out of reach of withTimeout, so the loop waits with delay until
            // bytes are available; delay is where timeout and cancellation take effect.
            if (input.available() == 0) {
                delay(READ_POLL_MS)
                continue
            }
            val c = input.read()
            if (c < 0) throw IOException("stream closed")
            if (c == '>'.code) return answer.toString()
            answer.append(c.toChar())
        }
    }

    private fun fail(reason: Int) {
        _snapshot.value = VehicleSnapshot(ConnectionState.Error(reason))
    }

    @Synchronized
    private fun lose(s: BluetoothSocket, reason: Int) {
        // A stale session, such as one already stopped and replaced by a new start, must not close
        // the newer socket or overwrite its state.
        if (socket !== s) return
        job?.cancel()
        job = null
        socket = null
        runCatching { s.close() }
        fail(reason)
    }

    @Synchronized
    private fun publish(s: BluetoothSocket, value: VehicleSnapshot) {
        // Keeps a poll that finishes after stop or lose from replacing the reset or Error
        // snapshot.
        if (socket === s) _snapshot.value = value
    }

    /** Data bytes that follow the positive response to [request] (service + 0x40, then the PID echoed). */
    private fun dataBytes(answer: String, request: String): List<Int>? {
        // The service byte plus 0x40 in hex, then the rest of the request: 010D gives 410D, and
        // 221E12 gives 621E12.
        val prefix = "%02X".format(request.take(2).toInt(16) + 0x40) + request.drop(2)
        val hex = answer.filterNot { it.isWhitespace() }
        val at = hex.indexOf(prefix).takeIf { it >= 0 } ?: return null
        return hex.substring(at + prefix.length).chunked(2).mapNotNull { it.toIntOrNull(16) }
    }

    /** VIN from the ISO 15765 multi-frame answer ("014", "0: 49 02 01 ..", "1: .."). */
    private fun vinOf(answer: String): String? {
        val hex = answer.lines().filter { ':' in it }
            .joinToString("") { it.substringAfter(':') }.filterNot { it.isWhitespace() }
        if (!hex.startsWith("490201")) return null
        // After the 490201 echo is dropped, each hex pair becomes one character; anything but
        // exactly 17 characters yields null.
        return hex.drop(6).chunked(2).mapNotNull { it.toIntOrNull(16)?.toChar() }.joinToString("").takeIf { it.length == 17 }
    }

    companion object {
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        val INIT_COMMANDS = listOf("ATZ", "ATE0", "ATL0", "ATSP0")
        const val VIN_REQUEST = "0902"
        const val SPEED_REQUEST = "010D"

        /** Lever position: manufacturer identifier 1E12 (mode 22); data byte A = ShiftPosition ordinal (0 P, 1 R, 2 N, 3 D, 4 B). */
        const val SHIFT_REQUEST = "221E12"
        private const val TIMEOUT_MS = 5_000L
        private const val READ_POLL_MS = 10L
        private const val POLL_INTERVAL_MS = 250L
    }
}
