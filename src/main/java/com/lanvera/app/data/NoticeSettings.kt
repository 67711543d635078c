package com.lanvera.app.data

/**
 * With lead 3, DUE_SOON covers one to three days left.
 */
data class NoticeSettings(
    val off: Set<NoticeGroup> = emptySet(),
    val lead: Int = 3,          // how many days ahead to warn before it falls due
    val hour: Int = 8           // the hour to sound
)
