package com.lanvera.app.domain

/** Where the money stands: paid, waiting and overdue amounts. */
data class Standing(val paid: Long, val waiting: Long, val overdue: Long) {
    /**
     * Sum of all three amounts; e.g. 500 paid, 200 waiting, 100 overdue gives 800.
     */
    val total get() = paid + waiting + overdue
}
