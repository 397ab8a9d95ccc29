/*
 * Builds one AccessLicense for Dagger/Hilt and exposes that same object as ProLicenseGate and
 * ProLicenseActions. The AccessLicense combines a LemonSqueezy Pro license, an optional trial
 * ledger, a verifier and a trial service. The license and the access object share one coroutine
 * scope. Two lambdas read TrialPreferences each time they are invoked, so the locally stored
 * lifetime flag and trip count stay visible to the license.
 */
package com.pelraria.autolock.license

import android.content.Context
import com.pelraria.autolock.trial.TrialPreferences
import com.pelraria.hybriddash.core.license.AccessLicense
import com.pelraria.hybriddash.core.license.ProLicenseActions
import com.pelraria.hybriddash.core.license.ProLicenseGate
import com.pelraria.hybriddash.core.license.TrialApi
import com.pelraria.hybriddash.core.license.TrialStorage
import com.pelraria.hybriddash.core.license.TrialVerifier
import com.pelraria.hybriddash.license.HttpLemonSqueezyLicenseApi
import com.pelraria.hybriddash.license.LemonSqueezyProLicense
import com.pelraria.hybriddash.license.ProLicenseStore
import com.pelraria.hybriddash.license.SigningCheck
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Wiring runtime della licenza: LemonSqueezy per l'acquisto Pro + trial
 * verificato con la chiave pubblica del server.
 *
 * Espone anche gli alias ([ProLicenseGate]/[ProLicenseActions]).
 */
@Module
object ProLicenseModule {

    /**
     * Singleton, so every injection site shares one license and one scope; the two alias providers
     * below hand out this same instance.
     */
    @Provides
    @Singleton
    fun provideLicense(
        @ApplicationContext context: Context,
        store: ProLicenseStore,
        preferences: TrialPreferences,
    ): AccessLicense {
        // A SupervisorJob keeps one failed child coroutine from cancelling its siblings; nothing
        // here cancels the scope, so it lives as long as the singleton.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // TrialStorage construction is wrapped in runCatching, so if it throws, the ledger is null
        // instead of injection failing, and failOpenWhenNoLedger is passed as true. The trial
        // service URL comes from the "autolock.trialApiUrl" system property when that is set,
        // otherwise from the fixed default.
        return AccessLicense(
            license = LemonSqueezyProLicense(
                api = HttpLemonSqueezyLicenseApi(),
                store = store,
                // ID dello store e del prodotto LemonSqueezy (segnaposto).
                storeId = 0,
                productId = 0,
                integrityCheck = { SigningCheck.isReleaseSigned(context) },
                scope = scope,
            ),
            ledgerStorage = runCatching { TrialStorage(context) }.getOrNull(),
            verifier = TrialVerifier("MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAotLvTLK7G8vezSgTRkjhxnpYd61CR7vLV7kCBi1PHCS5MyupIIU5013JM6Zf2QHPKGA4dAfioqsapDGo+LWEHCanEvXmDWvjORNElbIMzWQYsqRepPW44CnqRTVnd9FpcC4BrwDfxq6EnKb6wzDvMbsgHA3+DVXkZXJi3JOPXELcbFM6/L8osKfWdFV/w33wCDabk/2EKIZt748vFg24FumZtEFF+DB5qXwFU+GnMrHb8QRSMM+pC2vUUahI19cU4gJgTBbcuYW5XYsla21BDLxJ4JNvR6urIvXpWZKV6QGSWDcOjRy5GVWSeIakTtJyqMi7aG61utovXddAxktPRhS1IdMGhqh+/NKDOLsILKCFn3YehctOGTEv/V5spESzSEeLNf8Mwi+zftUIdAuNIAcYojTNPG7/l6nNqdEV1b89ag0UDkGkS4D5abP2u3np4ROOj/oPzuzM59pJXeQFpplxGxL3RrOWHPDiHexsqwJj5EllxxzPg/PDdyI23ly3AgMBAAE="),
            service = TrialApi(System.getProperty("autolock.trialApiUrl") ?: "https://licenze.example"),
            product = "autolock",
            legacyLifetime = { preferences.isLifetimePurchased },
            legacyTripsConsumed = { preferences.trialTripsUsed },
            failOpenWhenNoLedger = true,
            scope = scope,
        )
    }

    /**
     * Unscoped, but it returns the singleton AccessLicense, so the gate and the actions are the
     * very same object.
     */
    @Provides
    fun provideGate(license: AccessLicense): ProLicenseGate = license

    @Provides
    fun provideActions(license: AccessLicense): ProLicenseActions = license
}
