/*
 * Registers AutoLockViewModel in Hilt's view model maps under one lazy class key. BindsModule maps
 * the key to the injected instance as a ViewModel, and KeyModule maps the same key to true. The
 * two entries must keep the same class key.
 */
package com.pelraria.autolock.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AutoLockViewModel_HiltModules {
  private AutoLockViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This is an abstract Binds method with no body, so Dagger reuses the existing
     * AutoLockViewModel binding instead of calling any code.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AutoLockViewModel.class)
    public abstract ViewModel binds(AutoLockViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AutoLockViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
