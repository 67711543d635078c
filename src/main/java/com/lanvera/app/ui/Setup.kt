/*
 * Drives a multi-step form for creating a business, keeping each field in its own saveable state
 * holder. On every recomposition those values are trimmed and combined into one Business value.
 * That value goes, with the shared step counter and the name and person holders, to the bottom bar
 * and to the form column for the current step. AnimatedContent keys on the step counter, which the
 * children and the back handler change, to swap the shown step. Default palette and template
 * depend on whether a business is being added, and ownPlan supplies the plan passed to the form.
 */
package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvera.app.BuildConfig
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.data.newId
import com.lanvera.app.domain.Language
import com.lanvera.app.domain.NumberStyle
import com.lanvera.app.domain.Role
import com.lanvera.app.domain.Sells
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.Words
import com.lanvera.app.domain.t
import java.util.Currency
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * startStep only seeds the step counter on first composition, because rememberSaveable afterwards
 * restores its own value; adding changes the title, defaults and back handling.
 */
@Composable
fun Setup(startStep: Int, adding: Boolean, onClose: () -> Unit) {
    val g = LocalGraph.current
    val actions = rememberActions()
    // Saved state, so the setup survives configuration changes and process death.
    val step = rememberSaveable { mutableIntStateOf(startStep) }
    // Generated once and restored afterwards, so the same Business id is kept through every step
    // and after recreation.
    val id = rememberSaveable { newId() }
    val name = rememberSaveable { mutableStateOf("") }
    // Prefilled once from the cloud display name; later changes to that name do not reach this
    // field.
    val person = rememberSaveable { mutableStateOf(g.prefs.cloud.value.displayName) }
    // Fixed on first composition: the name question appears only in a first-run setup with no
    // known display name.
    val askName = rememberSaveable { !adding && person.value.isBlank() }
    val style = rememberSaveable {
        // Chosen from the app language once, e.g. Spanish gives DOT, French SPACE and any other
        // language COMMA; nothing in this setup changes it afterwards.
        when (Words.language) { Language.SPANISH, Language.PORTUGUESE -> NumberStyle.DOT; Language.FRENCH -> NumberStyle.SPACE; else -> NumberStyle.COMMA }
    }
    // Not saved, but re-read from flows on each composition, so it may be null.
    val plan = ownPlan()
    val sells = rememberSaveable { mutableStateOf(Sells.BOTH) }
    val phone = rememberSaveable { mutableStateOf("") }
    val email = rememberSaveable { mutableStateOf("") }
    val address = rememberSaveable { mutableStateOf("") }
    // If the default locale has no currency, the lookup throws and runCatching falls back to GHS.
    val code = rememberSaveable { mutableStateOf(
        runCatching { Currency.getInstance(Locale.getDefault()).currencyCode }.getOrNull() ?: "GHS"
    ) }
    // The first business gets the first palette; every later one defaults to the fifth.
    val fresh = PALETTES[if (adding) 4 else 0]
    val template = rememberSaveable { mutableStateOf(if (adding) Template.MODERN_WAVE else Template.MODERN) }
    val main = rememberSaveable { mutableStateOf(fresh.second) }
    val accent = rememberSaveable { mutableStateOf(fresh.third) }
    val gradient = rememberSaveable { mutableStateOf(true) }
    val logo = remember { mutableStateOf("") } // kept in memory only, not saved
    val pay = rememberSaveable { mutableStateOf("") }
    // Rebuilt on every recomposition, so children always see the latest input; the text fields are
    // trimmed, while currency and colours pass as they are.
    val business = Business(id, name.value.trim(), email.value.trim(), phone.value.trim(), address.value.trim(), currency = code.value, brandColor = main.value, accentColor = accent.value, gradient = gradient.value, sells = sells.value, template = template.value, numberStyle = style, logoData = logo.value, paymentDetails = pay.value.trim())
    val back: () -> Unit = { backSetup(onClose, step) }
    // The back gesture is handled on later steps, and on the first step only for a first-run setup.
    OnBack(step.intValue > 1 || !adding) { back() }
    // The bottom bar gets the step holder and the name holder, so it can move or reset the flow
    // outside the form.
    Screen(
        title = if (adding) t("Add a business") else t("Set up"), onBack = back,
        bottom = { setupBottomBar(actions, step, person, g, business, name) },
        content = { pad ->
            AnimatedContent(step.intValue, Modifier.padding(pad).semantics { setupTitle(step) }, transitionSpec = { setupTransition() }) { s ->
                setupFormColumn(adding, name, askName, person, sells, phone, email, address, code, business, plan, actions, template, main, accent, gradient, pay, logo, s)
            }
        },
    )
}

/** Colour pairs offered for a business: a name, the main colour and the accent. */
internal val PALETTES = listOf(
    Triple("Royal", "#0027B0", "#06C9C0"),
    Triple("Forest", "#1E6B3A", "#8BC34A"),
    Triple("Sunset", "#C2410C", "#F59E0B"),
    Triple("Berry", "#7B2F8E", "#F0423C"),
    Triple("Ocean", "#01549B", "#0C9BD8"),
    Triple("Graphite", "#22253A", "#8A8A8A"),
)

/** The plan the user's businesses fall under: that of the first one they own, else the packs. */
@Composable
private fun ownPlan(): PlanInfo? {
    val g = LocalGraph.current
    // Starts as an empty list until the repository emits, so early compositions fall back to
    // packs.
    val all by g.repo.businesses.collectAsStateWithLifecycle(emptyList())
    val plans by g.prefs.plans.collectAsStateWithLifecycle()
    val packs by g.prefs.packs.collectAsStateWithLifecycle()
    val cloud by g.prefs.cloud.collectAsStateWithLifecycle()
    // The first owned business in repository order that has an entry in plans wins. For example,
    // with A as member and B as owner, B's plan is returned; if no owned business has a plan,
    // packs is returned.
    return all.filter { cloud.role(it.id) == Role.OWNER }.firstNotNullOfOrNull { plans[it.id] } ?: packs
}
