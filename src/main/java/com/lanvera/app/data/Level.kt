package com.lanvera.app.data

/** Quantity of one item at one place, in thousandths. */
data class Level(val itemId: String, val placeId: String, val quantityMilli: Long)
