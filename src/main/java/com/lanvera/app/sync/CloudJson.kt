package com.lanvera.app.sync

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy

/**
 * The JSON of the backend's tables and answers: snake_case column names (org_id, synced_at ...)
 * for the camelCase fields, unknown columns ignored, defaults written out.
 */
@OptIn(ExperimentalSerializationApi::class)
val cloudJson = Json {
    namingStrategy = JsonNamingStrategy.SnakeCase
    ignoreUnknownKeys = true
    encodeDefaults = true
}
