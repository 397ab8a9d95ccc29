/*
 * Sends form-encoded POST requests to the licence API's activate, validate and deactivate
 * endpoints and turns each JSON answer into a LicenseApiResult. The public methods only choose the
 * action and parameters; post does the HTTP exchange on the IO dispatcher and passes the body to
 * parse, which picks Ok, Refused or null. Unparseable or empty bodies and IOExceptions come back
 * as NetworkError.
 */
package com.pelraria.hybriddash.license

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

private suspend fun HttpLemonSqueezyLicenseApi.post(
    params: Map<String, String>,
    action: String,
): LicenseApiResult = withContext(Dispatchers.IO) {
    // Values are URL-encoded as UTF-8 and pairs joined with "&", so instance name "my car" is sent
    // as "instance_name=my+car".
    val body = params.entries.joinToString("&") {
        "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}"
    }
    val conn = (URL("$baseUrl/$action").openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        doOutput = true
        // A connect or read that stalls past 15 seconds throws SocketTimeoutException, an
        // IOException, which the catch below turns into NetworkError.
        connectTimeout = 15_000
        readTimeout = 15_000
        setRequestProperty("Accept", "application/json")
        setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    }
    try {
        conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        // Le risposte di errore HTTP si leggono da errorStream invece di lanciare.
        val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
        // errorStream can be null for a failed request without a body; text is then null and the
        // result is the "senza corpo" error.
        val text = stream?.bufferedReader()?.use { it.readText() }
        if (text != null) {
            HttpLemonSqueezyLicenseApi.parse(text)
                ?: LicenseApiResult.NetworkError("risposta illeggibile (HTTP ${conn.responseCode})")
        } else {
            LicenseApiResult.NetworkError("HTTP ${conn.responseCode} senza corpo")
        }
    } catch (e: IOException) {
        LicenseApiResult.NetworkError(e.message ?: e.javaClass.simpleName)
    } finally {
        // Runs on success and on failure, releasing the connection either way.
        conn.disconnect()
    }
}

/** The LemonSqueezy licence API (activate / validate / deactivate a key instance). */
class HttpLemonSqueezyLicenseApi(
    val baseUrl: String = System.getProperty("autolock.licenseApiUrl") ?: "https://api.lemonsqueezy.com/v1/licenses",
) {
    suspend fun activate(key: String, instanceName: String): LicenseApiResult =
        post(mapOf("license_key" to key, "instance_name" to instanceName), "activate")

    suspend fun validate(key: String, instanceId: String): LicenseApiResult =
        post(mapOf("license_key" to key, "instance_id" to instanceId), "validate")

    suspend fun deactivate(key: String, instanceId: String): LicenseApiResult =
        post(mapOf("license_key" to key, "instance_id" to instanceId), "deactivate")

    companion object {
        /** Reads an answer of the licence API; null when it is not one. */
        fun parse(text: String): LicenseApiResult? = runCatching {
            val o = Json.parseToJsonElement(text).jsonObject
            // The first of these keys holding a boolean decides the outcome, checked in this
            // order.
            val flag = listOf("activated", "valid", "deactivated")
                .firstNotNullOfOrNull { (o[it] as? JsonPrimitive)?.booleanOrNull }
            val error = o.text("error")
            val meta = o["meta"] as? JsonObject
            when {
                flag == true -> LicenseApiResult.Ok(
                    instanceId = (o["instance"] as? JsonObject).text("id"),
                    status = (o["license_key"] as? JsonObject).text("status"),
                    storeId = meta.text("store_id")?.toIntOrNull(),
                    productId = meta.text("product_id")?.toIntOrNull(),
                )
                // For example {"valid":false,"error":"expired"} gives Refused("expired"); a body
                // with neither flag nor error gives null, and so does malformed JSON, via
                // runCatching.
                flag == false || error != null -> LicenseApiResult.Refused(error)
                else -> null
            }
        }.getOrNull()

        // A null object, a missing key, a nested object or a JSON null all give null.
        private fun JsonObject?.text(name: String): String? = (this?.get(name) as? JsonPrimitive)?.contentOrNull
    }
}
