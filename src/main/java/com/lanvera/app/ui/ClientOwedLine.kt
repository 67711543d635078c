/*
 * Renders what a client owes as one semibold line, formatted by Money.format from caller-supplied
 * amount and currency lookups.
 */
package com.lanvera.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.lanvera.app.data.Client
import com.lanvera.app.domain.Money

class ClientOwedLine(private val owed: (Client) -> Long, private val c: Client, private val currency: (Client) -> String) : @Composable () -> Unit { @Composable override fun invoke() { val owedCents = owed(c)
                // Nothing is shown when the client owes nothing.
                val s = if (owedCents > 0) Money.format(owedCents, currency(c)) else ""
                // With soft wrap off, the amount never breaks across lines; a zero or negative
                // amount renders as empty text.
                Text(s, style = MaterialTheme.typography.bodyMedium.merge(Figures), softWrap = false, maxLines = 1, fontWeight = FontWeight.SemiBold) } }
