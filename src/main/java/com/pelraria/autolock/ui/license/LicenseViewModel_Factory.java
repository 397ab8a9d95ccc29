/*
 * Builds LicenseViewModel from a single provider of Optional<ProLicenseActions>. Each get call
 * resolves that provider once and passes the result to newInstance, which calls the view model
 * constructor. No state is kept besides the provider.
 */
package com.pelraria.autolock.ui.license;

import com.pelraria.hybriddash.core.license.ProLicenseActions;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Optional;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class LicenseViewModel_Factory implements Factory<LicenseViewModel> {
  // The Optional is passed through unchanged, whether empty or present, so LicenseViewModel
  // handles the case where no license actions are available.
  private final Provider<Optional<ProLicenseActions>> licenseActionsProvider;

  private LicenseViewModel_Factory(
      Provider<Optional<ProLicenseActions>> licenseActionsProvider) {
    this.licenseActionsProvider = licenseActionsProvider;
  }

  @Override
  public LicenseViewModel get() {
    return newInstance(licenseActionsProvider.get());
  }

  public static LicenseViewModel_Factory create(
      Provider<Optional<ProLicenseActions>> licenseActionsProvider) {
    return new LicenseViewModel_Factory(licenseActionsProvider);
  }

  public static LicenseViewModel newInstance(
      Optional<ProLicenseActions> licenseActions) {
    return new LicenseViewModel(licenseActions);
  }
}
