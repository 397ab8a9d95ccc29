package com.pelraria.autolock.ui.license;

/**
 * This class represents a string key used to actually uniquely identify the class represented by the {@link @LazyClassKey} annotation. This key should not be used directly and
 * instead the actual class should be used. This class is internal and has no backwards compatibility guarantees.
 */
public final class LicenseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LicenseViewModel keepFieldType;

  /**
   * Must equal LicenseViewModel's fully qualified name and match the key string in the BindsModule
   * counterpart.
   */
  public static String lazyClassKeyName = "com.pelraria.autolock.ui.license.LicenseViewModel";
}
