/*
 * Supplies ProLicenseActions to Dagger. Each get pulls an AccessLicense from licenseProvider and
 * passes it to ProLicenseModule.INSTANCE.provideActions, whose result must not be null.
 */
package com.pelraria.autolock.license;

import com.pelraria.hybriddash.core.license.AccessLicense;
import com.pelraria.hybriddash.core.license.ProLicenseActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ProLicenseModule_ProvideActionsFactory implements Factory<ProLicenseActions> {
  private final Provider<AccessLicense> licenseProvider;

  private ProLicenseModule_ProvideActionsFactory(Provider<AccessLicense> licenseProvider) {
    this.licenseProvider = licenseProvider;
  }

  @Override
  public ProLicenseActions get() {
    return provideActions(licenseProvider.get());
  }

  public static ProLicenseModule_ProvideActionsFactory create(
      Provider<AccessLicense> licenseProvider) {
    return new ProLicenseModule_ProvideActionsFactory(licenseProvider);
  }

  /**
   * Can also be called directly with a license that is already resolved. checkNotNullFromProvides
   * throws if the module method returns null, so null never enters the graph.
   */
  public static ProLicenseActions provideActions(AccessLicense license) {
    return Preconditions.checkNotNullFromProvides(ProLicenseModule.INSTANCE.provideActions(license));
  }
}
