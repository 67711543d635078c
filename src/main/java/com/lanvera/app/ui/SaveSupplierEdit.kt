/*
 * Builds the updated supplier from the edit form's state holders, saves it through work, and then
 * leaves the screen.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Supplier
import com.lanvera.app.data.Work

internal suspend fun saveSupplierEdit(
    work: Work,
    device: Device,
    start: Supplier,
    existing: Supplier?,
    nav: Nav,
    id: String,
    name: MutableState<String>,
    person: MutableState<String>,
    phone: MutableState<String>,
    email: MutableState<String>,
    address: MutableState<String>,
    taxId: MutableState<String>,
    notes: MutableState<String>,
) {
    // Fields the form does not edit are kept from start; the name is stored as typed, while the
    // other text fields are trimmed.
    work.saveSupplier(
        start.copy(
            name = name.value,
            contactPerson = person.value.trim(),
            phone = device.phone(phone.value),
            email = email.value.trim(),
            address = address.value.trim(),
            taxId = taxId.value.trim(),
            notes = notes.value.trim(),
        ),
    )
    // A new supplier (existing is null) returns its id to the caller, while an edit simply goes
    // back.
    if (existing == null) nav.finishWith("supplier", id) else nav.back()
}
