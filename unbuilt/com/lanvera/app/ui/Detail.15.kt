/*
 * Helpers for a document detail screen that each update some Compose state and then pass a
 * repository call to actions.run. The note and reschedule helpers reset sheet before their call,
 * cancel touches no state, and paySaveRow brackets a payment with a saving marker.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.DocRow
import com.lanvera.app.data.Document
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.Frequency
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc
import java.time.LocalDate

private fun submitDocumentNote(actions: Actions, sheet: MutableState<String>, repo: Repository, id: String, p: String){
    // The reset happens before actions.run is called, so it does not depend on how the repository
    // call turns out.
    sheet.value = ""
    actions.run { repo.scheduleSetDocumentNote(p,id) }
}

private fun rescheduleDocument(actions: Actions, sheet: MutableState<String>, repo: Repository, id: String, f: Frequency, date: LocalDate){
    sheet.value = ""
    actions.run { repo.schedule(id, fr = f, date = date) }
}

/**
 * Unlike the other two helpers, this one leaves sheet unchanged.
 */
private fun cancelDocument(actions: Actions, repo: Repository, id: String, why: String){
    actions.run { repo.cancel(id, why) }
}

private fun method(method: Method) = method.label

// Marks the payment as saving, then records it in the background.
private fun paySaveRow(
    row: DocRow, actions: Actions, saving: MutableState<Long?>, nav: Nav,
    repo: Repository, id: String, amount: MutableState<Long>, method: MutableState<Method>,
    reference: MutableState<String>, notes: MutableState<String>, date: MutableState<LocalDate>,
) {
    // Stores the row's balance, not the entered amount, while the save runs.
    saving.value = row.balance
    actions.run {
        try {
            repo.recordPayment(id, amount.value, method.value, reference.value, notes.value, date.value)
            // Only reached when recordPayment returns without throwing.
            nav.back()
        } finally {
            // Runs even if recordPayment or nav.back throws, so saving is always reset to null.
            saving.value = null
        }
    }
}
