/*
 * Converts between tblSync objects and rows of the Sync table in SQLite. Writes go through
 * ContentValues built by getCvForInsertion, and reads go through parseCursorForAllFields. The
 * Context-taking methods open a database through DataBaseAdapter and close it before they return,
 * while the SQLiteDatabase-taking getCount leaves its handle to the caller. Both insert-or-update
 * methods count rows with the same SyncID inside a transaction on one handle to choose between
 * update and insert. Dates are stored as strings produced by Setting.getDateTimeString and read
 * back with Setting.getDateTime.
 */
package com.talsavex.nusratfatehalikhan.DB.Tables

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.talsavex.nusratfatehalikhan.DB.DataBaseAdapter
import com.talsavex.nusratfatehalikhan.utils.Setting
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * One row of the Sync table, where SyncID 0 marks an object whose key has not been chosen yet, as
 * getCvForInsertion(obj) shows.
 */
data class tblSync(
    @SerializedName("SyncID")
    var SyncID: Int = 0,

    @SerializedName("SyncDate")
    var SyncDate: Date? = null,

    @SerializedName("IsFirstSync")
    var IsFirstSync:Boolean? =null

) {

    companion object {

        val tableName = "Sync"

        val key_SyncID_Int_PrimaryKey = "SyncID"
        val key_SyncDate_Date = "SyncDate"
        val key_IsFirstSync_Boolean="IsFirstSync"


        /**
         * Unlike the object overload, this one puts SyncID even when it is 0, so a row is written
         * with key 0 instead of letting the database supply one.
         */
        fun getCvForInsertion(SyncID: Int, SyncDate: Date, IsFirstSync: Boolean): ContentValues {
            val cv = ContentValues()
            cv.put(key_SyncID_Int_PrimaryKey, SyncID)
            cv.put(key_SyncDate_Date, Setting.getDateTimeString(SyncDate))
            cv.put(key_IsFirstSync_Boolean,IsFirstSync)
            return cv
        }


        fun getCvForInsertion(obj: tblSync): ContentValues {
            val cv = ContentValues()

            // A SyncID of 0 leaves the key column out, so on insert the database supplies the key
            // value itself.
            if (obj.SyncID != 0) {
                cv.put(key_SyncID_Int_PrimaryKey, obj.SyncID)
            }

            cv.put(key_SyncDate_Date, Setting.getDateTimeString(obj.SyncDate))
            // A null IsFirstSync is stored as NULL, and parseCursorForAllFields later reads that
            // back as false because getInt on NULL yields 0.
            cv.put(key_IsFirstSync_Boolean, obj.IsFirstSync)

            return cv
        }


        fun getCount(context: Context, uniqueID: Int): Int {
            val db = DataBaseAdapter.getDataBaseReadable(context)
            try {
                return getCount(db, uniqueID)
            } finally {
                db.close()
            }
        }

        /**
         * COUNT(*) always returns exactly one row, so moveToFirst succeeds and count is 0 when no
         * row has this key.
         */
        fun getCount(db: SQLiteDatabase, uniqueID: Int): Int {
            val c: Cursor

            c = db.rawQuery(
                "SELECT COUNT (*) FROM " + tableName
                        + " WHERE " + key_SyncID_Int_PrimaryKey + " = " + uniqueID,
                null
            )
            c.moveToFirst()
            val count = c.getInt(0)
            c.close()
            return count
        }


        fun insertOrUpdateArray(context: Context, arr: List<tblSync>) {
            val db: SQLiteDatabase
            db = DataBaseAdapter.getDataBaseWritable(context)

            for (obj in arr) {
                val cv = getCvForInsertion(obj)

                // Each object gets its own transaction, so if a later object throws, the earlier
                // ones stay committed.
                db.beginTransaction()
                try {
                    // For an object with SyncID 0, the count is usually 0, so it is inserted
                    // without a key column and gets a new key.
                    if (getCount(db, obj.SyncID) > 0) {
                        db.update(
                            tableName,
                            cv,
                            key_SyncID_Int_PrimaryKey + " = " + obj.SyncID,
                            null
                        )
                    } else {
                        db.insert(tableName, null, cv)
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            db.close()
        }


        // id is the existing key or the auto generated key of the inserted row
        fun insertOrUpdateObject(context: Context, obj: tblSync): tblSync {
            var id: Long = 0
            val db = DataBaseAdapter.getDataBaseWritable(context)
            val cv = getCvForInsertion(obj)
            db.beginTransaction()
            try {
                if (getCount(db, obj.SyncID) > 0) {
                    db.update(
                        tableName,
                        cv,
                        key_SyncID_Int_PrimaryKey + " = " + obj.SyncID,
                        null
                    )
                    // An update keeps the caller's key, while an insert returns the new row id,
                    // and getObjectById below uses either one to read the row back.
                    id = obj.SyncID.toLong()
                } else {
                    id = db.insert(tableName, null, cv)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
            // Rereading returns the row as stored, including the key that was assigned on insert
            // and the date after its round trip through the string format.
            return getObjectById(context, id.toInt())!!
        }


        fun getObjectById(context: Context, primaryKeyID: Int): tblSync? {
            var obj: tblSync? = null
            val db = DataBaseAdapter.getDataBaseReadable(context)
            try {
                db.beginTransaction()
                try {
                    val c = db.rawQuery(
                        "select * from " + tableName
                                + " where " + key_SyncID_Int_PrimaryKey + " = " + primaryKeyID, null
                    )
                    // firstOrNull yields null when no row has this key, and the cursor is already
                    // closed by the parser.
                    obj = parseCursorForAllFields(c).firstOrNull()
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return obj
        }

        // Returns the number of rows deleted
        fun deleteObjectById(context: Context, primaryKeyID: Int): Any {
            var result = 0
            val db = DataBaseAdapter.getDataBaseWritable(context)
            try {
                db.beginTransaction()
                try {
                    result = db.delete(
                        tableName,
                        key_SyncID_Int_PrimaryKey + " = " + primaryKeyID,
                        null
                    )
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return result
        }

        /**
         * The sql is run as given, and each row must have the SyncID, SyncDate and IsFirstSync
         * columns because the parser looks them up by name.
         */
        fun getListBySQL(context: Context, sql: String): ArrayList<tblSync> {
            var arr: ArrayList<tblSync> = ArrayList()
            val db = DataBaseAdapter.getDataBaseReadable(context)
            try {
                db.beginTransaction()
                try {
                    val c = db.rawQuery(sql, null)
                    arr = parseCursorForAllFields(c)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return arr
        }

        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblSync> {
            val list: ArrayList<tblSync> = arrayListOf()
            //        NOTE :: Always close your cursor. otherwise you will get a cursor window exception.

            try {
                // From the initial before-first position, this moves to the first row and returns
                // false on an empty result, which yields an empty list.
                if (cursor.moveToNext()) {
                    while (!cursor.isAfterLast) {
                        val obj = tblSync()

                        obj.SyncID = cursor.getInt(
                            cursor.getColumnIndex(key_SyncID_Int_PrimaryKey)
                        )
                        obj.SyncDate = Setting.getDateTime(
                            cursor.getString(cursor.getColumnIndex(key_SyncDate_Date))
                        )
                        // Any non-zero stored value becomes true, so 1 maps to true and 0 or NULL
                        // maps to false.
                        obj.IsFirstSync = cursor.getInt(
                            cursor.getColumnIndex(key_IsFirstSync_Boolean)
                        ) != 0



                        list.add(obj)
                        cursor.moveToNext()
                    }
                }
            } finally {
                // The cursor is closed here even on success, so callers must not use it after
                // passing it in.
                cursor.close()
            }
            return list
        }


        fun getLatestEntry(context: Context): tblSync? {
            val db = DataBaseAdapter.getDataBaseReadable(context)
            var result : tblSync? = null
            db.beginTransaction()

            try {
                // Latest means the highest SyncID, not the newest SyncDate, so a row with key 5
                // and an older date still wins over key 4.
                val query = "select * from " + tableName + " ORDER BY " + key_SyncID_Int_PrimaryKey + " DESC LIMIT 1"
                val cursor = db.rawQuery(query, null)
                result = parseCursorForAllFields(cursor).firstOrNull()

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
            return result
        }


    }


}
