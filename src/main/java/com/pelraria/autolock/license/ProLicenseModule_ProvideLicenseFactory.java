/*
 * Builds the AccessLicense for Dagger from three dependencies. On each get it resolves a Context,
 * a ProLicenseStore and TrialPreferences from their providers, in that order, and passes them to
 * ProLicenseModule.INSTANCE.provideLicense. The factory keeps only the providers and never a built
 * license, so any sharing of the result depends on how the component wraps this factory.
 */
package com.pelraria.autolock.license;

import android.content.Context;

import com.pelraria.autolock.trial.TrialPreferences;
import com.pelraria.hybriddash.core.license.AccessLicense;
import com.pelraria.hybriddash.license.ProLicenseStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ProLicenseModule_ProvideLicenseFactory implements Factory<AccessLicense> {
  private final Provider<Context> contextProvider;

  private final Provider<ProLicenseStore> storeProvider;

  private final Provider<TrialPreferences> preferencesProvider;

  private ProLicenseModule_ProvideLicenseFactory(Provider<Context> contextProvider,
      Provider<ProLicenseStore> storeProvider, Provider<TrialPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public AccessLicense get() {
    return provideLicense(contextProvider.get(), storeProvider.get(), preferencesProvider.get());
  }

  public static ProLicenseModule_ProvideLicenseFactory create(Provider<Context> contextProvider,
      Provider<ProLicenseStore> storeProvider, Provider<TrialPreferences> preferencesProvider) {
    return new ProLicenseModule_ProvideLicenseFactory(contextProvider, storeProvider, preferencesProvider);
  }

  /**
   * The arguments must follow the module method's order of context, store, preferences. A null
   * return is turned into an exception instead of being returned.
   */
  public static AccessLicense provideLicense(Context context, ProLicenseStore store,
      TrialPreferences preferences) {
    return Preconditions.checkNotNullFromProvides(ProLicenseModule.INSTANCE.provideLicense(context, store, preferences));
  }
}
