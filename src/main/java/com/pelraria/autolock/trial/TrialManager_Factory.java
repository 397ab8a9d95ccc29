/*
 * Creates TrialManager objects for Dagger by resolving TrialPreferences and AccessLicense from
 * their providers on each get and passing them to the constructor.
 */
package com.pelraria.autolock.trial;

import com.pelraria.hybriddash.core.license.AccessLicense;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TrialManager_Factory implements Factory<TrialManager> {
  private final Provider<TrialPreferences> preferencesProvider;

  private final Provider<AccessLicense> accessProvider;

  private TrialManager_Factory(Provider<TrialPreferences> preferencesProvider,
      Provider<AccessLicense> accessProvider) {
    this.preferencesProvider = preferencesProvider;
    this.accessProvider = accessProvider;
  }

  @Override
  public TrialManager get() {
    // The providers are called when get runs, not when create runs, so both dependencies are
    // resolved only when a TrialManager is actually requested.
    return newInstance(preferencesProvider.get(), accessProvider.get());
  }

  public static TrialManager_Factory create(Provider<TrialPreferences> preferencesProvider,
      Provider<AccessLicense> accessProvider) {
    return new TrialManager_Factory(preferencesProvider, accessProvider);
  }

  /**
   * Builds a TrialManager from dependencies the caller has already resolved, outside the provider
   * graph.
   */
  public static TrialManager newInstance(TrialPreferences preferences, AccessLicense access) {
    return new TrialManager(preferences, access);
  }
}
