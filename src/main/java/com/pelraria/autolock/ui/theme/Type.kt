/*
 * Defines the app's text styles and a Typography that uses them. Every style is a getter that
 * builds a new TextStyle on each read, taking its font family from
 * AutoLockThemeState.currentStyle. CLASSIC gives the platform default family, and any other style
 * gives the Archivo variable font.
 */
package com.pelraria.autolock.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.pelraria.hybriddash.core.R

// The 'tnum' feature setting in TextStyle handles tabular number rendering when the
// underlying font supports OpenType features (e.g., Archivo variable font).
private const val TABULAR_NUMBERS = "tnum"

/**
 * Both entries load the same file with different axis settings: weight 450 at width 84 for Normal,
 * weight 620 at width 118 for Medium. A TextStyle asking for FontWeight.Medium therefore gets the
 * wider, heavier instance.
 */
private val ModernFontFamily = FontFamily(
    Font(
        resId = R.font.archivo_variable,
        weight = FontWeight.Normal,
        variationSettings = FontVariation.Settings(
            FontVariation.weight(450),
            FontVariation.width(84f)
        )
    ),
    Font(
        resId = R.font.archivo_variable,
        weight = FontWeight.Medium,
        variationSettings = FontVariation.Settings(
            FontVariation.weight(620),
            FontVariation.width(118f)
        )
    )
)

private val ClassicFontFamily = FontFamily.Default

/**
 * This is evaluated on each access, so a style change shows up the next time a style is read.
 */
private val currentFontFamily: FontFamily
    get() = if (AutoLockThemeState.currentStyle == ThemeStyle.CLASSIC) {
        ClassicFontFamily
    } else {
        ModernFontFamily
    }

/**
 * Tabular figures give each digit the same width, so a changing number does not shift sideways.
 */
val numericLarge: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 48.sp,
        fontFamily = currentFontFamily,
        fontFeatureSettings = TABULAR_NUMBERS
    )

val numericMedium: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 24.sp,
        fontFamily = currentFontFamily,
        fontFeatureSettings = TABULAR_NUMBERS
    )

val numericSmall: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 18.sp,
        fontFamily = currentFontFamily,
        fontFeatureSettings = TABULAR_NUMBERS
    )

val sectionLabel: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        fontFamily = currentFontFamily,
        letterSpacing = 0.5.sp
    )

val labelSmall: TextStyle
    get() = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        fontFamily = currentFontFamily
    )

/**
 * Only bodyLarge and bodyMedium are set. Every other slot keeps Material's default style, which
 * does not use currentFontFamily.
 */
val AutoLockTypography: Typography
    get() = Typography(
        bodyLarge = numericMedium,
        bodyMedium = labelSmall
    )
