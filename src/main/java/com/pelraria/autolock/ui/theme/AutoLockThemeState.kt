package com.pelraria.autolock.ui.theme

/** Style and mode last set by [AutoLockTheme]; read by the palette and the text styles. */
object AutoLockThemeState {
    var currentStyle: ThemeStyle = ThemeStyle.MODERN
        private set
    var currentMode: ThemeMode = ThemeMode.DARK
        private set

    fun update(style: ThemeStyle, mode: ThemeMode) {
        currentStyle = style
        currentMode = mode
    }
}
