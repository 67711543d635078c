package com.lanvera.app.ui

// Topics with their English labels.
internal enum class Topic(val en: String) {
    /**
     * Declaration order fixes the ordinals: Idea is 0, Problem 1, Praise 2.
     */
    IDEA("Idea"),
    PROBLEM("Problem"),
    PRAISE("Praise"),
}
