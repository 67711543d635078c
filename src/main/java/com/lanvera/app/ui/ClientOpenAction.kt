package com.lanvera.app.ui

import com.lanvera.app.data.Client

// Opens the detail view of the given client.
class ClientOpenAction(private val nav: Nav, private val c: Client) : () -> Unit { override fun invoke() { nav.client(c.id) } }
