package com.pelraria.hybriddash.license

import android.content.Context
import androidx.core.content.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The licence key and, per vehicle, the LemonSqueezy instance it is activated as. */
@Singleton
class ProLicenseStore @Inject constructor(@ApplicationContext context: Context) {

    private val prefs = context.getSharedPreferences("pro_license", Context.MODE_PRIVATE)

    val key: String? get() = prefs.getString(KEY, null)

    fun instance(vehicle: String): String? = prefs.getString(PREFIX + vehicle, null)

    fun vehicles(): List<String> = prefs.all.keys.filter { it.startsWith(PREFIX) }.map { it.removePrefix(PREFIX) }

    fun save(key: String, vehicle: String, instanceId: String) = prefs.edit {
        // Instances of another key cannot be released with this one.
        if (key != this@ProLicenseStore.key) clear()
        putString(KEY, key)
        putString(PREFIX + vehicle, instanceId)
    }

    /** Forgets the vehicle's instance, and the key with the last one. */
    fun remove(vehicle: String) = prefs.edit {
        remove(PREFIX + vehicle)
        if (vehicles() == listOf(vehicle)) remove(KEY)
    }

    private companion object {
        const val KEY = "key"
        const val PREFIX = "instance_"
    }
}
