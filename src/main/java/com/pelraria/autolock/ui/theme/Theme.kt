/*
 * Wraps content in a MaterialTheme built from the chosen style and mode. AutoLockThemeState is
 * updated first, and the Type.kt typography getters read its currentStyle to pick a font family,
 * so this call must come before MaterialTheme reads AutoLockTypography. Colours come from
 * ChrPalette in both branches, and shapes are a fixed cut-corner set.
 */
package com.pelraria.autolock.ui.theme

import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Cut corners replace Material's rounded defaults at every size, from 4.dp for extraSmall up to
 * 24.dp for extraLarge.
 */
private val ChrShapes = Shapes(
    extraSmall = CutCornerShape(4.dp),
    small = CutCornerShape(8.dp),
    medium = CutCornerShape(12.dp),
    large = CutCornerShape(16.dp),
    extraLarge = CutCornerShape(24.dp)
)

@Composable
fun AutoLockTheme(
    style: ThemeStyle = ThemeStyle.MODERN,
    mode: ThemeMode = ThemeMode.DARK,
    content: @Composable () -> Unit
) {
    AutoLockThemeState.update(style, mode)

    val colorScheme = if (mode == ThemeMode.DARK) {
        darkColorScheme(
            primary = ChrPalette.electricFlow,
            primaryContainer = ChrPalette.surfaceLit,
            onPrimaryContainer = ChrPalette.textPrimary,
            secondary = ChrPalette.electricFlow,
            onSecondary = ChrPalette.deepBackground,
            background = ChrPalette.deepBackground,
            surfaceVariant = ChrPalette.surfaceLit,
            onBackground = ChrPalette.textPrimary,
            onPrimary = ChrPalette.deepBackground,
            surface = ChrPalette.surface,
            onSurface = ChrPalette.textPrimary,
            onSurfaceVariant = ChrPalette.textSecondary,
            outline = ChrPalette.surfaceLit
        )
    } else {
        // lightColorScheme fills any colour role not named here with Material's light defaults.
        lightColorScheme(
            primary = ChrPalette.electricFlow,
            primaryContainer = ChrPalette.surfaceLit,
            onPrimaryContainer = ChrPalette.textPrimary,
            secondary = ChrPalette.electricFlow,
            onSecondary = ChrPalette.deepBackground,
            background = ChrPalette.deepBackground,
            surfaceVariant = ChrPalette.surfaceLit,
            onBackground = ChrPalette.textPrimary,
            onPrimary = ChrPalette.deepBackground,
            surface = ChrPalette.surface,
            onSurface = ChrPalette.textPrimary,
            onSurfaceVariant = ChrPalette.textSecondary,
            outline = ChrPalette.surfaceLit
        )
    }

    // AutoLockTypography is a getter, so a fresh Typography is built here on each recomposition.
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = ChrShapes,
        typography = AutoLockTypography,
        content = content
    )
}
