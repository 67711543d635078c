/*
 * Every implementation must supply Frame, Home, Documents and Clients. Frame receives the screen
 * body as a composable lambda to wrap, and YourData alone has a default.
 */
package com.lanvera.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanvera.app.data.Business
import com.lanvera.app.data.Client

// Device-specific renderings of the shared screens.
interface Desk {

    @Composable
    fun Frame(nav: Nav, business: Business, title: String?, content: @Composable () -> Unit)

    @Composable
    fun Home(nav: Nav, business: Business)

    @Composable
    fun Documents(nav: Nav, type: String)

    /**
     * Callers pass per-client amount and detail functions rather than precomputed values.
     */
    @Composable
    fun Clients(
        nav: Nav,
        clients: List<Client>,
        amount: (Client) -> Long,
        detail: (Client) -> String,
        modifier: Modifier,
    )

    // Shows nothing unless a desk overrides it.
    @Composable
    fun YourData() {}
}
