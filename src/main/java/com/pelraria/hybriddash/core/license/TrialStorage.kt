package com.pelraria.hybriddash.core.license

import android.content.Context
import androidx.core.content.edit

/** Keeps each vehicle's signed trial answer and the trips used on this device. */
class TrialStorage(context: Context) {

    private val prefs = context.getSharedPreferences("hybriddash_trial", Context.MODE_PRIVATE)

    /** The stored (payload, signature), still to be verified. */
    fun grant(vehicle: String): Pair<String, String>? {
        val payload = prefs.getString("payload_$vehicle", null) ?: return null
        return payload to (prefs.getString("signature_$vehicle", null) ?: return null)
    }

    fun saveGrant(vehicle: String, payload: String, signature: String) = prefs.edit {
        putString("payload_$vehicle", payload)
        putString("signature_$vehicle", signature)
    }

    fun used(vehicle: String): Int = prefs.getInt("used_$vehicle", 0)

    fun setUsed(vehicle: String, used: Int) = prefs.edit { putInt("used_$vehicle", used) }
}
