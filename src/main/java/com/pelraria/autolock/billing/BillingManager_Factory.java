/*
 * Hands Dagger one shared factory that builds a new BillingManager, with no dependencies, every
 * time get is called.
 */
package com.pelraria.autolock.billing;

import dagger.internal.Factory;

public final class BillingManager_Factory implements Factory<BillingManager> {
  @Override
  public BillingManager get() {
    return newInstance();
  }

  public static BillingManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BillingManager newInstance() {
    return new BillingManager();
  }

  /**
   * Holds the single factory instance, which is created the first time create reads INSTANCE.
   */
  private static final class InstanceHolder {
    static final BillingManager_Factory INSTANCE = new BillingManager_Factory();
  }
}
