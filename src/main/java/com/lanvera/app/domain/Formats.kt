package com.lanvera.app.domain

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The number style and date style the rest of the app follows. */
object Formats {
    /**
     * Held in Compose state, so composables that read these recompose when they change.
     */
    var number by mutableStateOf(NumberStyle.COMMA)

    var date by mutableStateOf(DateStyle.SHORT_MONTH)

    fun use(number: NumberStyle, date: DateStyle) {
        if (this.number != number) this.number = number
        if (this.date != date) this.date = date
    }
}
