/*
 * Four order statuses with no names or tones attached.
 */
package com.lanvera.app.domain

enum class OrderStatus { DRAFT, OPEN, DONE, VOID }
