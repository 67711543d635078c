/*
 * Lists the groups of notices a user can switch off as a whole, each holding English title and
 * description text that the label and about getters pass through t.
 */
package com.lanvera.app.data

import com.lanvera.app.domain.t

/**
 * Categories of notices that can be turned off as a whole
 */
enum class NoticeGroup(val en: String, val aboutEn: String) {
    DUE("Invoices coming due", "Before the due date and on the day"),
    LATE("Late invoices", "The day after, and again after a week"),
    WORK("Drafts and quotes", "Repeat invoices that are ready, and quotes about to expire"),
    TEAM("Team activity", "When someone else issues an invoice or records a payment"),
    STOCK("Stock running low", "When an item reaches the level you set"),
    PROJECTS("Project tasks", "On the day a task is due"),
    WEEK("Weekly summary", "On Mondays: what came in, and what is still owed"),
    NUDGE("Account and packs", "Reminders to create an account, and what the packs add");

    /**
     * Computed on every read rather than stored, so each access calls t again.
     */
    val label get() = t(en)
    val about get() = t(aboutEn)
}
