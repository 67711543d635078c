package com.lanvera.app.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.domain.t

// Joins the business names into one phrase, with the last name attached by "and".
internal fun names(list: List<Business>): String {
    val n = list.map { it.name }
    return when {
        // An empty list gives "" and one name stands alone; for ["A","B","C"], "A, B" and "C" are
        // passed to t.
        n.size < 2 -> n.joinToString()
        else -> t("{0} and {1}", n.dropLast(1).joinToString(), n.last())
    }
}

// Shows a button that opens a panel for joining another business.
@Composable
fun JoinAnother() {
    val graph = LocalGraph.current
    val actions = rememberActions()
    // Saveable state keeps the panel open and the typed code across configuration changes.
    var open by rememberSaveable { mutableStateOf(false) }
    val code = rememberSaveable { mutableStateOf("") }

    if (!open) {
        TextButton(onClick = { open = true }, modifier = Modifier.heightIn(min = 48.dp)) {
            Text(t("Join another business"))
        }
        // While closed, only the button is composed.
        return
    }

    Panel {
        JoinAnotherPanel(code, actions, graph, this)
    }
}
