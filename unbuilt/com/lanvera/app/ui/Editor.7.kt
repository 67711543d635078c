package com.lanvera.app.ui

import androidx.compose.runtime.MutableState
import com.lanvera.app.data.Document
import com.lanvera.app.domain.LineItem

// This file holds one section of the Editor screen's code: the click and selection handlers for
// the client and service pickers, and the helpers that remove or save a line item on a document.
// Members used here but declared elsewhere in the file:
//   private fun choose(vm: EditorViewModel, business: Business, c: Client)
//   private fun addService(vm: EditorViewModel, s: Service)
private fun onNewClientClick(nav: Nav, picking: MutableState<String>) {
    picking.value = ""
    nav.editClient()
}

private fun onClientPicked(picking: MutableState<String>, vm: EditorViewModel, business: com.lanvera.app.data.Business, it: com.lanvera.app.data.Client) {
    picking.value = ""
    choose(vm, business, it)
}

private fun onNewServiceClick(nav: Nav, picking: MutableState<String>) {
    picking.value = ""
    nav.editService()
}

private fun onServicePicked(picking: MutableState<String>, vm: EditorViewModel, it: com.lanvera.app.data.Service) {
    picking.value = ""
    addService(vm, it)
}

private fun removeItemFromDocument(item: LineItem, x: Document): Document {
    // Drops every item sharing the id, not only the first; with no match the copy holds the same
    // items.
    val items = x.items.filter { it.id != item.id }
    return x.copy(items = items)
}

private fun onRemoveItem(vm: EditorViewModel, editing: MutableState<LineItem?>, item: LineItem) {
    editing.value = null; vm.change { x -> removeItemFromDocument(item, x) }
}

// Replaces the item with the same id, or appends it when the document has none.
private fun replaceOrAddItem(saved: LineItem, x: Document): Document {
    // A match is replaced where it stands, so item order is kept, and every item sharing that id
    // becomes the saved one.
    val items = if (x.items.any { it.id == saved.id }) x.items.map { if (it.id == saved.id) saved else it } else x.items + saved
    return x.copy(items = items)
}

private fun onSaveItem(vm: EditorViewModel, editing: MutableState<LineItem?>, saved: LineItem) {
    // Clears the item under edit, then applies the save through the view model's change.
    editing.value = null; vm.change { x -> replaceOrAddItem(saved, x) }
}
