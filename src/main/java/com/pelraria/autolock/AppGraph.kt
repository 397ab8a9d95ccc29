package com.pelraria.autolock

import android.content.Context
import com.pelraria.autolock.billing.BillingManager_Factory
import com.pelraria.autolock.license.ProLicenseModule_ProvideActionsFactory
import com.pelraria.autolock.license.ProLicenseModule_ProvideGateFactory
import com.pelraria.autolock.license.ProLicenseModule_ProvideLicenseFactory
import com.pelraria.autolock.trial.TrialManager_Factory
import com.pelraria.autolock.trial.TrialPreferences_Factory
import com.pelraria.autolock.ui.AutoLockViewModel_Factory
import com.pelraria.autolock.ui.license.LicenseViewModel_Factory
import com.pelraria.autolock.ui.theme.ThemePreferences
import com.pelraria.hybriddash.core.TransportPreferences
import com.pelraria.hybriddash.core.VehicleRepository
import com.pelraria.hybriddash.core.comfort.DoorLockController
import com.pelraria.hybriddash.core.comfort.DoorLockPreferences
import com.pelraria.hybriddash.license.ProLicenseStore
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import dagger.internal.Provider
import java.util.Optional
import kotlin.reflect.KProperty

private operator fun <T> Provider<T>.getValue(owner: Any?, property: KProperty<*>): T = get()

private fun <T> single(provider: Provider<T>): Provider<T> = DoubleCheck.provider<T>(provider)

/** The object graph that Hilt's component would build, wired by hand from the committed factories. */
class AppGraph(context: Context) {
    private val contextP = InstanceFactory.create(context)
    private val trialPreferencesP = single(TrialPreferences_Factory.create(contextP))
    private val themePreferencesP = single { ThemePreferences(context) }
    private val transportPreferencesP = single { TransportPreferences(context) }
    private val doorLockPreferencesP = single { DoorLockPreferences(context) }
    private val storeP = single { ProLicenseStore(context) }
    private val accessLicenseP = single(ProLicenseModule_ProvideLicenseFactory.create(contextP, storeP, trialPreferencesP))
    private val gateP = ProLicenseModule_ProvideGateFactory.create(accessLicenseP)
    private val actionsP = ProLicenseModule_ProvideActionsFactory.create(accessLicenseP)
    private val trialManagerP = single(TrialManager_Factory.create(trialPreferencesP, accessLicenseP))
    private val billingManagerP = single(BillingManager_Factory.create())
    private val vehicleRepositoryP = single { VehicleRepository(context, transportPreferences, gateP.get()) }
    private val doorLockControllerP = single { DoorLockController(vehicleRepository, doorLockPreferences, gateP.get()) }

    val transportPreferences by transportPreferencesP
    val doorLockPreferences by doorLockPreferencesP
    val accessLicense by accessLicenseP
    val trialManager by trialManagerP
    val vehicleRepository by vehicleRepositoryP

    val autoLockViewModelFactory = AutoLockViewModel_Factory.create(
        vehicleRepositoryP, doorLockControllerP, doorLockPreferencesP, transportPreferencesP,
        trialManagerP, billingManagerP, themePreferencesP,
    )
    val licenseViewModelFactory = LicenseViewModel_Factory.create { Optional.of(actionsP.get()) }
}
