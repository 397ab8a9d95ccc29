// Stand-in for the trial service: a local HTTP server on 127.0.0.1 that refuses every trial request.
package com.pelraria.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class RefusingTrialServer {
    private var server: HttpServer? = null

    /** Starts on a free port; returns the base URL for `autolock.trialApiUrl`. */
    fun start(): String = refusing(403) { """{"granted":false,"error":"prova non disponibile"}""" }
        .also { server = it }.let { "http://127.0.0.1:${it.address.port}" }

    fun stop() {
        server?.stop(0)
    }
}

/** A local server on [port] (0: a free one) that answers every request with [status] and the JSON that [body] gives for its last path segment. */
internal fun refusing(status: Int, port: Int = 0, body: (String) -> String): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { ex ->
            ex.requestBody.readBytes()
            val bytes = body(ex.requestURI.path.substringAfterLast('/')).toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }
