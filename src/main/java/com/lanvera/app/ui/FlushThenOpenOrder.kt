package com.lanvera.app.ui

import com.lanvera.app.data.Order

// Pending edits are flushed before the saved order is opened.
suspend fun flushThenOpenOrder(vm: OrderViewModel, nav: Nav, o: Order) {
    // Awaited first, so if flush throws, the order is never opened.
    vm.flush()
    nav.order(o.id, true)
}
