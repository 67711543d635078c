/*
 * Serializable tax entry with a rate in basis points; compound taxes also tax simple ones.
 */
package com.lanvera.app.domain

import kotlinx.serialization.Serializable

@Serializable
data class AppliedTax(val id: String, val name: String, val rateBp: Int, val compound: Boolean = false)
