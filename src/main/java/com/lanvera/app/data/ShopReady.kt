package com.lanvera.app.data

import kotlinx.serialization.json.JsonObject

/** The shop's readiness answer (GET /functions/v1/i/ready), kept as the object the server sends. */
typealias ShopReady = JsonObject
