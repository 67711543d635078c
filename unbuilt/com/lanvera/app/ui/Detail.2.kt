package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import com.lanvera.app.data.Business
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc

/** Share sheet: WhatsApp (with a ready message), email, or save the PDF. */
@Composable
fun SendSheet(
    title: String,
    print: PrintDoc,
    business: Business,
    message: String,
    phone: String,
    email: String,
    onDismiss: () -> Unit,
    onLink: (() -> Unit)? = null,
    onSent: () -> Unit = {},
) {
    val device = LocalDevice.current
    val actions = rememberActions()
    // Editable message so the user can tweak wording before it is sent; survives rotation.
    val text = rememberSaveable { mutableStateOf(message) }
    // The subject takes the name from the print document's business; the business parameter only
    // picks the design.
    val subject = t("{0} {1} from {2}", print.title, print.number, print.business.name)
    val design = designFor(business)
    // Saving the PDF runs the same send action, given the sink that rememberSaveFile supplies.
    val save = rememberSaveFile("application/pdf") { sink ->
        sendSheetAction(actions, onDismiss, subject, phone, email, device, print, design, text, sink)
    }
    // The installed WhatsApp apps, asked once so the sheet doesn't recount them on every recomposition.
    val whatsApps = remember { device.whatsApps }

    Sheet(title, onDismiss) {
        // Passing this gives the content builder the sheet's own scope.
        sendSheetContent(text, whatsApps, onSent, actions, device, print, design, subject, phone, email, onDismiss, onLink, save, this)
    }
}
