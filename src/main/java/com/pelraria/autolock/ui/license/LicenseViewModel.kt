package com.pelraria.autolock.ui.license

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelraria.hybriddash.core.license.AccessInfo
import com.pelraria.hybriddash.core.license.ProLicenseActions
import java.util.Optional
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LicenseViewModel @Inject constructor(
    private val licenseActions: Optional<ProLicenseActions>,
) : ViewModel() {

    val info: StateFlow<AccessInfo> = licenseActions.map { it.info }.orElse(MutableStateFlow(AccessInfo()))

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    private val _message = MutableStateFlow<LicenseMessage?>(null)
    internal val message: StateFlow<LicenseMessage?> = _message.asStateFlow()

    fun isAvailable(): Boolean = licenseActions.map { it.isAvailable() }.orElse(false)

    fun activate(key: String) = perform { LicenseMessage.Activation(it.activate(key.trim())) }

    fun releaseAndRetry(key: String) = perform { LicenseMessage.Activation(it.releaseAndRetry(key.trim())) }

    fun retryTrial() = licenseActions.ifPresent { it.retryTrial() }

    fun releaseCurrentVehicle() = perform { LicenseMessage.Release(it.releaseCurrentVehicle()) }

    fun releaseStoredVehicle() = perform { LicenseMessage.Release(it.releaseStoredVehicle()) }

    /** One action at a time; its outcome becomes the message. */
    private fun perform(action: suspend (ProLicenseActions) -> LicenseMessage) {
        val actions = licenseActions.orElse(null) ?: return
        if (_busy.value) return
        _busy.value = true
        viewModelScope.launch {
            try {
                _message.value = action(actions)
            } finally {
                _busy.value = false
            }
        }
    }
}
