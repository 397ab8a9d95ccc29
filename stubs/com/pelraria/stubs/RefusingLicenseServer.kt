// Stand-in for the LemonSqueezy licence API: a local HTTP server on 127.0.0.1 that knows no key,
// so activate / validate / deactivate are always refused.
package com.pelraria.stubs

import com.sun.net.httpserver.HttpServer

class RefusingLicenseServer {
    private var server: HttpServer? = null

    /** Starts on a free port; returns the base URL for `autolock.licenseApiUrl`. */
    fun start(): String = refusing(404) { action ->
        val flag = when (action) {
            "activate" -> "activated"
            "deactivate" -> "deactivated"
            else -> "valid"
        }
        """{"$flag":false,"error":"license_key not found.","license_key":null,"instance":null,"meta":null}"""
    }.also { server = it }.let { "http://127.0.0.1:${it.address.port}" }

    fun stop() {
        server?.stop(0)
    }
}
