/*
 * Tests LemonSqueezyProLicense and the parser of HttpLemonSqueezyLicenseApi. Activation is tried
 * against a RefusingLicenseServer with the integrity check failing and passing, and fixed JSON
 * answers are parsed into LicenseApiResult values.
 */
package com.pelraria.hybriddash.license

import com.pelraria.hybriddash.core.license.ActivationResult
import com.pelraria.hybriddash.license.HttpLemonSqueezyLicenseApi.Companion.parse
import com.pelraria.stubs.RefusingLicenseServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LemonSqueezyProLicenseTest {

    @Test
    fun licenceStandInRefusesAndUnsignedBuildIsTampered() = runBlocking {
        val server = RefusingLicenseServer()
        val api = HttpLemonSqueezyLicenseApi(server.start())
        try {
            // The integrity flag is the check passed to the licence; this is the runBlocking
            // scope.
            fun license(integrity: Boolean) =
                LemonSqueezyProLicense(api, ProLicenseStore(RuntimeEnvironment.getApplication()), 0, 0, { integrity }, this)
            // With the integrity check failing, activation answers TAMPERED.
            assertEquals(ActivationResult.TAMPERED, license(false).activate("KEY-1234", "VIN1"))
            // With integrity passing, the server's refusal becomes INVALID_KEY.
            assertEquals(ActivationResult.INVALID_KEY, license(true).activate("KEY-1234", "VIN1"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun parsesLicenceApiAnswers() {
        // From an activation answer the parser takes the instance id, the key's status and the
        // store and product ids from meta.
        assertEquals(
            LicenseApiResult.Ok("i1", "active", 7, 9),
            parse("""{"activated":true,"error":null,"license_key":{"status":"active"},"instance":{"id":"i1"},"meta":{"store_id":7,"product_id":9}}"""),
        )
        // A validation answer with valid false and an error text is a refusal carrying that text.
        assertEquals(LicenseApiResult.Refused("limit"), parse("""{"valid":false,"error":"limit","license_key":null}"""))
        assertEquals(LicenseApiResult.Refused("license_key not found."), parse("""{"error":"license_key not found."}"""))
        // A body that is not JSON parses to null.
        assertNull(parse("<html>"))
    }
}
