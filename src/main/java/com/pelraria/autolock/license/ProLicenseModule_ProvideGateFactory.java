/*
 * Supplies ProLicenseGate to Dagger by resolving an AccessLicense on each get and handing it to
 * ProLicenseModule.INSTANCE.provideGate.
 */
package com.pelraria.autolock.license;

import com.pelraria.hybriddash.core.license.AccessLicense;
import com.pelraria.hybriddash.core.license.ProLicenseGate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ProLicenseModule_ProvideGateFactory implements Factory<ProLicenseGate> {
  private final Provider<AccessLicense> licenseProvider;

  private ProLicenseModule_ProvideGateFactory(Provider<AccessLicense> licenseProvider) {
    this.licenseProvider = licenseProvider;
  }

  @Override
  public ProLicenseGate get() {
    // The license is looked up again on every call, so whether gates share one license depends on
    // how licenseProvider is scoped.
    return provideGate(licenseProvider.get());
  }

  public static ProLicenseModule_ProvideGateFactory create(
      Provider<AccessLicense> licenseProvider) {
    return new ProLicenseModule_ProvideGateFactory(licenseProvider);
  }

  /**
   * Throws through checkNotNullFromProvides if the module returns a null gate, so consumers never
   * receive null.
   */
  public static ProLicenseGate provideGate(AccessLicense license) {
    return Preconditions.checkNotNullFromProvides(ProLicenseModule.INSTANCE.provideGate(license));
  }
}
