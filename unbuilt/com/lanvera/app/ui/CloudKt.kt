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

import com.lanvera.app.Graph
import com.lanvera.app.data.Business
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.domain.Sells
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.t

// Pages of the welcome flow: -1 intro, 0 start, 9 sign-in, anything else the guided setup.
@Composable
private fun WelcomePage(graph: Graph, intro: MutableState<Boolean>, step: MutableIntState, cloud: State<Cloud>, page: Int) {
    when (page) {
        -1 -> Intro {
            // The intro is recorded as seen before it is hidden, so it is not shown again.
            graph.prefs.introSeen = true
            intro.value = false
        }
        0 -> WelcomeStart(
            problem = cloud.value.problem,
            onSetup = { step.intValue = 1 },
            onSignIn = { step.intValue = 9 },
        )
        9 -> Screen("", { step.intValue = 0 }) { pad -> SignIn(cloud = cloud, pad = pad) }
        else -> Setup(startStep = 1, adding = false, onClose = { step.intValue = 0 })
    }
}

private fun SemanticsPropertyReceiver.setupTitle(step: MutableIntState) {
    contentDescription = t("Step {0} of 3", step.intValue)
}

// Slides forward or backward depending on whether the step grows or shrinks.
private fun AnimatedContentTransitionScope<Int>.setupTransition(): ContentTransform {
    // Equal states count as backward. With width 300, a forward step enters from x=100 and leaves
    // towards x=-100.
    val forward = targetState > initialState
    val enter = slideInHorizontally(tween(380)) { if (forward) it / 3 else -it / 3 } + fadeIn(tween(300))
    // The old page fades out in 180 ms, before the new one finishes its 300 ms fade-in.
    val leave = slideOutHorizontally(tween(380)) { if (forward) -it / 3 else it / 3 } + fadeOut(tween(180))
    return enter.togetherWith(leave)
}

private fun setupNameChanged(name: MutableState<String>, it: String) {
    name.value = it
}
private fun setupHolderChanged(person: MutableState<String>, it: String) {
    // The holder name is cut to 80 characters, so longer pasted text is dropped silently.
    person.value = it.take(80)
}
private fun setupSellsChanged(sells: MutableState<Sells>, it: Sells) {
    sells.value = it
}
private fun setupPhoneChanged(phone: MutableState<String>, it: String) {
    phone.value = it
}
private fun setupEmailChanged(email: MutableState<String>, it: String) {
    email.value = it
}
private fun setupAddressChanged(address: MutableState<String>, it: String) {
    address.value = it
}
private fun setupCurrencyChanged(currency: MutableState<String>, it: String) {
    currency.value = it
}
// Templates with extras need a plan that opens them; otherwise the user gets a hint instead.
private fun setupTemplateChanged(plan: PlanInfo?, actions: Actions, template: MutableState<Template>, it: Template) {
    // A null plan counts as not opening the template. The selection stays unchanged while the hint
    // is shown.
    if (it.extra > 0 && plan?.opens(it) != true) actions.say(packHint(plan, it)) else template.value = it
}
private fun setupColorsChanged(main: MutableState<String>, accent: MutableState<String>, blend: MutableState<Boolean>, a: String, b: String, g: Boolean) {
    main.value = a
    accent.value = b
    blend.value = g
}
private fun setupLogoChanged(logo: MutableState<String>, it: String) {
    logo.value = it
}
private fun setupPayChanged(pay: MutableState<String>, it: String) {
    pay.value = it
}

private fun backSetup(onClose: () -> Unit, step: MutableIntState) {
    // Going back from step 1 closes setup rather than going to step 0.
    if (step.intValue > 1) step.intValue = step.intValue - 1 else onClose()
}

private fun advanceSetup(actions: Actions, step: MutableIntState, graph: Graph, person: MutableState<String>, business: Business) {
    // Step 3 is the last. Advancing from it runs finishSetup instead of moving to a step 4.
    if (step.intValue < 3) step.intValue = step.intValue + 1
    else actions.run { finishSetup(graph, person, business) }
}

@Composable
private fun setupBottomBar(actions: Actions, step: MutableIntState, person: MutableState<String>, graph: Graph, business: Business, name: MutableState<String>) {
    BottomAction(
        label = if (step.intValue == 3) t("Finish") else t("Continue"),
        enabled = name.value.isNotBlank() && !actions.busy,
    ) { advanceSetup(actions, step, graph, person, business) }
}
