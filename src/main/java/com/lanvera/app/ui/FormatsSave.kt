package com.lanvera.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Business
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.DateStyle
import com.lanvera.app.domain.NumberStyle

/** Save Formats: stores the chosen number style, date style and digits on the current business, then goes back. */
suspend fun formatsSave(
    repo: Repository,
    first: Int?,
    nav: Nav,
    numberState: MutableState<NumberStyle>,
    dateState: MutableState<DateStyle>,
    digitsState: MutableIntState,
) {
    // Throws when first is null. The business is reloaded and copied, so fields not set here keep
    // their saved values.
    repo.saveBusiness(
        repo.currentBusiness().copy(
            numberStyle = numberState.value,
            dateStyle = dateState.value,
            numberDigits = digitsState.intValue,
            numberStart = first!!,
        )
    )
    // Runs only after the save returns, so the previous screen sees the new formats.
    nav.back()
}
