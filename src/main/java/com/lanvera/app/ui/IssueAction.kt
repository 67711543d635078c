/*
 * Calls repo.issue, then sets the shared sheet state to "send" and runs askNotify. Neither step
 * happens if issuing throws.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableState

import com.lanvera.app.data.Repository

class IssueAction(
    private val repo: Repository,
    private val id: String,
    private val askNotify: () -> Unit,
    private val sheet: MutableState<String>,
) {
    suspend operator fun invoke() {
        repo.issue(id)
        sheet.value = "send"
        askNotify()
    }
}
