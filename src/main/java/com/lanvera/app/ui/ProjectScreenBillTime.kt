/*
 * Bills the project's time through work.billTime, then opens the returned record's id in the
 * editor.
 */
package com.lanvera.app.ui

import com.lanvera.app.data.Work

internal class ProjectScreenBillTime(
    private val nav: Nav,
    private val work: Work,
    private val id: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
            nav.edit(work.billTime(id).id)
    }
}
