/*
 * Stores the theme style and mode in private SharedPreferences and exposes each both as a property
 * and as a StateFlow. Setters write the preference and then push the value to the flow. Readers
 * fall back to MODERN and DARK when nothing valid is stored.
 */
package com.pelraria.autolock.ui.theme

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class ThemePreferences(
    private val prefs: SharedPreferences
) {
    /**
     * Hilt uses this constructor; the primary one takes SharedPreferences directly, so another
     * instance can be passed in.
     */
    @Inject
    constructor(@ApplicationContext context: Context) : this(
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    )

    /**
     * Property initializers run after prefs is assigned, so each flow starts from the stored
     * value.
     */
    private val _themeStyleFlow = MutableStateFlow(readThemeStyle())
    val themeStyleFlow: StateFlow<ThemeStyle> = _themeStyleFlow.asStateFlow()

    private val _themeModeFlow = MutableStateFlow(readThemeMode())
    val themeModeFlow: StateFlow<ThemeMode> = _themeModeFlow.asStateFlow()

    /**
     * The getter reads the preference again rather than the flow's value.
     */
    var themeStyle: ThemeStyle
        get() = readThemeStyle()
        set(value) {
            // The value is persisted before the flow emits, so a collector that reads themeStyle
            // sees the new value.
            prefs.edit { putString(KEY_THEME_STYLE, value.name) }
            _themeStyleFlow.value = value
        }

    var themeMode: ThemeMode
        get() = readThemeMode()
        set(value) {
            prefs.edit { putString(KEY_THEME_MODE, value.name) }
            _themeModeFlow.value = value
        }

    private fun readThemeStyle(): ThemeStyle {
        val stored = prefs.getString(KEY_THEME_STYLE, null)
        // A missing key or a name that matches no constant, such as one left by a renamed entry,
        // yields MODERN.
        return ThemeStyle.entries.find { it.name == stored } ?: ThemeStyle.MODERN
    }

    private fun readThemeMode(): ThemeMode {
        val stored = prefs.getString(KEY_THEME_MODE, null)
        return ThemeMode.entries.find { it.name == stored } ?: ThemeMode.DARK
    }

    companion object {
        private const val PREFS_NAME = "autolock_theme_prefs"
        private const val KEY_THEME_STYLE = "theme_style"
        private const val KEY_THEME_MODE = "theme_mode"
    }
}
