/*
 * Lets the user pick a number style, a date style and the digit count of document numbers, each
 * shown by a live sample, and enter the first document number. The choices live in local state
 * seeded from the business until Save hands all of them, with nav, to formatsSave inside
 * actions.run.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.lanvera.app.data.Business
import com.lanvera.app.domain.DateStyle
import com.lanvera.app.domain.NumberStyle
import com.lanvera.app.domain.t

/** How numbers and dates are written, and how document numbers are counted. */
@Composable
fun FormatsScreen(nav: Nav, business: Business) {
    val repo = LocalGraph.current.repo
    val actions = rememberActions()
    val number = remember { mutableStateOf(business.numberStyle) }
    val date = remember { mutableStateOf(business.dateStyle) }
    val digits = remember { mutableIntStateOf(business.numberDigits) }
    var first by remember { mutableStateOf<Int?>(business.numberStart) }
    val today = repo.today()
    Screen(
        t("Number and date formats"),
        nav::back,
        bottom = {
            BottomAction(t("Save formats"), (first ?: 0) > 0 && !actions.busy) {
                actions.run { formatsSave(repo, first, nav, number, date, digits) }
            }
        },
    ) { pad ->
        FormColumn(pad) {
            Heading(t("Numbers"))
            Chips(NumberStyle.entries, number.value, { it.sample }) { number.value = it }
            Heading(t("Dates"))
            Chips(DateStyle.entries, date.value, { it.write(today) }) { date.value = it }
            Heading(t("Document numbers"))
            // Each chip previews the invoice prefix with a padded 1; for 4 digits, "1".padStart(4,
            // '0') gives "0001".
            Chips(listOf(3, 4, 5, 6), digits.intValue, { "${business.invoicePrefix}-" + "1".padStart(it, '0') }) { digits.intValue = it }
            NumberField(t("First number"), business.numberStart.toString(), String::toIntOrNull, hint = t("Where numbering starts when there is no document yet")) {
                first = it?.toInt()
            }
        }
    }
}
