/*
 * Posts one JSON trial request on the IO dispatcher and maps the reply to Granted, Refused or
 * Offline; AccessLicense verifies any granted payload itself. Network failures and any body that
 * does not parse give Offline, while a parsed reply that is not a complete grant gives Refused.
 */
package com.pelraria.hybriddash.core.license

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Unknown keys are ignored, so extra fields in replies or payloads do not stop decoding.
 */
internal val trialJson = Json { ignoreUnknownKeys = true }

/** The signed payload of a granted trial (a JSON text). */
@Serializable
internal class TrialGrant(val product: String, val vehicle: String, val trips: Int, val used: Int = 0)

/**
 * The trial service: POST `{baseUrl}/trial` with `{"product","vehicle","tripsConsumed"}`; it answers
 * `{"granted":true,"payload":"<TrialGrant JSON>","signature":"<base64>"}` or `{"granted":false}`.
 */
class TrialApi(private val baseUrl: String) {

    sealed interface Answer {
        data class Granted(val payload: String, val signature: String) : Answer
        data object Refused : Answer
        data object Offline : Answer
    }

    @Serializable
    private class Request(val product: String, val vehicle: String, val tripsConsumed: Int)

    @Serializable
    private class Response(val granted: Boolean, val payload: String? = null, val signature: String? = null)

    suspend fun request(product: String, vehicle: String, tripsConsumed: Int): Answer = withContext(Dispatchers.IO) {
        val conn = (URL("$baseUrl/trial").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            // Connect and read each time out after 15 s, which surfaces as an IOException and so
            // as Offline.
            connectTimeout = 15_000
            readTimeout = 15_000
            setRequestProperty("Content-Type", "application/json")
        }
        try {
            val body = trialJson.encodeToString(Request.serializer(), Request(product, vehicle, tripsConsumed))
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // Non-2xx replies are still parsed from the error stream, so a refusal sent with an
            // error status still gives Refused.
            val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() }
            val r = text?.let { runCatching { trialJson.decodeFromString(Response.serializer(), it) }.getOrNull() }
            when {
                r == null -> Answer.Offline
                // A granted flag without both payload and signature is treated as Refused.
                r.granted && r.payload != null && r.signature != null -> Answer.Granted(r.payload, r.signature)
                else -> Answer.Refused
            }
        } catch (e: IOException) {
            Answer.Offline
        } finally {
            conn.disconnect()
        }
    }
}
