/*
 * Renders one setup step as a composable form column with empty padding, forwarding the step
 * number and all form state to setupFormFields. The caller's MutableState holders are passed
 * through unchanged, so the caller and the field builder share the same state objects.
 */
package com.lanvera.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Business
import com.lanvera.app.data.PlanInfo
import com.lanvera.app.domain.Sells
import com.lanvera.app.domain.Template

// Content of one setup step: a form column holding the fields for the given step.
@Composable
fun AnimatedContentScope.setupFormColumn(
    adding: Boolean, name: MutableState<String>, askName: Boolean, person: MutableState<String>,
    sells: MutableState<Sells>, phone: MutableState<String>, email: MutableState<String>,
    address: MutableState<String>, currency: MutableState<String>, business: Business, plan: PlanInfo?,
    actions: Actions, template: MutableState<Template>, main: MutableState<String>,
    accent: MutableState<String>, blend: MutableState<Boolean>, pay: MutableState<String>,
    logo: MutableState<String>, step: Int,
) = FormColumn(PaddingValues()) {
        // The unlabeled this passes the innermost receiver in scope inside the FormColumn lambda,
        // so the field builder draws into that scope.
        setupFormFields(step, adding, name, askName, person, sells, phone, email,
            address, currency, business, plan, actions, template, main, accent, blend, pay, logo, this)
    }
