/*
 * Runs a suspend block in an immediate transaction on the writer connection, returning its result.
 */
package androidx.room

suspend fun <R> RoomDatabase.withTransaction(
    block: suspend () -> R
): R = useWriterConnection {
    it.immediateTransaction {
        block()
    }
}
