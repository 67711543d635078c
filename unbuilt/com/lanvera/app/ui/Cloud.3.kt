package com.lanvera.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvera.app.BuildConfig
import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.data.newId
import com.lanvera.app.domain.Language
import com.lanvera.app.domain.NumberStyle
import com.lanvera.app.domain.Sells
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.Words
import com.lanvera.app.domain.t
import java.util.Currency
import java.util.Locale
import kotlinx.coroutines.launch

@Composable
fun Setup(startStep: Int, adding: Boolean, onClose: () -> Unit) {
    val g = LocalGraph.current
    val actions = rememberActions()
    // Saved state, so the setup survives configuration changes and process death.
    val step = rememberSaveable { mutableIntStateOf(startStep) }
    // The id is generated once and saved, so recreation keeps the same business id.
    val id = rememberSaveable { newId() }
    val name = rememberSaveable { mutableStateOf("") }
    val person = rememberSaveable { mutableStateOf(g.prefs.cloud.value.displayName) }
    // The name question appears only in a first-run setup with no display name yet. It is decided
    // once and is not re-evaluated when the name is typed.
    val askName = rememberSaveable { !adding && person.value.isBlank() }
    val style = rememberSaveable {
        // The number style follows the language once, when the setup starts: Spanish and
        // Portuguese use DOT, French uses SPACE, all others use COMMA.
        when (Words.language) { Language.SPANISH, Language.PORTUGUESE -> NumberStyle.DOT; Language.FRENCH -> NumberStyle.SPACE; else -> NumberStyle.COMMA }
    }
    val plan = ownPlan()
    val sells = rememberSaveable { mutableStateOf(Sells.BOTH) }
    val phone = rememberSaveable { mutableStateOf("") }
    val email = rememberSaveable { mutableStateOf("") }
    val address = rememberSaveable { mutableStateOf("") }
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
    // This is rebuilt on every recomposition from the current fields, trimming the text fields.
    // The save button and the design preview see the latest input.
    val business = Business(id, name.value.trim(), email.value.trim(), phone.value.trim(), address.value.trim(), null, null, code.value, main.value, accent.value, gradient.value, sells.value, template.value, null, null, null, 0, style, null, logo = logo.value, paymentInfo = pay.value.trim())
    // Back steps down one page and closes the setup only from step 1.
    val back: () -> Unit = { if (step.intValue > 1) step.intValue -= 1 else onClose() }
    // The back gesture is handled on later steps, and on the first step only for a first-run setup.
    OnBack(step.intValue > 1 || !adding) { back() }
    Screen(
        title = if (adding) t("Add a business") else t("Set up"), onBack = back,
        actions = { actionsContent(actions, step, person, g, business, name) },
        content = { pad ->
            stepContent(step, adding, name, askName, person, sells, phone, email, address, code, business, plan, actions, template, main, accent, gradient, pay, logo, pad)
        },
    )
}

// The right side of the setup top bar: sign-in choices on the first step, save on the others.
@Composable private fun actionsContent(actions: Actions, step: MutableIntState, person: MutableState<String>, g: Graph, business: Business, name: MutableState<String>) {
    if (step.intValue == 1) {
        val clerk = LocalClerk.current
        val scope = rememberCoroutineScope()
        // Without a publishable key there is no sign-in, so only the sign-out link is offered.
        if (BuildConfig.CLERK_PUBLISHABLE_KEY.isBlank()) {
            LinkText(t("Sign out"), { g.paired.value = false })
        } else {
            LinkText(t("Sign in"), {
                scope.launch {
                    if (clerk.signIn() is AuthResult.Done) {
                        val u = clerk.user()
                        // The account email is stored, or the phone when there is no email.
                        if (u != null) g.prefs.email(u.email ?: u.phone)
                        // The step advances as soon as sign-in succeeds. Filling the profile name
                        // and syncing run afterwards in their own coroutine, so the screen does
                        // not wait for them.
                        step.intValue = 2
                        if (u != null) scope.launch {
                            val full = listOfNotNull(u.firstName, u.lastName).joinToString(" ").trim()
                            val current = g.prefs.cloud.value.displayName
                            // A name from the account only fills an empty display name and never
                            // overwrites one the user already set.
                            if (full.isNotEmpty() && current.isBlank()) g.prefs.displayName(full)
                            g.runSync()
                        }
                    }
                }
            })
            Spacer(allocWidth = 8, weight = 1f)
            LinkText(t("Have a code? Enter a recovery code"), { g.paired.value = true })
            Spacer(allocWidth = 8, weight = 1f)
            LinkText(t("Use local only"), { g.paired.value = true })
        }
    } else Button({ g.prefs.person(person.value); g.prefs.save(business, defaultRail = "MOMO"); actions.backup(business, false); name.value = ""; step.intValue = 1 }, Res.string.save, modifier = Modifier.padding(horizontal = 4.dp), height = 34.dp, big = true)
}

// The body of the current setup step: welcome, profile, then design.
@Composable private fun stepContent(step: MutableIntState, adding: Boolean, name: MutableState<String>, askName: Boolean, person: MutableState<String>, sells: MutableState<Sells>, phone: MutableState<String>, email: MutableState<String>, address: MutableState<String>, code: MutableState<String>, business: Business, plan: PlanInfo, actions: Actions, template: MutableState<Template>, main: MutableState<String>, accent: MutableState<String>, gradient: MutableState<Boolean>, pay: MutableState<String>, logo: MutableState<String>, pad: PaddingValues) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxSize().padding(pad).padding(14.dp).verticalScroll(rememberScrollState())) {
        when (step.intValue) {
            // When adding a business, step 1 shows no welcome body.
            1 -> if (adding) Unit else SetupWelcome(actions) { step.intValue = 2 }
            2 -> SetupProfile(name, askName, person, sells, phone, email, address, code, adding) { step.intValue = 3 }
            else -> SetupDesign(template, main, accent, gradient, pay, logo, business, actions, plan, adding)
        }
    }
}
