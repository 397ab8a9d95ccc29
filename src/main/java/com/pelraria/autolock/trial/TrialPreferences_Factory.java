/*
 * Creates TrialPreferences for Dagger, passing the Context from contextProvider to its constructor
 * each time get is called.
 */
package com.pelraria.autolock.trial;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TrialPreferences_Factory implements Factory<TrialPreferences> {
  private final Provider<Context> contextProvider;

  private TrialPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TrialPreferences get() {
    return newInstance(contextProvider.get());
  }

  public static TrialPreferences_Factory create(Provider<Context> contextProvider) {
    return new TrialPreferences_Factory(contextProvider);
  }

  /**
   * Builds a TrialPreferences from a Context that is already resolved. Every call returns a new
   * object.
   */
  public static TrialPreferences newInstance(Context context) {
    return new TrialPreferences(context);
  }
}
