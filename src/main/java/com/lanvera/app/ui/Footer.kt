/*
 * Builds the page-footer editor for a business: a note field, one field per contact kind with a
 * drawn icon, and a live preview. Edits are held in saveable state. Contacts are read once from
 * the stored socials string into a map, and the current values are written back into `socials` on
 * every recomposition. A `LaunchedEffect` updates the preview only after 350 ms without changes.
 * Saving reloads the stored business and replaces only the note and socials.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.domain.Contact
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.Outline
import com.lanvera.app.pdf.Signs
import kotlinx.coroutines.delay

/**
 * Turns the outline's ops into a Compose `Path`. 'M' moves, 'L' draws a line, and 'C' uses six
 * coordinates as two control points and an end point. Every other kind closes the current subpath.
 */
private fun Outline.path(): Path {
    val path = Path()
    for (node in ops) when (node.kind) {
        'M' -> path.moveTo(node.at[0], node.at[1])
        'L' -> path.lineTo(node.at[0], node.at[1])
        'C' -> path.cubicTo(node.at[0], node.at[1], node.at[2], node.at[3], node.at[4], node.at[5])
        else -> path.close()
    }
    return path
}

/** A contact's sign: its outline drawn on a disc in the primary colour. */
@Composable
private fun ContactSign(c: Contact, size: Dp = 36.dp) {
    val back = MaterialTheme.colorScheme.primary
    val ink = MaterialTheme.colorScheme.onPrimary
    Canvas(Modifier.size(size)) {
        val u = this.size.width
        // Outline coordinates are in a 24-unit box, scaled to 62% of the canvas width and offset
        // by 19% on each side, so they sit centred. For example, at 36 px the scale is about 0.93
        // and the offset 6.84, so the 24 units span 6.84 to 29.16 px.
        val s = u * 0.62f / 24f
        val off = u * 0.19f
        drawCircle(back)
        for (p in Signs.of(c)) {
            val path = p.outline.moved(s, off, off).path()
            // Hole parts are painted in the disc colour, so they read as cut-outs. A positive
            // weight strokes the part with a width scaled like the coordinates; otherwise the part
            // is filled.
            val col = if (p.hole) back else ink
            if (p.weight > 0) drawPath(path, col, style = Stroke(p.weight * s))
            else drawPath(path, col)
        }
    }
}

@Composable
fun FooterScreen(nav: Nav, business: Business) {
    val repo = LocalGraph.current.repo
    val actions = rememberActions()

    var note by rememberSaveable { mutableStateOf(business.footerNote) }
    // Read the stored contacts once.
    val saved = remember { Contact.read(business.socials).toMap() }
    // `key(c)` ties each saveable state to its contact, so every field keeps its own value across
    // recomposition and restore.
    val values = Contact.entries.map { c ->
        key(c) { c to rememberSaveable { mutableStateOf(saved[c].orEmpty()) } }
    }
    val socials = Contact.write(values.associate { (c, v) -> c to v.value })

    // Wait until they stop typing before updating the preview.
    var shown by remember { mutableStateOf(business) }
    // A change to the note or to any contact restarts this effect and cancels the pending delay.
    // Only a value left unchanged for 350 ms reaches the preview.
    LaunchedEffect(note, socials) {
        delay(350)
        shown = business.copy(footerNote = note.trim(), socials = socials)
    }

    Screen(
        title = t("Page footer"),
        onBack = nav::back,
        bottom = {
            // Reload the stored business and save only the footer fields on top of it.
            BottomAction(t("Save footer"), !actions.busy) {
                actions.run {
                    // Reading the business again at save time keeps fields changed elsewhere since
                    // this screen opened, instead of writing back the copy passed in.
                    val current = repo.currentBusiness()
                    repo.saveBusiness(current.copy(footerNote = note.trim(), socials = socials))
                    nav.back()
                }
            }
        },
    ) { pad ->
        FormColumn(pad) {
            Hint(
                t(
                    "Printed at the bottom of every invoice, quote, receipt and other document from {0}. Leave empty what you do not want to show.",
                    business.name,
                ),
            )
            Field(
                t("Your message"),
                note,
                onValue = { note = it.take(300) },
                hint = t("For example your opening hours, return policy or a thank you. Up to three lines are printed."),
                lines = 3,
            )
            Heading(t("Social media and contacts"))
            for ((c, v) in values) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ContactSign(c)
                    // Each contact value is cut to `Contact.MOST` characters while typing.
                    Field(
                        label = c.label,
                        value = v.value,
                        onValue = { v.value = it.take(Contact.MOST) },
                        modifier = Modifier.weight(1f),
                        hint = t("Like {0}", c.like),
                        keyboard = when (c) {
                            // The keyboard is chosen by contact kind. Phone-like kinds get a phone
                            // pad, email and website get their own layouts, and the rest get plain
                            // text.
                            Contact.PHONE, Contact.WHATSAPP -> KeyboardType.Phone
                            Contact.EMAIL -> KeyboardType.Email
                            Contact.WEBSITE -> KeyboardType.Uri
                            else -> KeyboardType.Text
                        },
                        caps = if (c == Contact.LOCATION) KeyboardCapitalization.Words
                        else KeyboardCapitalization.None,
                    )
                }
            }

            Heading(t("Preview"))
            // Draws the debounced `shown` copy, not the live field values, so the preview lags
            // typing by the delay.
            DesignPreview(shown)
        }
    }
}
