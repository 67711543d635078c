package com.lanvera.app.domain

/** A tax and the amount it comes to. */
data class TaxLine(val tax: AppliedTax, val amount: Long)
