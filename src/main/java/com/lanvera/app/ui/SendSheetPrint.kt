package com.lanvera.app.ui

import androidx.compose.runtime.MutableState

import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.PrintDoc

/** Print the document on the [Device]. Rides the same [sendSheetPrepare] as the PDF paths,
 *  then hands the result to the device and dismisses the sheet. */
suspend fun sendSheetPrint(
    device: Device,
    onDismiss: () -> Unit,
    subject: String,
    phone: String,
    email: String,
    print: PrintDoc,
    design: Design,
    textState: MutableState<String>,
) {
    val o = sendSheetPrepare(subject, phone, email, device, print, design, textState)
    device.print(o)
    // Dismissal comes last, so if preparing or printing throws, the sheet stays open.
    onDismiss()
}
