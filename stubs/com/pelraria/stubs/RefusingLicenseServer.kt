// Stand-in for the LemonSqueezy licence API: a local HTTP server on 127.0.0.1 that knows no key,
// so activate / validate / deactivate are always refused.
package com.pelraria.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class RefusingLicenseServer {
    private var server: HttpServer? = null

    /** Starts on a free port; returns the base URL for `autolock.licenseApiUrl`. */
    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { ex ->
            ex.requestBody.readBytes()
            val flag = when (ex.requestURI.path.substringAfterLast('/')) {
                "activate" -> "activated"
                "deactivate" -> "deactivated"
                else -> "valid"
            }
            val body = """{"$flag":false,"error":"license_key not found.","license_key":null,"instance":null,"meta":null}"""
                .toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(404, body.size.toLong())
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
