/*
 * Builds the PDF and its encoded bytes on the IO dispatcher, records them through create_share,
 * bumps the reload counter, then hands the phone a message holding the document link and
 * optionally a payment link.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.data.ClientSnapshot
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.share.Messages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.put

// Syncs, makes and stores the sharable link, then hands a ready message to the
// phone to send. Only the hash of the key is stored; the key itself goes into
// the link.
internal suspend fun sendShareLink(
    graph: Graph,
    device: Device,
    subject: String,
    client: ClientSnapshot,
    print: PrintDoc,
    pays: Load<Boolean>,
    onSent: () -> Unit,
    design: Design,
    business: Business,
    column: String,
    id: String,
    days: MutableIntState,
    again: MutableIntState,
    withPay: MutableState<Boolean>,
) {
    graph.sync.sync()
    val key = secret()
    val pdf = withContext(Dispatchers.IO) { makePdf(device, print, design) }
    val data = withContext(Dispatchers.IO) { encodePdf(pdf) }
    ask(graph, "create_share") {
        put("p_org", business.id)
        // The id goes to p_document or p_payment according to column; the other is sent as null.
        put("p_document", if (column == "document_id") id else null)
        put("p_payment", if (column == "payment_id") id else null)
        put("p_hash", hashOf(key))
        put("p_name", pdf.name)
        put("p_days", days.intValue)
        put("p_pdf", data)
    }
    // Comes after create_share returns, so the reloaded list can show the new link.
    again.intValue++
    val page = graph.api.publicPage
    val text =
        Messages.link(
            subject, client, print.business.name, "$page/d/$key",
            if (pays.value == true && withPay.value) "$page/p/$key" else "",
        )
    // onSent runs only when shareText reports true.
    if (device.shareText(subject, text, t("Send {0}", subject))) onSent()
}
