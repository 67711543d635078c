/*
 * Lays out the desktop frame and its tables. Frame puts the side menu in a fixed column on the
 * left, then a row of section tabs with a New button above the page content, and it opens NewSheet
 * on top when New is pressed. Clients, and the documents table on the Documents screen, build
 * their tables from Head, Line and Cell. The same weights passed to Cell in a heading and in each
 * row keep the columns aligned. Home and Documents delegate straight to the shared screens.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.Add
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client
import com.lanvera.app.data.Home
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t

/**
 * The desk of the desktop program: the side menu always open at the left, the sections as tabs
 * over the page, and tables whose rows are [Line]s of [Cell]s.
 */
object DesktopDesk : Desk {

    /** The side menu, the section tabs with a New button, then the page. [title] marks the tab. */
    @Composable
    override fun Frame(nav: Nav, business: Business, title: String?, content: @Composable () -> Unit) {
        // Set by the New button and cleared by the sheet's dismiss callback; it survives only
        // while Frame stays composed.
        var creating by remember { mutableStateOf(false) }
        Row(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
            Box(Modifier.width(300.dp).fillMaxHeight()) {
                // On a desk the menu never closes, so a row's navigation runs at once.
                SideMenu(nav, business) { go -> go() }
            }
            VerticalDivider()
            Column(Modifier.weight(1f).fillMaxHeight()) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A tab is marked when its route equals title, so a null title marks no tab.
                    sections.forEach { s -> Pill(s.route == title, t(s.en)) { nav.tab(s.route) } }
                    Spacer(Modifier.weight(1f))
                    Button({ creating = true }) {
                        Icon(Icons.TwoTone.Add, null)
                        Text(t("New"), Modifier.padding(start = 6.dp))
                    }
                }
                // The page fills whatever height the tab row leaves.
                Box(Modifier.weight(1f).fillMaxWidth()) { content() }
            }
        }
        // Composed after the Row, so the sheet is drawn over the whole frame.
        if (creating) NewSheet(nav) { creating = false }
    }

    /**
     * The desk reuses the shared home screen unchanged.
     */
    @Composable
    override fun Home(nav: Nav, business: Business) = HomeScreen(nav, business)

    /**
     * The type string is passed to DocumentsScreen as its opening filter.
     */
    @Composable
    override fun Documents(nav: Nav, type: String) = DocumentsScreen(nav, type)

    /** The clients as a table: name, contact, what each owes. */
    @Composable
    override fun Clients(
        nav: Nav,
        clients: List<Client>,
        amount: (Client) -> Long,
        detail: (Client) -> String,
        modifier: Modifier,
    ) {
        // Starts as null, so until the business arrives a client with no currency of its own is
        // shown with an empty currency.
        val business by LocalGraph.current.repo.business.collectAsStateWithLifecycle(null)
        LazyColumn(modifier.fillMaxWidth()) {
            item {
                Head {
                    Cell(this, 3f) { Hint(t("Client")) }
                    Cell(this, 3f) { Hint(t("Contact")) }
                    Cell(this, 1.6f, alignEnd = true) { Hint(t("Owed")) }
                }
            }
            // Rows are keyed by client id, so a row keeps its state when the filtered list changes
            // order.
            items(clients.size, { clients[it].id }) { i ->
                val c = clients[i]
                // A click anywhere on the row opens the client.
                Line({ nav.client(c.id) }) {
                    Cell(this, 3f) { ClientHeaderContent(c)() }
                    Cell(this, 3f) { Txt(detail(c), muted = true) }
                    // The amount comes from the caller's lambda; the currency is the client's own,
                    // or else the business's, or else empty.
                    Cell(this, 1.6f, alignEnd = true) { ClientOwedLine(amount, c) { it.currency.ifEmpty { business?.currency ?: "" } }() }
                }
            }
        }
    }

    /** Where this computer keeps the records. */
    @Composable
    override fun YourData() {
        Panel {
            Heading(t("Your data"))
            // Shows the folder path that Home.dir points to.
            Hint(t("Your records are kept on this computer, in {0}.", Home.dir.path))
        }
    }

    /** One row of a table; the whole row opens [onClick]. */
    @Composable
    fun Line(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
        // clickable comes before padding in the chain, so the padded area also takes clicks.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onClick).heightIn(min = 52.dp).padding(horizontal = 20.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
        // Each row draws its own divider below it, inset by the row's horizontal padding.
        HorizontalDivider(Modifier.padding(horizontal = 20.dp), color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
    }

    /** The heading row of a table. */
    @Composable
    fun Head(content: @Composable RowScope.() -> Unit) {
        // Uses the same padding and spacing as Line so that the heading cells sit over the row
        // cells; it takes no clicks.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }

    /** One cell of a [Line], [weight] wide; [alignEnd] puts figures to the right. */
    @Composable
    fun Cell(row: RowScope, weight: Float, alignEnd: Boolean = false, content: @Composable () -> Unit) {
        // Modifier.weight exists only in RowScope, so the row is passed in and the cell is built
        // inside it.
        with(row) {
            Box(Modifier.weight(weight), contentAlignment = if (alignEnd) Alignment.CenterEnd else Alignment.CenterStart) { content() }
        }
    }
}

/** A sum of money in a table: figures of even width, on one line. */
@Composable
fun Money(text: String) {
    // Text that is too long for a narrow cell is cut with an ellipsis instead of wrapping onto a
    // second line.
    Text(
        text,
        style = MaterialTheme.typography.bodyLarge.merge(Figures),
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
