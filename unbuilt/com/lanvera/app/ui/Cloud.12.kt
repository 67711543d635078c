/*
 * Runs a three-step setup flow for a business, showing one screen at a time: basics, what the
 * business sells, then appearance. Setup keeps every field value in remembered state and passes
 * each value down with a setter lambda, so the step screens only show values and report edits. A
 * segmented progress bar mirrors the current step. AnimatedContent swaps the screens with a slide
 * whose direction follows whether the step number rose or fell.
 */
package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import com.lanvera.app.data.Business
import com.lanvera.app.data.PlanInfo

/**
 * The adding and askName flags go only to the basics step. Business, plan and actions go only to
 * the appearance step, and business is also read once for the starting appearance values.
 */
@Composable
fun Setup(
    adding: Boolean,
    askName: Boolean,
    business: Business,
    plan: PlanInfo,
    actions: Actions,
) {
    // Zero-based step index: 0 shows the basics screen, 1 the sells screen, and any other value
    // the appearance screen.
    var step by remember { mutableIntStateOf(0) }
    // Entries live here rather than inside the step screens because AnimatedContent drops an
    // outgoing screen from composition, so state kept there would be lost when moving between
    // steps.
    var name by remember { mutableStateOf("") }
    var person by remember { mutableStateOf("") }
    var sells by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    // These values start from the business record, but remember reads them only on first
    // composition, so a later change to business does not reset them.
    var currency by remember { mutableStateOf(business.currencyCode) }
    var template by remember { mutableStateOf(business.template) }
    var main by remember { mutableStateOf(business.primaryColor) }
    var accent by remember { mutableStateOf(business.accentColor) }
    var blend by remember { mutableStateOf(business.colorBlend) }
    var pay by remember { mutableStateOf(business.paymentColor) }
    var logo by remember { mutableStateOf(0) }

    // The Scaffold padding is applied and then marked consumed, so children that handle window
    // insets do not add the same space again.
    Scaffold { pad ->
        Column(modifier = Modifier.fillMaxSize().padding(pad).consumeWindowInsets(pad)) {
            // Step progress; each segment's fill animates as the step advances.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                    .clearAndSetSemantics { stateDescription = "Step ${step + 1} of 3" },
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A segment is full only for steps already passed. At step 1, segment 0 targets 1f
                // while segments 1 and 2 target 0f.
                repeat(3) { i ->
                    val full by animateFloatAsState(
                        if (i < step) 1f else 0f, tween(450), label = "step",
                    )
                    Box(
                        modifier = Modifier.weight(1f).height(6.dp).clip(CircleShape)
                            .background(MaterialTheme.colorScheme.surfaceContainerHighest),
                    ) {
                        // fillMaxWidth(full) sizes the fill to the animated fraction of its track,
                        // moving between 0 and 1 over 450 ms.
                        Box(
                            modifier = Modifier.fillMaxWidth(full).fillMaxHeight()
                                .background(MaterialTheme.colorScheme.primary, CircleShape),
                        )
                    }
                }
            }
            // The slide offset is one eighth of the content width. On a 400 px wide screen the
            // incoming step starts 50 px to the side, and its fade finishes after 150 ms of the
            // 200 ms slide.
            AnimatedContent(
                targetState = step,
                transitionSpec = {
                    // Advancing enters from the right, going back from the left; the direction
                    // is decided by the step change.
                    if (targetState > initialState) {
                        (slideInHorizontally(tween(200)) { it / 8 } + fadeIn(tween(150))) togetherWith
                            (slideOutHorizontally(tween(200)) { -it / 8 } + fadeOut(tween(150)))
                    } else {
                        (slideInHorizontally(tween(200)) { -it / 8 } + fadeIn(tween(150))) togetherWith
                            (slideOutHorizontally(tween(200)) { it / 8 } + fadeOut(tween(150)))
                    }
                },
                label = "setup",
            ) { activeStep -> when (activeStep) {
                0 -> BasicsStep(
                    adding = adding,
                    askName = askName,
                    name = name, onName = { name = it },
                    person = person, onPerson = { person = it },
                    phone = phone, onPhone = { phone = it },
                    email = email, onEmail = { email = it },
                    address = address, onAddress = { address = it },
                    currency = currency, onCurrency = { currency = it },
                )
                1 -> SellsStep(sells = sells, onSells = { sells = it })
                else -> AppearanceStep(
                    business = business,
                    plan = plan,
                    actions = actions,
                    template = template, onTemplate = { template = it },
                    main = main, onMain = { main = it },
                    accent = accent, onAccent = { accent = it },
                    blend = blend, onBlend = { blend = it },
                    pay = pay, onPay = { pay = it },
                    logo = logo, onLogo = { logo = it },
                )
            } }
        }
    }
}
