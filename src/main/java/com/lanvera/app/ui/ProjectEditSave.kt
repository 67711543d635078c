/*
 * Saves the project edit form by copying the starting project with the values held in the form's
 * state holders, then leaves the editor. Fields not taken from the form keep the values they had
 * in start.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Project
import com.lanvera.app.data.Work
import com.lanvera.app.domain.ProjectStatus
import java.time.LocalDate

internal class ProjectEditSave(
    private val work: Work,
    private val start: Project,
    private val from: LocalDate?,
    private val to: LocalDate?,
    private val nav: Nav,
    private val existing: Project?,
    private val id: String,
    private val nameState: MutableState<String>,
    private val clientState: MutableState<String?>,
    private val statusState: MutableState<ProjectStatus>,
    private val aboutState: MutableState<String>,
    private val currencyState: MutableState<String>,
    private val budgetState: MutableState<Long?>,
    private val rateState: MutableState<Long?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
            // from, budget and rate must be set before this runs, because a null in any of them
            // throws before anything is saved. Only the description is trimmed, so the name is
            // stored exactly as typed.
            work.saveProject(
                start.copy(
                    name = nameState.value,
                    clientId = clientState.value,
                    status = statusState.value, description = aboutState.value.trim(),
                    startOn = from!!, dueOn = to,
                    currency = currencyState.value,
                    budget = budgetState.value!!, rate = rateState.value!!))
            nav.back()
            // A newly created project opens right after saving.
            if (existing == null) nav.open("project/$id")
    }
}
