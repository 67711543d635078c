package com.lanvera.app.ui

import androidx.compose.runtime.MutableState

import com.lanvera.app.data.Work
import com.lanvera.app.domain.OrderKind

// After confirming, the send sheet opens unless the kind goes back.
suspend fun confirmAndSend(work: Work, id: String, k: OrderKind, sheet: MutableState<String?>) {
    work.confirm(id)
    if (!k.back) {
        // This is set only after confirm returns, so a failed confirm leaves the sheet unchanged.
        sheet.value = "send"
    }
}
