package com.lanvera.app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Repeat
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.lanvera.app.R
import com.lanvera.app.domain.Frequency
import com.lanvera.app.domain.Method
import com.lanvera.app.domain.t
import java.time.LocalDate

@Composable
private fun RepeatSheet(today: LocalDate, onDismiss: () -> Unit, onSave: (Frequency, LocalDate) -> Unit) {
    var frequency by rememberSaveable { mutableStateOf(Frequency.MONTHLY) }
    // Kept as ISO text and parsed back with LocalDate.parse on use. The default is one month after
    // today; plusMonths clamps to the month's last valid day, so the 31st becomes the 30th in a
    // 30-day month.
    var first by rememberSaveable { mutableStateOf(today.plusMonths(1).toString()) }
    Sheet(t("Repeat this invoice"), onDismiss) {
        Text(stringResource(R.string.repeat_note), style = MaterialTheme.typography.bodyMedium)
        Heading(stringResource(R.string.repeat_how_often))
        // Offers every Frequency entry in declaration order.
        Chips(Frequency.entries, frequency, { it.label() }) { frequency = it }
        DateField(stringResource(R.string.repeat_first_on), LocalDate.parse(first)) { first = it.toString() }
        Button(
            onClick = { onSave(frequency, LocalDate.parse(first)) },
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(vertical = Space.md),
        ) {
            // No content description, since the text beside it already labels the button.
            Icon(Icons.Outlined.Repeat, null)
            Text(stringResource(R.string.repeat_set_up))
        }
    }
}

/**
 * Holds no state: every value comes from the caller and each edit goes back through its callback.
 */
@Composable
private fun PaymentFields(
    date: LocalDate,
    onDate: (LocalDate) -> Unit,
    method: Method,
    onMethod: (Method) -> Unit,
    reference: String,
    onReference: (String) -> Unit,
    notes: String,
    onNotes: (String) -> Unit,
) {
    DateField(t("Date received"), date, onDate = onDate)
    Heading(t("How it was paid"))
    Chips(Method.entries, method, { it.label() }) { onMethod(it) }
    Field(
        t("Reference"),
        reference,
        placeholder = t("Transaction ID, cheque number or similar"),
        onChange = onReference,
    )
    Field(t("Note on the receipt"), notes, lines = 2, onChange = onNotes)
}
