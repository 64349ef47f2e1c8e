/*
 * Runs func inside a transaction, committing it only if func returns without throwing.
 */
package kotlinx.android.database

import android.database.sqlite.SQLiteDatabase

inline fun SQLiteDatabase.inTransaction(func: (SQLiteDatabase) -> Unit) {
    beginTransaction()
    try {
        func(this)
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}
