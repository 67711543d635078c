/*
 * Edits a local copy b of the business so that changes stay off the stored record until Save
 * design is pressed. The family chips only narrow which template chips are offered, and picking a
 * template is checked against the business's plan before it is applied. A picked logo is loaded
 * and encoded off the main thread and kept in b. On save, only the design fields of b are copied
 * onto the business read from the repository at that moment. DesignPreview renders a sample
 * invoice on a background dispatcher each time b changes.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.ClientSnapshot
import com.lanvera.app.data.Document
import com.lanvera.app.domain.DocStatus
import com.lanvera.app.domain.DocType
import com.lanvera.app.domain.Family
import com.lanvera.app.domain.LineItem
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.pdf.Tint
import com.lanvera.app.pdf.printDocument
import com.lanvera.app.share.Pictures
import com.lanvera.app.share.designOf
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The look of the documents: design, colours and logo, with a preview. */
@Composable
fun DesignScreen(nav: Nav, business: Business) {
    val repo = LocalGraph.current.repo
    val actions = rememberActions()
    val plan = planOf(business)
    // Remembered without a key, so a new business argument does not reset the local edits while
    // the screen is shown.
    var b by remember { mutableStateOf(business) }
    var family by remember { mutableStateOf(business.template.family) }
    val pickLogo = rememberPickImage { source ->
        actions.run {
            // Loading, clearing and encoding run on the IO dispatcher. The result is null when
            // Pictures.load cannot read the source, and the logo in b is left as it was.
            val logo = withContext(Dispatchers.IO) { Pictures.load(source)?.let { Pictures.encode(Pictures.clear(it)) } }
            if (logo == null) actions.say(t("That picture could not be read.")) else b = b.copy(logoData = logo)
        }
    }
    Screen(
        t("Invoice and receipt design"),
        nav::back,
        bottom = {
            BottomAction(t("Save design"), !actions.busy) {
                actions.run {
                    // Reading currentBusiness at save time and copying only the six design fields
                    // keeps any other fields of the stored business as they are now, instead of
                    // restoring the values this screen opened with.
                    repo.saveBusiness(repo.currentBusiness().copy(
                        template = b.template, brandColor = b.brandColor, accentColor = b.accentColor,
                        gradient = b.gradient, logoData = b.logoData, watermark = b.watermark,
                    ))
                    // Runs inside the same action after the save returns, so the screen closes
                    // only once the business has been saved.
                    nav.back()
                }
            }
        },
    ) { pad ->
        FormColumn(pad) {
            Heading(t("Design"))
            // Changing the family leaves b.template untouched, so the chosen template can belong
            // to a family other than the one now shown.
            Chips(Family.entries, family, { it.label }) { family = it }
            Hint(family.about)
            Chips(Template.entries.filter { it.family == family }, b.template, { it.label }) { pick ->
                if (plan?.opens(pick) != true && pick.extra > 0) {
                    actions.say(plan?.packFor(pick)?.let { t("This design comes with the {0} pack.", it) } ?: t("Your pack does not include this design."))
                } else b = pick.own?.let { (main, accent, blend) -> b.copy(template = pick, brandColor = main, accentColor = accent, gradient = blend) }
                    ?: b.copy(template = pick)
            }
            Heading(t("Colours"))
            ColourField(t("Main colour"), b.brandColor) { b = b.copy(brandColor = it) }
            ColourField(t("Second colour"), b.accentColor) { b = b.copy(accentColor = it) }
            SwitchRow(t("Blend the two colours"), null, b.gradient) { b = b.copy(gradient = it) }
            Heading(t("Logo"))
            Row(horizontalArrangement = Arrangement.spacedBy(Space.md), verticalAlignment = Alignment.CenterVertically) {
                BusinessFace(b, 56.dp)
                LinkText(if (b.logoData.isEmpty()) t("Add a logo") else t("Change logo"), pickLogo)
                // Removing the logo also turns the watermark off, because the watermark switch is
                // hidden once there is no logo and could not be turned off afterwards.
                if (b.logoData.isNotEmpty()) LinkText(t("Remove logo")) { b = b.copy(logoData = "", watermark = false) }
            }
            if (b.logoData.isNotEmpty()) SwitchRow(t("Logo behind the page"), t("A faint copy of the logo as a watermark"), b.watermark) { b = b.copy(watermark = it) }
            Heading(t("Preview"))
            DesignPreview(b)
        }
    }
}

/** A hex colour typed as #RRGGBB, with a swatch of it. */
@Composable
private fun ColourField(label: String, hex: String, onHex: (String) -> Unit) {
    // Keyed on hex, so when the committed colour changes from outside, for example when a template
    // brings its own colours, the typed text resets to it.
    var text by remember(hex) { mutableStateOf(hex) }
    Row(horizontalArrangement = Arrangement.spacedBy(Space.md), verticalAlignment = Alignment.CenterVertically) {
        // The swatch shows the last committed colour, not the half-typed text.
        Box(Modifier.size(40.dp).background(Color(Tint.parse(hex)), CircleShape))
        // Only a full #RRGGBB value is passed on, in upper case; partial text stays local to the
        // field. For example, typing " #0a1b2c" commits "#0A1B2C".
        Field(label, text, Modifier.weight(1f), hint = t("Like #0027B0"), onValue = { typed ->
            text = typed.trim()
            if (Regex("#[0-9A-Fa-f]{6}").matches(text)) onHex(text.uppercase())
        })
    }
}

/** The first page of a sample invoice in the business's design. */
@Composable
fun DesignPreview(business: Business) {
    val today = LocalGraph.current.repo.today()
    // produceState remembers its value apart from the key, so the previous picture stays on screen
    // while a new render for the changed business runs.
    val picture by produceState<ImageBitmap?>(null, business) {
        // Rendering the sample page runs on the Default dispatcher, off the main thread.
        value = withContext(Dispatchers.Default) { templatePicture(sampleOf(business, today), designOf(business)) }
    }
    // The box takes the A4 portrait ratio of 595 by 842 points, so its size stays fixed while the
    // spinner shows.
    Box(Modifier.widthIn(max = 330.dp).fillMaxWidth().aspectRatio(595f / 842f).background(Color.White), contentAlignment = Alignment.Center) {
        picture?.let { Image(it, t("Preview"), Modifier.fillMaxWidth()) } ?: CircularProgressIndicator()
    }
}

/** A made-up invoice to show a design on. */
private fun sampleOf(b: Business, today: LocalDate): PrintDoc = printDocument(
    Document(
        "sample", b.id, DocType.INVOICE, DocStatus.ISSUED, "${b.invoicePrefix}-" + b.numberStart.toString().padStart(b.numberDigits, '0'),
        clientSnapshot = ClientSnapshot(t("Sample client"), address = t("5 Oxford Street, Osu")),
        items = listOf(
            LineItem("1", name = t("Design work"), quantityMilli = 3000, unitPrice = 25_000),
            LineItem("2", name = t("Printing"), quantityMilli = 100_000, unitPrice = 150),
        ),
        currency = b.currency, issueDate = today, dueDate = today.plusDays(b.dueDays.toLong()),
        notes = b.defaultNotes, terms = b.defaultTerms,
    ).withTotals(),
    b, null, 0,
)
