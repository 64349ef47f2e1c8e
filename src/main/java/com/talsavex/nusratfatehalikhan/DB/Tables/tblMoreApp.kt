/*
 * Maps rows of the MoreApp SQLite table to and from tblMoreApp objects. The two getCvForInsertion
 * overloads turn an object into column/value pairs, and parseCursorForAllFields turns query rows
 * back into objects; every read method goes through it. The upsert methods call getCount on their
 * own open handle to choose between update and insert. Methods that take a Context open their
 * database through DataBaseAdapter and close it themselves, while the SQLiteDatabase overload of
 * getCount expects the caller to own an open handle.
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
 * Each property's SerializedName key is the same string as its column name. All defaults let
 * parseCursorForAllFields build an empty instance and fill it field by field.
 */
data class tblMoreApp(@SerializedName("MoreAppID") var ID: Int = 0, @SerializedName("Name") var Name: String? = null, @SerializedName("DevelperName") var DevelperName: String? = null, @SerializedName("IsActive") var IsActive: Boolean? = null, @SerializedName("AddDate") var AddDate: java.util.Date? = null, @SerializedName("LastModified") var LastModified: java.util.Date? = null) {
    companion object {

        public val tableName: String = "MoreApp"

        /**
         * Column names used in every query, ContentValues and cursor lookup here; they match the
         * SerializedName keys above.
         */
        val key_ID_Int_PrimaryKey: String = "MoreAppID"
        val key_Name_String: String = "Name"
        val key_DevelperName_String: String = "DevelperName"
        val key_IsActive_Boolean: String = "IsActive"
        val key_AddDate_Date: String = "AddDate"
        val key_LastModified_Date: String = "LastModified"

        fun getCvForInsertion(ID: Int, Name: String, DevelperName: String, IsActive: Boolean, AddDate: Date, LastModified: Date): ContentValues {
            var cv = ContentValues()
            cv.put(key_ID_Int_PrimaryKey, ID)
            cv.put(key_Name_String, Name)
            cv.put(key_DevelperName_String, DevelperName)
            cv.put(key_IsActive_Boolean, IsActive)
            // Dates are stored as text produced by Setting.getDateTimeString and read back with
            // Setting.getDateTime.
            cv.put(key_AddDate_Date, Setting.getDateTimeString(AddDate))
            cv.put(key_LastModified_Date, Setting.getDateTimeString(LastModified))
            return cv
        }

        /**
         * Unlike the overload above, this one takes nullable fields; a null String or Boolean
         * passed to ContentValues.put is written as SQL NULL.
         */
        fun getCvForInsertion(obj: tblMoreApp): ContentValues {
            var cv = ContentValues()
            cv.put(key_ID_Int_PrimaryKey, obj.ID)
            cv.put(key_Name_String, obj.Name)
            cv.put(key_DevelperName_String, obj.DevelperName)
            cv.put(key_IsActive_Boolean, obj.IsActive)
            cv.put(key_AddDate_Date, Setting.getDateTimeString(obj.AddDate))
            cv.put(key_LastModified_Date, Setting.getDateTimeString(obj.LastModified))
            return cv
        }

        /**
         * The database is closed in finally, so it is released even if the query throws.
         */
        fun getCount(activity: Context, ID: Int): Int {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(db, ID)
            } finally {
                db.close()
            }
        }

        /**
         * The ID is an Int joined straight into the SQL text. COUNT(*) always yields exactly one
         * row, so moveToFirst and getInt(0) are valid even when nothing matches, giving 0.
         */
        fun getCount(db: SQLiteDatabase, ID: Int): Int {
            var cur = db.rawQuery("SELECT COUNT (*) FROM " + tableName + " WHERE " + key_ID_Int_PrimaryKey + " = " + ID, null)
            cur.moveToFirst()
            val count = cur.getInt(0)
            cur.close()
            return count
        }

        /**
         * Each entity runs in its own transaction, so entities written before a failure stay
         * committed. Example: for IDs 3 and 9 where only 3 exists, row 3 is updated and row 9 is
         * inserted.
         */
        fun insertOrUpdateArray(activity: Context, arr: List<tblMoreApp>) {
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            for (entity in arr) {
                val cv = getCvForInsertion(entity)
                db.beginTransaction()
                try {

                    // The count runs on the same handle inside the transaction, so the existence
                    // check and the write belong to one unit.
                    val rc = getCount(db, entity.ID) //if a in arr matches b in tbl where ID matches.
                    if (rc > 0) {// if match, then UPDATE
                        db.update(tableName, cv, key_ID_Int_PrimaryKey + " = " + entity.ID, null)
                    } else { //if NOT match, then INSERT
                        db.insert(tableName, null, cv)
                    }


                    db.setTransactionSuccessful()

                } finally {

                    db.endTransaction()
                }
            }
            db.close()
        }

        /**
         * Returns the stored row read back by a fresh getObjectById call after this handle is
         * closed. On update the key is obj.ID; on insert it is the row id returned by db.insert,
         * which is -1 on failure, so the lookup then finds nothing and the !! throws.
         */
        fun insertOrUpdateObject(activity: Context, obj: tblMoreApp): tblMoreApp {
            val db = DataBaseAdapter.getDataBaseWritable(activity)

            var insertedID: Long = 0
            val cv = getCvForInsertion(obj)
            db.beginTransaction()
            try {

                val rc = getCount(db, obj.ID)
                if (rc > 0) {// if match, then UPDATE
                    db.update(tableName, cv, key_ID_Int_PrimaryKey + " = " + obj.ID, null)
                    insertedID = obj.ID.toLong()
                } else { //if NOT match, then INSERT
                    insertedID = db.insert(tableName, null, cv)
                }

                db.setTransactionSuccessful()

            } finally {

                db.endTransaction()
            }
            db.close()
            return getObjectById(activity, insertedID.toInt())!!
        }

        /**
         * Returns null when no row has this ID; the list from parseCursorForAllFields is empty in
         * that case.
         */
        fun getObjectById(activity: Context, ID: Int): tblMoreApp? {
            var objResult: tblMoreApp? = null
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    val query = "select * from " + tableName + " where " + key_ID_Int_PrimaryKey + " = " + ID

                    var cur = db.rawQuery(query, null)
                    val list: List<tblMoreApp> = parseCursorForAllFields(cur) //defined below
                    objResult = list.firstOrNull()


                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return objResult
        }

        /**
         * The result is the Int count of deleted rows, typed as Any; it is 0 when no row matches.
         */
        fun deleteObjectById(activity: Context, ID: Int): Any {
            val result: Any
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                db.beginTransaction()
                try {
                    result = db.delete(tableName, key_ID_Int_PrimaryKey + " = " + ID, null)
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
         * Runs the caller's SQL as given. Its result must contain all six columns, because the
         * parser looks each one up by name.
         */
        fun getListBySQL(activity: Context, sql: String): java.util.ArrayList<tblMoreApp> {
            var lst: java.util.ArrayList<tblMoreApp> = java.util.ArrayList<tblMoreApp>()
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    val cur = db.rawQuery(sql, null)
                    lst = parseCursorForAllFields(cur)
                    db.setTransactionSuccessful()

                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }


            return lst
        }

        /**
         * Closes the cursor in finally, so callers must not use it afterwards. An empty cursor
         * yields an empty list.
         */
        fun parseCursorForAllFields(cur: Cursor): ArrayList<tblMoreApp> {

            var lst: ArrayList<tblMoreApp> = ArrayList<tblMoreApp>()
            try {

                // On a fresh cursor moveToNext lands on the first row and returns false only when
                // there are no rows.
                if (cur.moveToNext()) {
                    while (!cur.isAfterLast()) {

                        var entity: tblMoreApp = tblMoreApp()
                        entity.ID = (cur.getInt(cur.getColumnIndex(key_ID_Int_PrimaryKey)))

                        entity.Name = (cur.getString(cur.getColumnIndex(key_Name_String)))

                        entity.DevelperName = (cur.getString(cur.getColumnIndex(key_DevelperName_String)))

                        // Any nonzero stored value reads as true; NULL reads as 0 through getInt
                        // and so becomes false.
                        entity.IsActive = (if (cur.getInt(cur.getColumnIndex(key_IsActive_Boolean)) == 0) false else true)

                        entity.AddDate = (Setting.getDateTime(cur.getString(cur.getColumnIndex(key_AddDate_Date))))

                        entity.LastModified = (Setting.getDateTime(cur.getString(cur.getColumnIndex(key_LastModified_Date))))
                        lst.add(entity)
                        cur.moveToNext()
                    }
                }

            } finally {
                cur.close()
            }


            return lst
        }

        /**
         * Sorting by ID descending with LIMIT 1 gives the row with the highest ID, or null for an
         * empty table.
         */
        fun getLatestEntry(activity: Context): tblMoreApp? {
            var objResult: tblMoreApp? = null
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            db.beginTransaction()
            try {
                var query = "select * from " + tableName + " ORDER BY " + key_ID_Int_PrimaryKey + " DESC LIMIT 1"

                var cur = db.rawQuery(query, null)
                val list: List<tblMoreApp> = parseCursorForAllFields(cur)
                objResult = list.firstOrNull()
                db.setTransactionSuccessful()


            } finally {

                db.endTransaction()
            }
            db.close()
            return objResult


        }


    }
}
