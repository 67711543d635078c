/*
 * Lays out the correct screen's body by wrapping CorrectScreenRows in a FormColumn. Each
 * MutableState parameter is passed on unchanged, so edits made in the rows write straight into the
 * caller's state. due, paid, balance, maxAmount, client and row are plain values that the rows
 * only read.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.SearchOff
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.SaverScope
import com.lanvera.app.Graph
import com.lanvera.app.data.Adjustment
import com.lanvera.app.data.Business
import com.lanvera.app.data.DocRow
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.Period
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.Span
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc
import java.time.LocalDate

/** The correct screen's body: its form fields in a form column. */
@Composable
private fun CorrectScreenContent(kinds: List<Adjustment.Kind>, kind: MutableState<Adjustment.Kind>, amount: MutableState<String>, due: Long, paid: Long, client: String, balance: Long, maxAmount: Long, why: MutableState<String>, date: MutableState<LocalDate>, method: MutableState<String>, bankRef: MutableState<String>, row: DocRow?, pad: PaddingValues) {
    // Only FormColumn receives pad. The rows themselves get no padding values.
    FormColumn(pad) {
        // This passes the form column's ColumnScope, so the rows lay out inside that column.
        CorrectScreenRows(kinds, kind, amount, due, paid, client, balance, maxAmount, why, date, method, bankRef, row, this)
    }
}
