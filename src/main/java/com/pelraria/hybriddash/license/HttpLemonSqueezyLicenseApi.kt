package com.pelraria.hybriddash.license

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun HttpLemonSqueezyLicenseApi.post(
    params: Map<String, String>,
    action: String,
): LicenseApiResult = withContext(Dispatchers.IO) {
    // Only values are URL-encoded; keys are sent exactly as given.
    val body = params.entries.joinToString("&") {
        "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}"
    }
    val conn = (URL("$baseUrl/$action").openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        doOutput = true
        connectTimeout = 15_000
        readTimeout = 15_000
        setRequestProperty("Accept", "application/json")
        setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    }
    try {
        conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        // Le risposte di errore HTTP si leggono da errorStream invece di lanciare.
        val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
        // errorStream can be null when an error response has no body, which leads to the "senza
        // corpo" result.
        val text = stream?.bufferedReader()?.use { it.readText() }
        if (text != null) {
            HttpLemonSqueezyLicenseApi.parse(text)
                ?: LicenseApiResult.NetworkError("risposta illeggibile (HTTP ${conn.responseCode})")
        } else {
            LicenseApiResult.NetworkError("HTTP ${conn.responseCode} senza corpo")
        }
    } catch (e: IOException) {
        // Timeouts and connection failures become NetworkError instead of propagating; finally
        // still disconnects.
        LicenseApiResult.NetworkError(e.message ?: e.javaClass.simpleName)
    } finally {
        conn.disconnect()
    }
}
