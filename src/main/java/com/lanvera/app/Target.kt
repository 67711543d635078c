package com.lanvera.app

/**
 * A business, if any, and a route.
 */
data class Target(val business: String?, val route: String)
