package com.lanvera.app.domain

import java.time.LocalDate

/** What could be read off a bill; any field may be missing. */
data class Found(
    val total: Long? = null,
    val tax: Long = 0,
    val currency: String? = null,
    val date: LocalDate? = null,
    val supplier: String = "",
    val items: String = "",
    val reference: String = "",
    val method: Method? = null,
    val category: Spend? = null,
)
