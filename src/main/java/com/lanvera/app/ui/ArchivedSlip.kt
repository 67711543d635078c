/*
 * Shows a neutral "Closed" slip for an archived place, and nothing otherwise.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import com.lanvera.app.data.Place
import com.lanvera.app.domain.Tone
import com.lanvera.app.domain.t

@Composable
internal fun ArchivedSlip(place: Place) {
    if (place.archived) Slip(t("Closed"), Tone.NEUTRAL)
}
