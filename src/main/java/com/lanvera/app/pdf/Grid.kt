package com.lanvera.app.pdf

/** A table to print: a title, the column heads, and the rows, with cells given as the words to
 *  print. */
class Grid(
    val title: String,
    val heads: List<String>,
    /** Each column's share of the width. */
    val shares: List<Float>,
    /** How many columns, ending at the last, are aligned to the right. */
    val right: Int,
    val rows: List<List<String>>,
)
