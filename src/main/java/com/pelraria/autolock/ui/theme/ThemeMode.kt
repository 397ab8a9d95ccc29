package com.pelraria.autolock.ui.theme

/**
 * Theme mode for the app.
 */
enum class ThemeMode {
    /**
     * Stored by name in ThemePreferences, so renaming a constant resets saved choices to DARK.
     */
    LIGHT,
    DARK
}
