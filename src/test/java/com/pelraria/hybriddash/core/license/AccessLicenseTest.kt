/*
 * Tests AccessLicense's trial flow against a local HTTP server that the test starts on a free
 * port. The test makes an RSA key pair, gives its public half to TrialVerifier and signs each
 * trial answer with the private half, so it can serve both a correctly signed answer and one whose
 * signature covers another vehicle. Tests identify a vehicle, then wait on the info flow for a
 * state and map it to an AccessStage; until serveTrial runs nothing listens on the port, so the
 * first request fails as offline.
 */
package com.pelraria.hybriddash.core.license

import com.pelraria.hybriddash.license.HttpLemonSqueezyLicenseApi
import com.pelraria.hybriddash.license.LemonSqueezyProLicense
import com.pelraria.hybriddash.license.ProLicenseStore
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccessLicenseTest {
    private val app = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(Dispatchers.IO)
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
    /**
     * Found by opening and closing a socket; serveTrial later binds its server to this port.
     */
    private val port = ServerSocket(0).use { it.localPort }
    /**
     * The licence side is built with an integrity check that always passes; "autolock" matches the
     * product in the served payload.
     */
    private val access = AccessLicense(
        LemonSqueezyProLicense(HttpLemonSqueezyLicenseApi(), ProLicenseStore(app), 0, 0, { true }, scope),
        TrialStorage(app), TrialVerifier(Base64.getEncoder().encodeToString(keys.public.encoded)),
        TrialApi("http://127.0.0.1:$port"), "autolock", { false }, { 0 }, false, scope,
    )

    private var trialServer: HttpServer? = null

    @After
    fun stopServer() {
        trialServer?.stop(0)
    }

    /**
     * Suspends until an AccessInfo matches, failing after 10 s.
     */
    private fun AccessLicense.await(p: (AccessInfo) -> Boolean) = runBlocking { withTimeout(10_000) { info.first(p) } }

    /** Serves a trial answer for [vehicle]; [signed] is the payload that the signature covers. */
    private fun serveTrial(vehicle: String, signed: String = vehicle) {
        // A trial of 5 trips with none used, so the counts below start at 5.
        fun payload(v: String) = """{"product":"autolock","vehicle":"$v","trips":5,"used":0}"""
        val signature = Signature.getInstance("SHA256withRSA").run {
            initSign(keys.private)
            update(payload(signed).toByteArray())
            Base64.getEncoder().encodeToString(sign())
        }
        // The payload travels as a JSON string, so its quotes are escaped inside the answer body.
        val body = """{"granted":true,"payload":${"\"" + payload(vehicle).replace("\"", "\\\"") + "\""},"signature":"$signature"}"""
        trialServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            // A length of 0 makes the server send the body chunked, so it does not need to be
            // known in advance.
            createContext("/") { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write(body.toByteArray()) } }
            start()
        }
    }

    @Test
    fun offlineRetryThenOneTripPerActingSession() {
        val vin = VehicleFingerprint(VehicleFingerprint.Source.VIN, "VIN1")
        access.onVehicleIdentified(vin)
        // With nothing listening, the trial needs internet and the stage is SETUP.
        assertEquals(AccessStage.SETUP, accessStage(access.await { it.trialNeedsInternet }))
        serveTrial("VIN1")
        access.retryTrial()
        assertEquals(AccessStage.ASSIGNED, accessStage(access.await { it.trialReady }))
        // Two actions in one session use a single trip: 5 becomes 4.
        access.onAutomationActed()
        access.onAutomationActed()
        assertEquals(4, access.info.value.trialRemaining)
        // Identifying the vehicle again starts a new session, so the next action uses another
        // trip: 4 becomes 3.
        access.onVehicleIdentified(vin)
        access.onAutomationActed()
        assertEquals(3, access.info.value.trialRemaining)
        assertTrue(access.isAccessAllowed())
    }

    @Test
    fun answerNotMatchingItsSignatureIsRefused() {
        // The signature covers the VIN1 payload while the body carries VIN2, so verification fails
        // and the trial is denied.
        serveTrial("VIN2", signed = "VIN1")
        access.onVehicleIdentified(VehicleFingerprint(VehicleFingerprint.Source.VIN, "VIN2"))
        assertEquals(AccessStage.EXPIRED, accessStage(access.await { it.trialDenied }))
        assertFalse(access.isAccessAllowed())
    }
}
