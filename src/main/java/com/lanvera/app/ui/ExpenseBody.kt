/*
 * Two composables make up the expense screen's form and its receipt sheet. expenseBody places the
 * form inside a FormColumn and passes every state holder through to expenseFormBody.
 * expenseReceipt shows the stored slip picture with a note that it stays on the phone, and a
 * button that removes it. That button first hides the sheet by clearing looking, then asks Actions
 * to clear the draft.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.Expense
import com.lanvera.app.data.Ledger
import com.lanvera.app.data.Project
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.t
import com.lanvera.app.scan.ScanButtons
import java.io.File

/** The expense screen's form, laid out in a [FormColumn] inside the given padding. */
@Composable
internal fun expenseBody(
    existing: Expense?,
    amount: MutableState<Long>,
    currency: MutableState<String>,
    date: MutableState<String>,
    category: MutableState<String>,
    supplier: MutableState<String>,
    description: MutableState<String>,
    tax: MutableState<Long>,
    business: Business,
    project: MutableState<String?>,
    method: MutableState<Method>,
    reference: MutableState<String>,
    scan: ScanButtons,
    picture: File?,
    looking: MutableState<Boolean>,
    pictures: MutableIntState,
    note: MutableState<String>,
    ledger: Ledger,
    id: String,
    readings: MutableIntState,
    projects: List<Project>,
    pad: PaddingValues
) {
    // FormColumn gets the screen padding, and its content lambda runs with a ColumnScope receiver,
    // which is passed on as the last argument.
    FormColumn(pad) {
        // The state holders are passed as they are, so any value expenseFormBody writes to them is
        // seen by the caller.
        expenseFormBody(
            existing, amount, currency, date, category, supplier, description, tax,
            business, project, method, reference, scan, picture, looking, pictures, note,
            ledger, id, readings, projects, this
        )
    }
}

/** Sheet with the slip picture and a button that closes it and hands the follow-up work to [actions]. */
@Composable
internal fun ColumnScope.expenseReceipt(
    picture: File,
    looking: MutableState<Boolean>,
    actions: Actions,
    id: String,
    drafted: MutableState<Boolean>,
    note: MutableState<String>,
    pictures: MutableIntState
) {
    // The column scrolls so that a tall picture stays reachable. The padding adds 16 dp on both
    // sides and below, and none on top.
    Column(
        Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp).padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Reading pictures.intValue during composition means this sheet recomposes whenever that
        // counter changes.
        SlipPicture(picture, pictures.intValue, Modifier.fillMaxWidth().clip(MaterialTheme.shapes.medium), ContentScale.FillWidth)
        Hint(t("The picture is kept on this phone only."))
        // The button keeps a touch target at least 48 dp tall. A click sets looking to false
        // first, then has actions clear the draft for id with drafted, pictures and note.
        TextButton(
            onClick = {
                looking.value = false
                actions.run { clearDraft(id, drafted, pictures, note) }
            },
            modifier = Modifier.heightIn(min = 48.dp)
        ) {
            Text(t("Remove the picture"))
        }
    }
}
