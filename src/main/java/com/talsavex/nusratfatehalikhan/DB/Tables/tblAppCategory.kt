/*
 * Maps rows of the AppCategory table to tblAppCategory objects and back, and offers count, upsert,
 * lookup, delete and query helpers on it. Each helper that takes a Context opens its own database
 * through DataBaseAdapter and closes it before returning, so callers hold no connection between
 * calls. Writes go through getCvForInsertion, reads go through parseCursorForAllFields, and dates
 * are saved as strings by Setting.getDateTimeString and parsed back by Setting.getDateTime.
 */
package com.talsavex.nusratfatehalikhan.DB.Tables

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.talsavex.nusratfatehalikhan.DB.DataBaseAdapter
import com.talsavex.nusratfatehalikhan.utils.Setting
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every property is a var with a default so parseCursorForAllFields can build an empty object and
 * fill it column by column.
 */
data class tblAppCategory(
        @SerializedName("AppCategoryID")
                var AppCategoryID: Int = 0,
        @SerializedName("Name")
                var Name: String? = null,
        @SerializedName("AddDateTime")
                var AddDateTime: Date? = null,
        @SerializedName("LastModified")
                var LastModified: Date? = null,
        @SerializedName("isActive")
                var isActive: Boolean? = null,
        @SerializedName("YoutubeAPI")
                var YoutubeAPI: String? = null
) {
    companion object {

        val tableName = "AppCategory"


        /**
         * These strings are the table's column names and match the Gson names on the properties.
         */
        val key_AppCategoryID_Int_PrimaryKey = "AppCategoryID"
        val key_Name_String = "Name"
        val key_AddDateTime_Date = "AddDateTime"
        val key_LastModified_Date = "LastModified"
        val key_isActive_Boolean = "isActive"
        val key_YoutubeAPI_String = "YoutubeAPI"

        /**
         * Unlike the overload below, this one always puts the ID, including 0.
         */
        fun getCvForInsertion(
                AppCategoryID:Int,
                Name:String,
                AddDateTime:Date,
                LastModified:Date,
                isActive:Boolean,
                YoutubeAPI:String): ContentValues {

            val cv = ContentValues()

            cv.put(key_AppCategoryID_Int_PrimaryKey, AppCategoryID)
            cv.put(key_Name_String, Name)
            cv.put(key_AddDateTime_Date, Setting.getDateTimeString(AddDateTime))
            cv.put(key_LastModified_Date, Setting.getDateTimeString(LastModified))
            // Read back as an integer in parseCursorForAllFields, where 0 becomes false and any
            // other value true.
            cv.put(key_isActive_Boolean, isActive)
            cv.put(key_YoutubeAPI_String, YoutubeAPI)


            return cv
        }

        // An ID of 0 is left out so the database assigns one on insert
        fun getCvForInsertion(obj: tblAppCategory): ContentValues {
            val cv = ContentValues()
            if (obj.AppCategoryID != 0)
                cv.put(key_AppCategoryID_Int_PrimaryKey, obj.AppCategoryID)
            cv.put(key_Name_String, obj.Name)
            cv.put(key_AddDateTime_Date, Setting.getDateTimeString(obj.AddDateTime))
            cv.put(key_LastModified_Date, Setting.getDateTimeString(obj.LastModified))
            cv.put(key_isActive_Boolean, obj.isActive)
            cv.put(key_YoutubeAPI_String, obj.YoutubeAPI)
            return cv
        }


        /**
         * The finally closes the database even when the count query throws.
         */
        fun getCount(activity: Context, id: Int): Int {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(db, id)
            } finally {
                db.close()
            }
        }

        /**
         * COUNT always yields one row, so moveToFirst succeeds; since id is an Int only digits and
         * a minus sign can reach the SQL. For a key column the result is 0 or 1.
         */
        fun getCount(db: SQLiteDatabase, id: Int): Int {
            val c = db.rawQuery("SELECT COUNT (*) FROM $tableName WHERE $key_AppCategoryID_Int_PrimaryKey = " + id, null)
            c.moveToFirst()
            val i_count = c.getInt(0)
            c.close()
            return i_count
        }

        /**
         * Each element runs in its own transaction, so if element 3 throws, elements 0 to 2 stay
         * committed and the exception leaves the method.
         */
        fun insertOrUpdateArray(activity: Context, arr: List<tblAppCategory>) {
            val db = DataBaseAdapter.getDataBaseWritable(activity)

            for (i in arr.indices) {
                val obj = arr[i]

                // An ID of 0 is left out of cv, so the count for 0 normally finds no row and the
                // insert branch lets the database pick the key.
                val cv = getCvForInsertion(obj)
                db.beginTransaction()

                try {
                    val i_count = getCount(db, obj.AppCategoryID)
                    // An existing row is overwritten with every column in cv, including null
                    // values from the object.
                    if (i_count > 0) {

                        db.update(tableName, cv, "$key_AppCategoryID_Int_PrimaryKey = " + obj.AppCategoryID, null)
                    } else {
                        try {
                            // SQLiteDatabase.insert reports most failures by returning -1 rather
                            // than throwing, and the catch only logs and rethrows.
                            db.insert(tableName, null, cv)
                        } catch (e: SQLiteException) {
                            e.printStackTrace()
                            throw e
                        }

                    }
                    db.setTransactionSuccessful()

                } finally {
                    db.endTransaction()
                }


            }

            db.close()

        }

        /**
         * Returns the stored row as re-read from the table: key is the object's ID after an
         * update, or the value insert returned. If insert returned -1, the lookup finds nothing
         * and the !! throws a NullPointerException.
         */
        fun insertOrUpdateObject(activity: Context, obj: tblAppCategory): tblAppCategory {
            val db = DataBaseAdapter.getDataBaseWritable(activity)


            val cv = getCvForInsertion(obj)
            db.beginTransaction()
            var key: Long = -1
            try {
                val i_count = getCount(db, obj.AppCategoryID)
                if (i_count > 0) {

                    db.update(tableName, cv, "$key_AppCategoryID_Int_PrimaryKey = " + obj.AppCategoryID, null)
                    key = obj.AppCategoryID.toLong()
                } else {
                    try {
                        key = db.insert(tableName, null, cv)
                    } catch (e: SQLiteException) {
                        e.printStackTrace()
                        throw e
                    }

                }
                db.setTransactionSuccessful()

            } finally {
                db.endTransaction()
            }


            // Closed here because getObjectById opens a connection of its own.
            db.close()
            return getObjectById(activity, key.toInt())!!

        }

        /**
         * The transaction is never marked successful, which changes nothing for this read-only
         * query. Returns null when no row has the ID.
         */
        fun getObjectById(activity: Context, id: Int): tblAppCategory? {
            var obj: tblAppCategory?
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    val c = db.rawQuery("select * from $tableName where $key_AppCategoryID_Int_PrimaryKey = $id", null)

                    val list = parseCursorForAllFields(c)

                    obj = list.firstOrNull()

                } finally {

                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return obj
        }

        /**
         * Returns the number of deleted rows as an Int typed Any, 0 when no row has the ID; if
         * delete throws, the exception propagates instead of returning -1.
         */
        fun deleteObjectById(activity: Context, id: Int): Any {
            var count: Int = -1
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                db.beginTransaction()
                try {
                    count = db.delete(tableName, "$key_AppCategoryID_Int_PrimaryKey = $id", null)
                    db.setTransactionSuccessful()
                } finally {

                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return count
        }

        /**
         * The SQL runs as given with no bound arguments, and its result must contain every column
         * parseCursorForAllFields reads, as "select * from AppCategory" does.
         */
        fun getListBySQL(activity: Context, sql: String): ArrayList<tblAppCategory> {
            var list = ArrayList<tblAppCategory>()
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    val c = db.rawQuery(sql, null)

                    list = parseCursorForAllFields(c)

                    db.setTransactionSuccessful()
                } finally {

                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return list
        }

        /**
         * From a fresh cursor, moveToNext lands on the first row; an empty cursor gives an empty
         * list. The cursor is closed here, so callers must not use it afterwards.
         */
        fun parseCursorForAllFields(c: Cursor): ArrayList<tblAppCategory> {
            val list = ArrayList<tblAppCategory>()
            try {
                if (c.moveToNext()) {


                    while (!c.isAfterLast) {
                        val obj = tblAppCategory()

                        // getColumnIndex looks columns up by name, so the column order of the
                        // query does not matter.
                        obj.AppCategoryID = c.getInt(c.getColumnIndex(key_AppCategoryID_Int_PrimaryKey));
                        obj.Name = c.getString(c.getColumnIndex(key_Name_String));
                        obj.AddDateTime = Setting.getDateTime(c.getString(c.getColumnIndex(key_AddDateTime_Date)));
                        obj.LastModified = Setting.getDateTime(c.getString(c.getColumnIndex(key_LastModified_Date)));
                        // For example a stored 1 or 5 gives true and 0 gives false.
                        obj.isActive = if (c.getInt(c.getColumnIndex(key_isActive_Boolean)) == 0) false else true;

                      obj.YoutubeAPI = c.getString(c.getColumnIndex(key_YoutubeAPI_String));


                        list.add(obj)
                        c.moveToNext()
                    }

                }
            } finally {
                c.close()
            }
            return list
        }

        /**
         * "Latest" means the highest AppCategoryID, not the newest AddDateTime; returns null for
         * an empty table.
         */
        fun getLatestEntry(activity: Context): tblAppCategory? {
            var obj: tblAppCategory?
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            db.beginTransaction()
            try {
                val c = db.rawQuery(
                        "select * from $tableName ORDER BY $key_AppCategoryID_Int_PrimaryKey DESC LIMIT 1",
                        null)
                val list = parseCursorForAllFields(c)
                obj = list.firstOrNull()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            // Closed outside a finally, unlike the other helpers, so an exception from the query
            // skips this call.
            db.close()
            return obj

        }


    }}
