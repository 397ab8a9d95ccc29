/*
 * Shows a modal purchase prompt with three actions (buy, restore, go back) and keeps no state of
 * its own. The caller supplies an optional localized price and three callbacks, and every button
 * only invokes its callback. Showing or hiding the dialog is up to the caller. The trial/expired
 * message, the feature list and the button labels all come from string resources. FeatureItem
 * draws one check-marked row and is repeated for each feature.
 */
package com.pelraria.autolock.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelraria.autolock.R
import com.pelraria.autolock.ui.theme.ChamferedShape
import com.pelraria.autolock.ui.theme.ChrPalette
import com.pelraria.autolock.ui.theme.labelSmall

/**
 * Paywall funzionale a 3 azioni: Acquista, Ripristina, Indietro.
 *
 * @param formattedPrice  prezzo localizzato per l'acquisto (null: pulsante senza prezzo)
 * @param onDismiss       chiusura del dialog
 * @param onPurchase      avvia acquisto
 * @param onRestore       avvia ripristino
 */
@Composable
fun PaywallDialog(
    formattedPrice: String?,
    onDismiss: () -> Unit,
    onPurchase: () -> Unit,
    onRestore: () -> Unit
) {
    // onDismissRequest and the back button both call onDismiss, so a back press or a tap outside
    // acts like the back button. AlertDialog does not remove itself, so the caller has to stop
    // composing this dialog from onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = ChrPalette.surface,
        shape = ChamferedShape(16.dp),
        title = {
            Text(
                text = stringResource(R.string.paywall_title),
                style = labelSmall,
                color = ChrPalette.textAccent
            )
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {

                // The two resources are joined with no separator in between. Any space or line
                // break between the trial text and the expired text has to be inside the resources
                // themselves.
                Text(
                    text =
                        stringResource(R.string.paywall_message_trial) +
                                stringResource(R.string.paywall_expired),
                    style = labelSmall,
                    color = ChrPalette.textSecondary
                )

                HorizontalDivider(color = ChrPalette.borderNormal)

                Text(
                    text = stringResource(R.string.paywall_features_title),
                    style = labelSmall,
                    color = ChrPalette.textAccent
                )

                // The list has exactly four fixed rows. Adding a feature needs both a new string
                // resource and another FeatureItem call here.
                FeatureItem(stringResource(R.string.paywall_feature_1))
                FeatureItem(stringResource(R.string.paywall_feature_2))
                FeatureItem(stringResource(R.string.paywall_feature_3))
                FeatureItem(stringResource(R.string.paywall_feature_4))
            }
        },

        confirmButton = {

            Column(
                modifier = Modifier.fillMaxWidth()
            ) {

                // All three actions sit in a Column in the confirmButton slot, and dismissButton
                // is null. Their layout is therefore set here: a full-width buy button above a row
                // of two text buttons, instead of the dialog's default button row.
                Button(
                    onClick = onPurchase,
                    shape = ChamferedShape(4.dp),
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ChrPalette.grAccent,
                        contentColor = Color.White
                    )
                ) {

                    // A null formattedPrice selects the no-price resource. Otherwise the price
                    // string is passed as a format argument to paywall_buy_button. For example,
                    // "€4,99" becomes the button's price text.
                    Text(
                        text = if (formattedPrice != null)
                            stringResource(
                                R.string.paywall_buy_button,
                                formattedPrice
                            )
                        else
                            stringResource(
                                R.string.paywall_buy_button_no_price
                            ),
                        style = labelSmall,
                        fontWeight = FontWeight.Bold
                    )
                }

                // SpaceBetween pushes restore to the start edge and back to the end edge, leaving
                // all the remaining width between them.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {

                    TextButton(
                        onClick = onRestore
                    ) {
                        Text(
                            text = stringResource(R.string.paywall_restore_button),
                            style = labelSmall,
                            color = ChrPalette.textSecondary
                        )
                    }

                    // This uses the same callback as onDismissRequest, so every way of closing
                    // without buying ends in one place.
                    TextButton(
                        onClick = onDismiss
                    ) {
                        Text(
                            text = stringResource(R.string.paywall_dismiss_button),
                            style = labelSmall,
                            color = ChrPalette.textDim
                        )
                    }
                }
            }
        },
        dismissButton = null
    )
}

/**
 * Draws one feature line: a small check badge, a fixed gap, then the label text.
 */
@Composable
private fun FeatureItem(text: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The 18dp badge uses the same 3dp ChamferedShape for its fill and its outline, so the two
        // follow the same corners. The fill is regenFlow at 20% alpha, and the 1dp border is the
        // full-opacity colour.
        Box(
            modifier = Modifier
                .size(18.dp)
                .background(
                    color = ChrPalette.regenFlow.copy(alpha = 0.2f),
                    shape = ChamferedShape(3.dp)
                )
                .border(
                    width = 1.dp,
                    color = ChrPalette.regenFlow,
                    shape = ChamferedShape(3.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // The check mark is sized in sp, so it follows the font scale, while the badge box
            // around it stays a fixed 18dp.
            Text(
                text = "✓",
                color = ChrPalette.regenFlow,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = Modifier.width(10.dp))

        // copy keeps every attribute of labelSmall and overrides only fontSize, setting it to
        // 12sp.
        Text(
            text = text,
            color = ChrPalette.textPrimary,
            style = labelSmall.copy(
                fontSize = 12.sp
            )
        )
    }
}
