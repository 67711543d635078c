/*
 * Defines a shape with a zigzag bottom edge and a helper that records a payment void in the
 * repository, run through the given actions.
 */
package com.lanvera.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.Payment
import com.lanvera.app.data.Repository
import com.lanvera.app.domain.Money
import com.lanvera.app.domain.t
import com.lanvera.app.pdf.PrintDoc
import com.lanvera.app.pdf.pretty

private val Torn = GenericShape { size, _ ->
    // A zigzag bottom edge.
    val tooth = 6.dp.value
    // The path starts at the top-left origin and runs down the left edge; each loop step draws one
    // tooth. For a width of 12, the teeth peak at x 3 and 9 and touch the bottom at 6 and 12.
    var x = 0f
    lineTo(0f, size.height)
    while (x < size.width) {
        lineTo(x + tooth / 2f, size.height - tooth)
        lineTo(x + tooth, size.height)
        x += tooth
    }
    // When the width is not a multiple of the tooth size, the last tooth ends past the width.
    lineTo(size.width, 0f)
    close()
}

private fun voidPayment(
    actions: Actions,
    repo: Repository,
    id: String,
    why: String,
) {
    // firstOrNull passes null to stamp when the repository holds no businesses.
    actions.run { repo.record(App.VoidPayment(id, why), stamp(repo.businesses.firstOrNull())) }
}
