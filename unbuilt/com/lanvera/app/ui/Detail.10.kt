package com.lanvera.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.twotone.Chat
import androidx.compose.material.icons.twotone.Download
import androidx.compose.material.icons.twotone.Email
import androidx.compose.material.icons.twotone.Link
import androidx.compose.material.icons.twotone.Print
import androidx.compose.material.icons.twotone.Share
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.Design
import com.lanvera.app.pdf.PrintDoc

@Composable
private fun ColumnScope.sendSheetContent(
    text: MutableState<String>,
    whatsApps: List<String>,
    onSent: () -> Unit,
    actions: Actions,
    device: Device,
    print: PrintDoc,
    design: Design,
    subject: String,
    phone: String,
    email: String,
    onDismiss: () -> Unit,
    onLink: (() -> Unit)?,
    save: (String) -> Unit,
) {
    Column(Modifier.verticalScroll(rememberScrollState())) {
        Field(t("Message"), sendSheetText(text), Modifier.padding(horizontal = 16.dp), lines = 4) { sendSheetTextChanged(text, it) }
        Spacer(Modifier.height(8.dp))
        // With no WhatsApp app found, this row is still offered and falls back to Via.Other, which
        // matches its hint about the share menu.
        if (whatsApps.isEmpty()) {
            SheetRow(Icons.AutoMirrored.TwoTone.Chat, t("WhatsApp"), t("Not installed on this phone. Opens the share menu instead.")) {
                sendSheetSend(actions, device, onSent, onDismiss, subject, phone, email, print, design, text, Via.Other)
            }
        }
        whatsApps.forEach { app ->
            val business = app.endsWith(".w4b")
            SheetRow(Icons.AutoMirrored.TwoTone.Chat, t(if (business) "WhatsApp Business" else "WhatsApp"),
                if (phone.isBlank()) t("No number saved. Choose the chat in WhatsApp.") else phone) {
                sendSheetApp(app, actions, device, onSent, onDismiss, subject, phone, email, print, design, text)
            }
        }
        SheetRow(Icons.TwoTone.Email, t("Email"), if (email.isBlank()) {
            t("No address saved. Type it in your email app.")
        } else {
            email
        }) { sendSheetSend(actions, device, onSent, onDismiss, subject, phone, email, print, design, text, Via.Email) }
        // The link row appears only when a link handler is passed.
        if (onLink != null) {
            SheetRow(Icons.TwoTone.Link, t("Share a link"),
                t("See when it is opened, and let clients pay online"), onLink)
        }
        // On a computer the "Other apps" row is never shown.
        if (!device.computer) {
            SheetRow(Icons.TwoTone.Share, t("Other apps")) {
                sendSheetSend(actions, device, onSent, onDismiss, subject, phone, email, print, design, text, Via.Other)
            }
        }
        SheetRow(Icons.TwoTone.Download, t("Save PDF to phone")) {
            // The file name joins title and number with a space, so title "Invoice" and number "7"
            // give "Invoice 7.pdf".
            save("${print.title} ${print.number}.pdf")
        }
        SheetRow(Icons.TwoTone.Print, t("Print")) {
            actions.run(printSendAction(device, onDismiss, subject, phone, email, print, design, text))
        }
        // The bar is shown only while actions are busy.
        if (actions.busy) LinearProgressIndicator(Modifier.fillMaxWidth())
        Spacer(Modifier.height(16.dp))
    }
}
