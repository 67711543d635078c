/*
 * Holds a client's contact, tax and address details as one serializable value.
 */
package com.lanvera.app.data

import kotlinx.serialization.Serializable

/**
 * Every field defaults to empty, so decoding accepts input missing any of them.
 */
@Serializable
data class ClientSnapshot(
    val name: String = "",
    val contactPerson: String = "",
    val email: String = "",
    val phone: String = "",
    val address: String = "",
    val taxId: String = "",
    val shippingAddress: String = "",
)
