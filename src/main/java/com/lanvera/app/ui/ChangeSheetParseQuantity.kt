/*
 * Adapts Money's quantity parsing to a plain (String) -> Long? function.
 */
package com.lanvera.app.ui

import com.lanvera.app.domain.Money

internal class ChangeSheetParseQuantity(private val money: Money) : (String) -> Long? {
    override fun invoke(value: String): Long? = money.parseQuantity(value)
}
