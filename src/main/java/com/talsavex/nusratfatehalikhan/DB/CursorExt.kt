/*
 * Extension functions that read a Cursor column by name and throw when the column doesn't exist;
 * getStringOrNull returns null for a SQL NULL value.
 */
package com.talsavex.nusratfatehalikhan.DB

import android.database.Cursor

fun Cursor.getStringOrNull(columnName: String): String? {
    val columnIndex = getColumnIndexOrThrow(columnName)
    return if (isNull(columnIndex)) null else getString(columnIndex)
}

fun Cursor.getString(columnName: String): String {
    val columnIndex = getColumnIndexOrThrow(columnName)
    return if (isNull(columnIndex)) null!! else getString(columnIndex)!!
}
