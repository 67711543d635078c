/*
 * Runs the welcome flow and the three-step business setup. WelcomePage picks a screen from a page
 * number, and the setup helpers draw the fields of one step and move between steps. A shared
 * MutableIntState holds the current step: going back lowers it or closes the flow at step 1, and
 * continuing raises it until step 3, where finishing passes the business to setupSteady inside
 * actions.run. Each field writes straight into its own MutableState. The holder name is capped,
 * and templates with extras are checked against the plan. A chosen picture is loaded and encoded
 * off the main thread before it is stored as a string.
 */
package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.lanvera.app.Graph
import com.lanvera.app.share.Pictures
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.lanvera.app.data.Business
import com.lanvera.app.data.Cloud
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.domain.Sells
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.t

// Pages of the welcome flow: -1 intro, 0 start, 9 sign-in, anything else the guided setup.
@Composable
internal fun WelcomePage(graph: Graph, intro: MutableState<Boolean>, step: MutableIntState, cloud: State<Cloud>, page: Int) {
    // The start and sign-in pages only write new values into step. Which page shows next depends
    // on how the caller turns step into page.
    when (page) {
        -1 -> Intro {
            // The flag is saved in prefs so the intro stays seen later, and clearing intro leaves
            // it now.
            graph.prefs.introSeen = true
            intro.value = false
        }
        0 -> WelcomeStart(
            problem = cloud.value.problem,
            onSetup = { step.intValue = 1 },
            onSignIn = { step.intValue = 9 },
        )
        // Signed in: offer to set up or join a business; otherwise ask to sign in first.
        9 -> Screen("", { step.intValue = 0 }) { pad ->
            if (cloud.value.session != null && !cloud.value.needsSignIn) FormColumn(pad) { JoinPanel { step.intValue = 1 } }
            else SignIn(cloud = cloud, pad = pad)
        }
        else -> Setup(startStep = 1, adding = false, onClose = { step.intValue = 0 })
    }
}

internal fun SemanticsPropertyReceiver.setupTitle(step: MutableIntState) {
    // Reads intValue, so the description follows the live step, for example "Step 2 of 3". The 3
    // matches the last step in advanceSetup.
    contentDescription = t("Step {0} of 3", step.intValue)
}

// Slides forward or backward depending on whether the step grows or shrinks.
internal fun AnimatedContentTransitionScope<Int>.setupTransition(): ContentTransform {
    // Going from 1 to 2 is forward. The new step slides in from a third of its width to the right,
    // and the old one slides out a third to the left. Going from 2 to 1 mirrors this. The fade-out
    // (180 ms) is shorter than the fade-in (300 ms), so the old content clears first while both
    // slide for 380 ms.
    val forward = targetState > initialState
    val enter = slideInHorizontally(tween(380)) { if (forward) it / 3 else -it / 3 } + fadeIn(tween(300))
    val leave = slideOutHorizontally(tween(380)) { if (forward) -it / 3 else it / 3 } + fadeOut(tween(180))
    return enter.togetherWith(leave)
}

private fun setupNameChanged(name: MutableState<String>, value: String) {
    name.value = value
}
private fun setupHolderChanged(person: MutableState<String>, value: String) {
    // Longer input is cut without notice, so pasting 100 characters keeps the first 80.
    person.value = value.take(80)
}
private fun setupSellsChanged(sells: MutableState<Sells>, value: Sells) {
    sells.value = value
}
private fun setupPhoneChanged(phone: MutableState<String>, value: String) {
    phone.value = value
}
private fun setupEmailChanged(email: MutableState<String>, value: String) {
    email.value = value
}
private fun setupAddressChanged(address: MutableState<String>, value: String) {
    address.value = value
}
private fun setupCurrencyChanged(currency: MutableState<String>, value: String) {
    currency.value = value
}
// Templates with extras need a plan that opens them; otherwise the user gets a hint instead.
private fun setupTemplateChanged(plan: PlanInfo?, actions: Actions, template: MutableState<Template>, it: Template) {
    // A null plan makes the test true, so any template with extra above 0 is refused and only the
    // hint is shown. The template state keeps its old value, and the chip stays on the previous
    // choice. A template with extra 0 is always accepted.
    if (it.extra > 0 && plan?.opens(it) != true) actions.say(packHint(plan, it)) else template.value = it
}
/**
 * All three values are written together. The palette chip passes the current blend, and the switch
 * passes the current colours, so each control changes only its own part.
 */
private fun setupColorsChanged(main: MutableState<String>, accent: MutableState<String>, blend: MutableState<Boolean>, mainHex: String, accentHex: String, gradient: Boolean) {
    main.value = mainHex
    accent.value = accentHex
    blend.value = gradient
}
private fun setupLogoChanged(logo: MutableState<String>, value: String) {
    logo.value = value
}
private fun setupPayChanged(pay: MutableState<String>, value: String) {
    pay.value = value
}

internal fun backSetup(onClose: () -> Unit, step: MutableIntState) {
    // At step 1, onClose runs instead of going down to 0. From WelcomePage that sets step back to
    // 0, the start page.
    if (step.intValue > 1) step.intValue = step.intValue - 1 else onClose()
}

private fun advanceSetup(actions: Actions, step: MutableIntState, graph: Graph, person: MutableState<String>, business: Business) {
    // Steps 1 and 2 move ahead by one. At step 3 the step is not raised, and the finish work runs
    // through actions.run.
    if (step.intValue < 3) step.intValue = step.intValue + 1
    else actions.run { setupSteady(graph, person, business) }
}

@Composable
internal fun setupBottomBar(actions: Actions, step: MutableIntState, person: MutableState<String>, graph: Graph, business: Business, name: MutableState<String>) {
    // The button is disabled while the name is blank or actions is busy. So no step can be passed
    // without a name, and a second tap during the finish work does nothing.
    BottomAction(
        label = if (step.intValue == 3) t("Finish") else t("Continue"),
        enabled = name.value.isNotBlank() && !actions.busy,
    ) { advanceSetup(actions, step, graph, person, business) }
}

/** The fields of one setup step: 1 the business, 2 its look, 3 how clients pay. */
@Composable
internal fun setupFormFields(
    step: Int, adding: Boolean, name: MutableState<String>, askName: Boolean, person: MutableState<String>,
    sells: MutableState<Sells>, phone: MutableState<String>, email: MutableState<String>,
    address: MutableState<String>, currency: MutableState<String>, business: Business, plan: PlanInfo?,
    actions: Actions, template: MutableState<Template>, main: MutableState<String>,
    accent: MutableState<String>, blend: MutableState<Boolean>, pay: MutableState<String>,
    logo: MutableState<String>, column: ColumnScope,
) = with(column) {
    // Any step other than 1 or 2 falls to the payment fields.
    when (step) {
        1 -> {
            Text(if (adding) t("Tell us about this business") else t("Tell us about your business"), style = MaterialTheme.typography.headlineSmall)
            Hint(t("This goes at the top of your invoices. Only the name is needed now."))
            Field(t("Business name"), name.value, capitalization = KeyboardCapitalization.Words) { setupNameChanged(name, it) }
            // The holder field shows only when askName is set. Otherwise person keeps whatever
            // value it already has.
            if (askName) Field(
                t("Your name"), person.value, hint = t("So we know how to greet you. Also shown on receipts you record."),
                capitalization = KeyboardCapitalization.Words,
            ) { setupHolderChanged(person, it) }
            Chips(Sells.entries, sells.value, { it.label }) { setupSellsChanged(sells, it) }
            Field(t("Phone"), phone.value, keyboard = KeyboardType.Phone) { setupPhoneChanged(phone, it) }
            Field(t("Email"), email.value, keyboard = KeyboardType.Email) { setupEmailChanged(email, it) }
            Field(t("Address"), address.value, lines = 2) { setupAddressChanged(address, it) }
            CurrencyField(t("Currency"), currency.value) { setupCurrencyChanged(currency, it) }
        }
        2 -> {
            Text(t("Give it its own look"), style = MaterialTheme.typography.headlineSmall)
            Hint(t("You can change this at any time."))
            Chips(Template.entries, template.value, { it.label }) { setupTemplateChanged(plan, actions, template, it) }
            // The selected palette is the first one whose main and accent match the current
            // colours. If no palette matches, nothing is selected and the null label is blank. A
            // null tap is ignored.
            Chips<Triple<String, String, String>?>(PALETTES, PALETTES.firstOrNull { it.second == main.value && it.third == accent.value }, { it?.first ?: "" }) {
                if (it != null) setupColorsChanged(main, accent, blend, it.second, it.third, blend.value)
            }
            SwitchRow(t("Blend the two colours"), checked = blend.value) { setupColorsChanged(main, accent, blend, main.value, accent.value, it) }
            PictureChoice(t("Logo"), logo.value, t("Optional. A square or wide picture works best."), actions) { setupLogoChanged(logo, it) }
            // Lives right under the pictures it would change.
            DesignPreview(business)
        }
        else -> {
            Text(t("How do clients pay you?"), style = MaterialTheme.typography.headlineSmall)
            Hint(t("This is printed on every invoice so clients know where to send the money."))
            Field(t("Payment details"), pay.value, hint = PAY_HINT, lines = 6) { setupPayChanged(pay, it) }
        }
    }
}

/** What a design outside the plan needs: the pack that opens it, when one is known. */
private fun packHint(plan: PlanInfo?, design: Template): String =
    plan?.packFor(design)?.let { t("The {0} design comes with the {1} pack.", design.label, it) }
        ?: t("The {0} design comes with a pack.", design.label)

/**
 * A getter, so t runs on every read instead of once.
 */
private val PAY_HINT get() = t("For example the bank, the account name and number, or a mobile money number.")

/** A picture to choose, shown small once chosen, with a way to take it off again. */
@Composable
private fun PictureChoice(label: String, value: String, hint: String, actions: Actions, onChange: (String) -> Unit) {
    val pick = rememberPickImage { source ->
        actions.run {
            // Pictures.load, clear and encode run on Dispatchers.IO. A null from load skips the
            // let, so data is null.
            val data = withContext(Dispatchers.IO) { Pictures.load(source)?.let { Pictures.encode(Pictures.clear(it)) } }
            // onChange only ever gets a successfully encoded string. A failed read leaves the
            // current value and shows a message.
            if (data == null) actions.say(t("That picture could not be read.")) else onChange(data)
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // An empty value means no picture. Remove sets it back to empty, which brings back the
        // Choose link.
        if (value.isNotEmpty()) Initials(label, 48.dp, logo = value)
        Column(Modifier.weight(1f)) {
            Txt(label)
            Hint(hint)
        }
        if (value.isNotEmpty()) LinkText(t("Remove")) { onChange("") } else LinkText(t("Choose")) { pick() }
    }
}
