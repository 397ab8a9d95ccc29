package com.pelraria.stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.pelraria.hybriddash.core.ShiftPosition
import com.pelraria.hybriddash.core.VehicleRepository
import com.pelraria.hybriddash.core.comfort.DoorLockController
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothSocket
import org.robolectric.util.ReflectionHelpers

/**
 * Stand-in ELM327 OBD dongle for Robolectric. Creating it turns the default Bluetooth adapter on and
 * pairs a device named [NAME] at [MAC]; a thread then serves the streams of the RFCOMM socket that
 * the app connects to that device (Robolectric hands out one socket at a time), answering each
 * request like an ELM327 from the drive the caller scripts, and recording it in [commands].
 */
class Elm327Dongle : AutoCloseable {
    @Volatile var speedKmh = 0
    @Volatile var shift = ShiftPosition.P
    @Volatile var vin: String? = "JTDKN3DU0A0000001"

    /** When true the dongle reads requests but answers none. */
    @Volatile var silent = false
    val commands: MutableList<String> = CopyOnWriteArrayList()
    @Volatile private var running = true

    init {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = ShadowBluetoothDevice.newInstance(MAC)
        shadowOf(device).setName(NAME)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(adapter.bondedDevices.orEmpty() + device)
        Thread(::serve).apply { isDaemon = true }.start()
    }

    override fun close() {
        running = false
    }

    private fun serve() {
        var socket: ShadowBluetoothSocket? = null
        val line = StringBuilder()
        while (running) {
            // A socket the app has connected is taken off the shadow, so the next connect gets a new one.
            val offered = ReflectionHelpers.getStaticField<BluetoothSocket?>(ShadowBluetoothDevice::class.java, "bluetoothSocket")
            if (offered != null && offered.isConnected) {
                socket = shadowOf(offered)
                ShadowBluetoothDevice.reset()
                line.clear()
            }
            val sink = socket?.outputStreamSink
            if (sink == null || sink.available() == 0) {
                Thread.sleep(5)
                continue
            }
            val c = sink.read().toChar()
            if (c != '\r') {
                line.append(c)
                continue
            }
            val command = line.toString().replace(" ", "").uppercase()
            line.clear()
            commands += command
            if (!silent) socket?.inputStreamFeeder?.run {
                write("${answer(command)}\r\r>".toByteArray())
                flush()
            }
        }
    }

    private fun answer(command: String): String = when (command) {
        "ATZ" -> "ELM327 v1.5"
        VehicleRepository.SPEED_REQUEST -> positive(command) + " %02X".format(speedKmh)
        VehicleRepository.SHIFT_REQUEST -> positive(command) + " %02X".format(shift.ordinal)
        VehicleRepository.VIN_REQUEST -> vin?.let(::vinFrames) ?: "NO DATA"
        DoorLockController.LOCK_REQUEST, DoorLockController.UNLOCK_REQUEST -> positive(command)
        else -> if (command.startsWith("AT")) "OK" else "?"
    }

    private fun positive(request: String) =
        (listOf("%02X".format(request.take(2).toInt(16) + 0x40)) + request.drop(2).chunked(2)).joinToString(" ")

    /** ISO 15765 multi-frame answer: byte count, then frames "0: " (6 bytes), "1: " (7 bytes) ... */
    private fun vinFrames(vin: String): String {
        val bytes = listOf(0x49, 0x02, 0x01) + vin.map { it.code }
        val frames = listOf(bytes.take(6)) + bytes.drop(6).chunked(7)
        return "%03X\r".format(bytes.size) + frames.mapIndexed { i, frame ->
            "%X: ".format(i % 16) + frame.joinToString(" ") { "%02X".format(it) }
        }.joinToString("\r")
    }

    companion object {
        const val NAME = "OBDII"
        const val MAC = "00:1D:A5:00:12:34"
    }
}
