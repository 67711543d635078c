/*
 * Wraps a suspend block so that invoking it runs the block and returns its result.
 */
package com.lanvera.app.data

class RepositoryWriteBlock(private val block: suspend () -> Any?) {
    suspend operator fun invoke() = block()
}
