package com.pelraria.autolock.ui.theme

/**
 * Theme style for the app.
 * MODERN = variable fonts.
 * CLASSIC = system fonts.
 */
enum class ThemeStyle {
    /**
     * Stored by name in ThemePreferences, so renaming a constant resets saved choices to MODERN.
     */
    MODERN,
    CLASSIC
}
