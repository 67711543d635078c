package com.lanvera.app.ui

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import com.lanvera.app.data.Client
import com.lanvera.app.data.Ledger
import com.lanvera.app.data.Project
import com.lanvera.app.domain.Frequency
import com.lanvera.app.domain.Method
import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.share.Outgoing
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * These accessors only read or write the state's value, so reads during composition are tracked
 * exactly as direct value reads.
 */
private inline var MutableFloatState.pagePreviewScale: Float
    get() = floatValue
    set(value) { floatValue = value }

private inline var MutableState<Offset>.pagePreviewShift: Offset
    get() = value
    set(value) { this.value = value }

private val State<List<ImageBitmap>>.pagePreviewPages: List<ImageBitmap>
    inline get() = value

private inline var MutableState<Boolean>.pagePreviewOpen: Boolean
    get() = value
    set(value) { this.value = value }

private inline var MutableState<String>.sendSheetText: String
    get() = value
    set(value) { this.value = value }

/**
 * Renders the document on the IO dispatcher, then builds the outgoing
 * message from it and the sheet's current text.
 */
private suspend fun sendSheetPrepare(
    subject: String,
    phone: String,
    email: String,
    device: Device,
    print: PrintDoc,
    design: Design,
    text: MutableState<String>,
): Outgoing {
    // PDF rendering blocks on file work, so it runs on the IO dispatcher rather than the caller's
    // thread.
    val file: File = withContext(Dispatchers.IO) { device.pdf(print, design) }
    // The sheet text is read only after rendering finishes, so edits made while the PDF was being
    // built are still sent.
    return Outgoing(file, subject, text.sendSheetText, phone, email)
}

/**
 * Prepares the outgoing message and sends it through the chosen channel;
 * only when sending succeeds are the sent and dismiss callbacks invoked.
 */
private fun Actions.sendSheetSend(
    device: Device,
    via: Via,
    subject: String,
    phone: String,
    email: String,
    print: PrintDoc,
    design: Design,
    text: MutableState<String>,
    onSent: () -> Unit,
    onDismiss: () -> Unit,
) {
    this.run {
        val outgoing = sendSheetPrepare(subject, phone, email, device, print, design, text)
        // On a failed send neither callback runs, so the sheet stays open with its text intact and
        // the user can retry.
        if (device.send(outgoing, via)) {
            // onSent runs before onDismiss, so sent handling happens while the sheet is still
            // shown.
            onSent()
            onDismiss()
        }
    }
}

@Composable
private fun documentScreenOption(menu: MutableState<Boolean>, label: String, click: () -> Unit) {
    // Keyed on click so a new click lambda rebuilds the wrapper; without the key a stale click
    // would keep firing.
    val tap = remember(click) {
        {
            click()
            // The menu closes only after click returns; if click throws, it stays open.
            menu.value = false
        }
    }
    DropdownMenuItem(text = { documentScreenOptionLabel(label) }, onClick = tap)
}

private inline val State<Float>.documentScreenPart: Float
    get() = value

private inline val State<Ledger>.documentScreenLedger: Ledger
    get() = value

private inline val State<List<Client>>.documentScreenClients: List<Client>
    get() = value

private inline var MutableState<String>.documentScreenSheet: String
    get() = value
    set(value) { this.value = value }

private inline var MutableState<Boolean>.documentScreenMenu: Boolean
    get() = value
    set(value) { this.value = value }

private inline val State<List<Project>>.documentScreenProjects: List<Project>
    get() = value

private inline var MutableState<Frequency>.repeatSheetFrequency: Frequency
    get() = value
    set(value) { this.value = value }

private inline var MutableState<String>.repeatSheetFirst: String
    get() = value
    set(value) { this.value = value }

private inline val State<Ledger>.payScreenLedger: Ledger
    get() = value

private inline var MutableState<Long?>.payScreenAmount: Long?
    get() = value
    set(value) { this.value = value }

private inline var MutableState<String>.payScreenDate: String
    get() = value
    set(value) { this.value = value }

private inline var MutableState<Method>.payScreenMethod: Method
    get() = value
    set(value) { this.value = value }

private inline var MutableState<String>.payScreenReference: String
    get() = value
    set(value) { this.value = value }

private inline var MutableState<String>.payScreenNotes: String
    get() = value
    set(value) { this.value = value }

private inline var MutableState<Long?>.payScreenSaving: Long?
    get() = value
    set(value) { this.value = value }
