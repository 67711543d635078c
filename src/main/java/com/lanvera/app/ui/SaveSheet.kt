package com.lanvera.app.ui

import androidx.compose.runtime.MutableState

import com.lanvera.app.domain.t
import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.PrintDoc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Save a rendered document into the given [Sink], then `say` that it was saved and dismiss the sheet.
 *  Same staging chain as the other paths; the copy runs on the IO dispatcher. */
suspend fun saveSheet(
    actions: Actions,
    onDismiss: () -> Unit,
    subject: String,
    phone: String,
    email: String,
    device: Device,
    print: PrintDoc,
    design: Design,
    textState: MutableState<String>,
    sink: Sink,
) {
    val o = sendSheetPrepare(subject, phone, email, device, print, design, textState)
    // The blocking file copy runs off the caller's thread; its byte count is discarded.
    withContext(Dispatchers.IO) { copyToSink(sink, o) }
    // Reached only after the copy returns; a failed copy throws first, skipping this and the
    // dismissal.
    actions.say(t("PDF saved."))
    onDismiss()
}
