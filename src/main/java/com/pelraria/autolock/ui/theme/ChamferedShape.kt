package com.pelraria.autolock.ui.theme

import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Cut-corner shape of the cards, buttons and badges. */
fun ChamferedShape(size: Dp = 10.dp): Shape = CutCornerShape(size)
