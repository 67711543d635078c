/*
 * Serializable business contact, tax and payment details; every field defaults to empty, so
 * missing fields decode as empty strings.
 */
package com.lanvera.app.data

import kotlinx.serialization.Serializable

@Serializable
data class BusinessSnapshot(val name: String = "", val email: String = "", val phone: String = "", val address: String = "", val website: String = "", val taxId: String = "", val paymentDetails: String = "", val registrationNo: String = "")
