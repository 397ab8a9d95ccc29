/*
 * Two layout helpers for grouping screen content. Section stacks a header row above the caller's
 * content, and SectionCard wraps content in a chamfered surface. Both take their colors from
 * ChrPalette, and the header label uses sectionLabel.
 */
package com.pelraria.autolock.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Section header: optional accent tick + label + a hairline rule filling the
 * rest of the row, followed by [content]. When [accent] is set, the tick is
 * painted in that color.
 */
@Composable
fun Section(
    title: String,
    accent: Color? = null,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The caller's modifier applies to the whole column, so any size or padding passed in covers
    // the header and the content together.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With a null accent no tick is laid out, so the label starts at the row's edge with
            // no leading gap.
            if (accent != null) {
                Box(
                    modifier = Modifier
                        .size(3.dp, 12.dp)
                        .background(accent),
                )
            }
            Text(
                text = title,
                color = ChrPalette.textSecondary,
                style = sectionLabel,
            )
            // weight(1f) makes the rule take whatever width remains after the tick, the label and
            // the 8dp gaps.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(1.dp)
                    .background(ChrPalette.surfaceLit),
            )
        }
        content()
    }
}

/** A padded surface card with a chamfered background — the section container. */
@Composable
fun SectionCard(
    modifier: Modifier = Modifier.fillMaxWidth(),
    content: @Composable () -> Unit,
) {
    // The background comes before the padding, so the chamfered surface extends under the 16dp
    // inset. A caller's modifier replaces the default fillMaxWidth rather than adding to it.
    Column(
        modifier = modifier
            .background(ChrPalette.surface, ChamferedShape())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        content()
    }
}
