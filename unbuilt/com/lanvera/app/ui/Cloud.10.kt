/*
 * Runs the first-run setup form and keeps every edited value in rememberSaveable state, so input
 * survives recomposition and saved-state restore. The caller owns the step number, and
 * AnimatedContent uses it to choose which of three pages is drawn. When adding is true, the text
 * fields start blank, sells starts at Both and the currency at "KM". Otherwise they are seeded
 * from the current business. The colours, the blend flag and the template always start from the
 * business or the plan. Each field's onChange writes straight into its local state.
 */
package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import com.lanvera.app.data.Business
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.domain.Sells
import com.lanvera.app.domain.Template
import com.lanvera.app.domain.t

/**
 * The first-run setup. Three short steps, one idea each.
 */
@Composable
fun Setup(
    business: Business,
    plan: PlanInfo,
    actions: Actions,
    step: Int,
    askName: Boolean,
    adding: Boolean = false,
) {
    // While adding, every field starts blank rather than echoing the
    // business already on this account.
    var name by rememberSaveable { mutableStateOf(if (adding) "" else business.name) }
    // The person's name never comes from the business, so it starts blank in both modes.
    var person by rememberSaveable { mutableStateOf("") }
    // The enum is saved by its name and rebuilt with valueOf, which turns it into a String that
    // the saved-state bundle can hold.
    var sells by rememberSaveable(
        stateSaver = Saver({ it.name }, { Sells.valueOf(it) }),
    ) { mutableStateOf(if (adding) Sells.Both else business.sells) }
    var phone by rememberSaveable { mutableStateOf(if (adding) "" else business.phone) }
    var email by rememberSaveable { mutableStateOf(if (adding) "" else business.email) }
    var address by rememberSaveable { mutableStateOf(if (adding) "" else business.address) }
    // A new business gets the fixed default "KM" instead of copying the current business's
    // currency.
    var currency by rememberSaveable { mutableStateOf(if (adding) "KM" else business.currency) }
    // Unlike the text fields, the colour choices ignore adding and always copy the current
    // business, so a new business starts with the same look.
    var main by rememberSaveable { mutableStateOf(business.accent) }
    var accent by rememberSaveable { mutableStateOf(business.accent2) }
    var blend by rememberSaveable { mutableStateOf(business.dualTone) }
    var pay by rememberSaveable { mutableStateOf(if (adding) "" else business.payInfo) }
    var logo by rememberSaveable { mutableStateOf(if (adding) "" else business.logo) }
    // The template this screen is chosen from, seeded from the plan.
    var template by rememberSaveable(
        stateSaver = Saver({ it.name }, { Template.valueOf(it) }),
    ) { mutableStateOf(plan.template) }

    // During a transition, s may be the outgoing step, so each page reads s and not step. A step
    // outside 1 to 3 renders an empty column.
    AnimatedContent(targetState = step) { s ->
        FormColumn {
            when (s) {
                // This page collects contact and trade details. Only the business name is
                // described to the user as required here.
                1 -> {
                    Text(
                        if (adding) t("Tell us about this business") else t("Tell us about your business"),
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    Hint(t("This goes at the top of your invoices. Only the name is needed now."))
                    Field(
                        t("Business name"),
                        name,
                        capitalization = KeyboardCapitalization.Words,
                        onChange = { name = it },
                    )
                    // The personal name field appears only when the caller asks for it. Otherwise
                    // person stays at its blank start value.
                    if (askName) {
                        Field(
                            t("Your name"),
                            person,
                            hint = t("So we know how to greet you. Also shown on receipts you record."),
                            capitalization = KeyboardCapitalization.Words,
                            onChange = { person = it },
                        )
                    }
                    SellsChoice(sells, { sells = it })
                    Field(
                        t("Phone"),
                        phone,
                        keyboard = KeyboardType.Phone,
                        onChange = { phone = it },
                    )
                    Field(
                        t("Email"),
                        email,
                        keyboard = KeyboardType.Email,
                        onChange = { email = it },
                    )
                    Field(
                        t("Address"),
                        address,
                        lines = 2,
                        onChange = { address = it },
                    )
                    CurrencyField(
                        t("Currency"),
                        currency,
                        onChange = { currency = it },
                    )
                }

                // This page shows a live preview built from the unsaved choices, not from the
                // stored business.
                2 -> {
                    Text(
                        t("Give it its own look"),
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    Hint(t("You can change this at any time."))
                    // If the tapped template is not in plan.templates, the template state keeps
                    // its previous value, and the only effect is the call to actions.showPlans().
                    TemplateChoice(
                        business,
                        plan,
                        {
                            // A template outside the plan opens the plans instead.
                            if (it in plan.templates) template = it else actions.showPlans()
                        },
                    )
                    // ColorChoices reports the main colour, the accent and the blend flag
                    // together. All three are written in one callback, so the preview never mixes
                    // an old and a new value.
                    ColorChoices(
                        main,
                        accent,
                        blend,
                        { newMain, newAccent, newBlend ->
                            main = newMain
                            accent = newAccent
                            blend = newBlend
                        },
                    )
                    // The logo held here, together with main, accent and blend, is layered onto a
                    // copy of the business for the preview below. The stored business itself is
                    // left unchanged.
                    PictureChoice(
                        t("Logo"),
                        logo,
                        t("Optional. A square or wide picture works best."),
                        onChange = { logo = it },
                    )
                    // Lives right under the pictures it would change.
                    DesignPreview(
                        business.copy(
                            accent = main,
                            accent2 = accent,
                            dualTone = blend,
                            logo = logo,
                        ),
                    )
                }

                // This page holds one free-text field. Its value starts blank when adding and
                // otherwise copies business.payInfo.
                3 -> {
                    Text(
                        t("How do clients pay you?"),
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    Hint(t("This is printed on every invoice so clients know where to send the money."))
                    // Six lines give room for multi-line payment details. The caller's step value,
                    // not this page, decides when setup moves on.
                    Field(
                        t("Payment details"),
                        pay,
                        hint = PAY_HINT,
                        lines = 6,
                        onChange = { pay = it },
                    )
                }

                else -> {}
            }
        }
    }
}
