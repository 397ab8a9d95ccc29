// Stand-in for the trial service: a local HTTP server on 127.0.0.1 that refuses every trial request.
package com.pelraria.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class RefusingTrialServer {
    private var server: HttpServer? = null

    /** Starts on a free port; returns the base URL for `autolock.trialApiUrl`. */
    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { ex ->
            ex.requestBody.readBytes()
            val body = """{"granted":false,"error":"prova non disponibile"}""".toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(403, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}"
    }

    fun stop() {
        server?.stop(0)
    }
}
