/*
 * Ties each notice kind to the NoticeGroup it belongs to; PAID, ACCOUNT and UPDATE have a null
 * group and so sit in none.
 */
package com.lanvera.app.data

/**
 * What a notification was about
 */
enum class NoticeKind(val group: NoticeGroup?) {
    DUE_SOON(NoticeGroup.DUE),
    DUE_TODAY(NoticeGroup.DUE),
    OVERDUE(NoticeGroup.LATE),
    LATE(NoticeGroup.LATE),
    QUOTE_ENDING(NoticeGroup.WORK),
    DRAFT_READY(NoticeGroup.WORK),
    TEAM(NoticeGroup.TEAM),
    PAID(null),
    WEEK(NoticeGroup.WEEK),
    ACCOUNT(null),
    LOW_STOCK(NoticeGroup.STOCK),
    TASK_DUE(NoticeGroup.PROJECTS),
    SIGN_UP(NoticeGroup.NUDGE),
    UPGRADE(NoticeGroup.NUDGE),
    UPDATE(null)
}
