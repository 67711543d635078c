package com.lanvera.app.domain

/** A financial summary over invoices, payments and spending. */
data class Report(
    val invoiced: Long,
    val received: Long,
    val taxCharged: Long,
    val outstanding: Long,
    val overdue: Long,
    val overdueCount: Int,
    val ageing: List<Pair<String, Long>>,
    val topClients: List<Pair<String, Long>>,
    val topItems: List<Pair<String, Long>>,
    val credited: Long = 0,
    val debited: Long = 0,
    val refunded: Long = 0,
    val withheld: Long = 0,
    val spent: Long = 0,
    val taxSpent: Long = 0,
    val taxCredited: Long = 0,
    val taxes: List<Pair<String, Long>> = emptyList(),
    val methods: List<Pair<String, Long>> = emptyList(),
    val spending: List<Pair<String, Long>> = emptyList(),
    val invoices: Int = 0,
    val returned: Long = 0,
) {
    /** Invoiced amounts net of credit notes, plus debit notes. */
    val earned: Long get() = invoiced - credited + debited

    /** Net cash: received, less refunds and spending, plus returns. */
    val cash: Long get() = received - refunded - spent + returned

    /** Cash laid out: spending and refunds, less returns. */
    val paidOut: Long get() = spent + refunded - returned
}
