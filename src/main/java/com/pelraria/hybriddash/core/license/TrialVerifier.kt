/*
 * Checks each trial payload's RSA signature against one public key parsed once at construction.
 */
package com.pelraria.hybriddash.core.license

import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/** Checks the trial service's SHA256withRSA signature with its public key (X.509, base64). */
class TrialVerifier(publicKeyBase64: String) {

    private val key = KeyFactory.getInstance("RSA")
        .generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyBase64)))

    /**
     * Any failure, such as bad base64 in the signature, yields false; a new Signature per call
     * keeps concurrent calls apart.
     */
    fun verify(payload: String, signature: String): Boolean = runCatching {
        Signature.getInstance("SHA256withRSA").run {
            initVerify(key)
            update(payload.toByteArray(Charsets.UTF_8))
            verify(Base64.getDecoder().decode(signature))
        }
    }.getOrDefault(false)
}
