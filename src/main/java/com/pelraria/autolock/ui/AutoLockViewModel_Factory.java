/*
 * Builds AutoLockViewModel instances for Dagger's object graph. create wraps seven providers, and
 * each get call pulls one value from every provider and passes them in order to newInstance, which
 * calls the view model constructor. The factory keeps no state beyond those providers, so whether
 * a dependency is shared or rebuilt on each get depends on how its provider is scoped. Each of the
 * seven parameters has a distinct type, so an argument order that does not match the
 * AutoLockViewModel constructor fails to compile rather than misbinding.
 */
package com.pelraria.autolock.ui;

import com.pelraria.autolock.billing.BillingManager;
import com.pelraria.autolock.trial.TrialManager;
import com.pelraria.autolock.ui.theme.ThemePreferences;
import com.pelraria.hybriddash.core.TransportPreferences;
import com.pelraria.hybriddash.core.VehicleRepository;
import com.pelraria.hybriddash.core.comfort.DoorLockController;
import com.pelraria.hybriddash.core.comfort.DoorLockPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class AutoLockViewModel_Factory implements Factory<AutoLockViewModel> {
  // The seven provider fields are fixed at construction and read only by get, with one get call on
  // each for every view model built.
  private final Provider<VehicleRepository> repositoryProvider;

  private final Provider<DoorLockController> doorLockControllerProvider;

  private final Provider<DoorLockPreferences> doorLockPreferencesProvider;

  private final Provider<TransportPreferences> transportPreferencesProvider;

  private final Provider<TrialManager> trialManagerProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<ThemePreferences> themePreferencesProvider;

  // Private, so instances come only through create.
  private AutoLockViewModel_Factory(Provider<VehicleRepository> repositoryProvider,
      Provider<DoorLockController> doorLockControllerProvider,
      Provider<DoorLockPreferences> doorLockPreferencesProvider,
      Provider<TransportPreferences> transportPreferencesProvider,
      Provider<TrialManager> trialManagerProvider, Provider<BillingManager> billingManagerProvider,
      Provider<ThemePreferences> themePreferencesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.doorLockControllerProvider = doorLockControllerProvider;
    this.doorLockPreferencesProvider = doorLockPreferencesProvider;
    this.transportPreferencesProvider = transportPreferencesProvider;
    this.trialManagerProvider = trialManagerProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.themePreferencesProvider = themePreferencesProvider;
  }

  @Override
  public AutoLockViewModel get() {
    // Java evaluates arguments left to right, so providers are resolved in constructor-parameter
    // order, from repository to themePreferences. Any side effect of resolving one, such as the
    // first creation of a scoped object, happens in that order.
    return newInstance(repositoryProvider.get(), doorLockControllerProvider.get(), doorLockPreferencesProvider.get(), transportPreferencesProvider.get(), trialManagerProvider.get(), billingManagerProvider.get(), themePreferencesProvider.get());
  }

  // Stores the providers without checking them. A null provider shows up only as a
  // NullPointerException on the first get.
  public static AutoLockViewModel_Factory create(Provider<VehicleRepository> repositoryProvider,
      Provider<DoorLockController> doorLockControllerProvider,
      Provider<DoorLockPreferences> doorLockPreferencesProvider,
      Provider<TransportPreferences> transportPreferencesProvider,
      Provider<TrialManager> trialManagerProvider, Provider<BillingManager> billingManagerProvider,
      Provider<ThemePreferences> themePreferencesProvider) {
    return new AutoLockViewModel_Factory(repositoryProvider, doorLockControllerProvider, doorLockPreferencesProvider, transportPreferencesProvider, trialManagerProvider, billingManagerProvider, themePreferencesProvider);
  }

  // Calls the constructor directly with dependencies that are already resolved and adds no logic
  // of its own, so get and direct callers always build identical instances.
  public static AutoLockViewModel newInstance(VehicleRepository repository,
      DoorLockController doorLockController, DoorLockPreferences doorLockPreferences,
      TransportPreferences transportPreferences, TrialManager trialManager,
      BillingManager billingManager, ThemePreferences themePreferences) {
    return new AutoLockViewModel(repository, doorLockController, doorLockPreferences, transportPreferences, trialManager, billingManager, themePreferences);
  }
}
