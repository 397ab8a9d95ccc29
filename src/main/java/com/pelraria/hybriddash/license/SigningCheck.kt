package com.pelraria.hybriddash.license

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

object SigningCheck {
    // SHA-256 of the release signing certificate: a placeholder, the real one is not known here.
    private const val RELEASE_CERT_SHA256 = "0000000000000000000000000000000000000000000000000000000000000000"

    /** True when the APK is signed with the release certificate. */
    fun isReleaseSigned(context: Context): Boolean = runCatching {
        context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            .signingInfo?.apkContentsSigners.orEmpty()
            .any { sig ->
                MessageDigest.getInstance("SHA-256").digest(sig.toByteArray())
                    .joinToString("") { "%02x".format(it) } == RELEASE_CERT_SHA256
            }
    }.getOrDefault(false)
}
