/*
 * Builds the content lambda for a lazy-list item: it takes the client at index i, looks up what
 * that client owes and shows both in an animated row that opens the client on click.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.domain.Money

internal fun clientListItem(
    items: List<Client>, owed: Map<Pair<String, String>, Long>, business: Business, nav: Nav,
): @Composable LazyItemScope.(Int) -> Unit = { i ->
    val c = items[i]
    val due = owed[c.id to c.currency.ifBlank { business.currency }] ?: 0L
    Box(Modifier.animateItem()) {
        // The subtitle falls back from contact person to phone to email, and the amount shows only
        // when it is positive.
        RecordRow(
            title = c.name,
            subtitle = c.contactPerson.ifBlank { c.phone.ifBlank { c.email } },
            right = if (due > 0) Money.format(due, c.currency.ifBlank { business.currency }) else "",
            rightColor = { ClientDueLabel(due) },
            subtitleColor = { ClientDetailsLabel(c) },
            onClick = remember(nav, c) { { openClient(nav, c) } },
        )
    }
}
