package com.pelraria.autolock.ui.theme

import androidx.compose.ui.graphics.Color

/** The app's colours; each getter follows the mode of [AutoLockThemeState]. */
object ChrPalette {
    private fun pick(dark: Long, light: Long) =
        Color(if (AutoLockThemeState.currentMode == ThemeMode.DARK) dark else light)

    val deepBackground get() = pick(0xFF0B0F14, 0xFFF1F3F6)
    val surface get() = pick(0xFF161C24, 0xFFFFFFFF)
    val surfaceLit get() = pick(0xFF26303C, 0xFFD9DFE6)
    val borderNormal get() = pick(0xFF303B48, 0xFFC4CCD6)
    val textPrimary get() = pick(0xFFE9EEF3, 0xFF12171D)
    val textSecondary get() = pick(0xFFA9B4C0, 0xFF46505C)
    val textDim get() = pick(0xFF76828F, 0xFF6A7582)
    val textAccent get() = pick(0xFF5CC8F5, 0xFF005F96)
    val electricFlow get() = pick(0xFF35B8F0, 0xFF0270AD)
    val thermalFlow get() = pick(0xFFFF7A4D, 0xFFC23B0E)
    val regenFlow get() = pick(0xFF6CCB70, 0xFF2A7A2E)
    val grAccent get() = pick(0xFF2E8B3A, 0xFF2A7A2E)
}
