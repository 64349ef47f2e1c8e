/*
 * Maps rows of the CategoryTypes SQLite table to and from tblCategoryTypes objects, whose Gson
 * names match the column names. Writes go through getCvForInsertion, which formats dates with
 * Setting.getDateTimeString. Reads go through parseCursorForAllFields, which parses them back with
 * Setting.getDateTime. The upsert methods call getCount on the same writable handle inside a
 * transaction to choose between update and insert. Each method that takes a Context opens its own
 * database through DataBaseAdapter and closes it, so callers hold no connection between calls.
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

import java.util.ArrayList
import java.util.Date

/**
 * All properties are mutable and have defaults so parseCursorForAllFields can build an empty
 * instance and fill it column by column.
 */
data class tblCategoryTypes (

    @SerializedName("CategoryTypeID")
    var CategoryTypeID: Int = 0,
    @SerializedName("Name")
    var Name: String? = null,
    @SerializedName("AddDate")
    var AddDate: Date? = null,
    @SerializedName("LastModifiedDate")
    var LastModifiedDate: Date? = null,
    @SerializedName("IsActive")
    var IsActive: Boolean? = null

)
{
    companion object {

        /**
         * Concatenated straight into every raw SQL string and WHERE clause below, so it must be a
         * plain table name.
         */
        val tableName = "CategoryTypes"

        /**
         * Every lookup, update and delete matches rows on this column alone.
         */
        val key_CategoryTypeID_Int_PrimaryKey = "CategoryTypeID"

        val key_Name_String = "Name"

        val key_AddDate_Date = "AddDate"

        val key_LastModifiedDate_Date = "LastModifiedDate"

        val key_IsActive_Boolean = "IsActive"

        /**
         * Unlike the object overload, this one always puts the ID, even 0, so the row is stored
         * with exactly the given ID.
         */
        fun getCvForInsertion(
            paramCategoryTypeID: Int,
            Name: String,
            AddDate: Date,
            LastModifiedDate: Date,
            paramIsActive: Boolean,

            ): ContentValues {
            val cv = ContentValues()

            cv.put(key_CategoryTypeID_Int_PrimaryKey, paramCategoryTypeID)

            cv.put(key_Name_String, Name)

            // Dates are stored as text; parseCursorForAllFields reads them back with
            // Setting.getDateTime, so both Setting calls must agree on one format.
            cv.put(key_AddDate_Date, Setting.getDateTimeString(AddDate))

            cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(LastModifiedDate))

            cv.put(key_IsActive_Boolean, paramIsActive)

            return cv
        }

        fun getCvForInsertion(obj: tblCategoryTypes): ContentValues {
            val cv = ContentValues()

            // An ID of 0 is left out so the database assigns one
            if (obj.CategoryTypeID != 0)
                cv.put(key_CategoryTypeID_Int_PrimaryKey, obj.CategoryTypeID)

            cv.put(key_Name_String, obj.Name)

            cv.put(key_AddDate_Date, Setting.getDateTimeString(obj.AddDate))

            cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(obj.LastModifiedDate))

            // A null IsActive is put as null; a non-null value is stored by SQLite as an integer,
            // which parseCursorForAllFields turns back into a Boolean.
            cv.put(key_IsActive_Boolean, obj.IsActive)

            return cv
        }


        /**
         * The finally block closes the readable handle even if the query throws.
         */
        fun getCount(activity: Context, paramCategoryTypeID: Int): Int {
            var count = 0
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                count = getCount(db, paramCategoryTypeID)
            } finally {
                db.close()
            }
            return count
        }

        /**
         * Uses the caller's handle and leaves it open, so the upsert methods can run it inside
         * their own transaction. COUNT(*) yields exactly one row, which is why moveToFirst and
         * getInt(0) need no check. For example, if one row has ID 7, then getCount(db, 7) returns
         * 1 and getCount(db, 8) returns 0.
         */
        fun getCount(db: SQLiteDatabase, paramCategoryTypeID: Int): Int {
            val cursor = db.rawQuery(
                "SELECT COUNT (*) FROM $tableName WHERE " +
                        key_CategoryTypeID_Int_PrimaryKey + " = " + paramCategoryTypeID, null
            )

            cursor.moveToFirst()

            val count = cursor.getInt(0)
            cursor.close()

            return count
        }

        /**
         * Each element gets its own transaction. If element three throws, elements one and two
         * stay committed and only the third is rolled back.
         */
        fun insertOrUpdateArray(activity: Context, arr: List<tblCategoryTypes>) {
            val myDataBaseWritable = DataBaseAdapter.getDataBaseWritable(activity)

            for (tblcategorytypesObj in arr) {

                val cv =
                    tblCategoryTypes.getCvForInsertion(tblcategorytypesObj)

                myDataBaseWritable.beginTransaction()
                try {

                    // An object with ID 0 counts rows with ID 0, normally none, so it is inserted
                    // without an ID column.
                    val count =
                        tblCategoryTypes.getCount(myDataBaseWritable, tblcategorytypesObj.CategoryTypeID)
                    if (count > 0)
                        myDataBaseWritable.update(
                            tblCategoryTypes.tableName,
                            cv,
                            key_CategoryTypeID_Int_PrimaryKey + " = " + tblcategorytypesObj.CategoryTypeID,
                            null
                        )
                    else
                        try {
                            // The returned row id is discarded here; SQLiteExceptions are printed
                            // and rethrown, so the transaction is not marked successful.
                            myDataBaseWritable.insert(tableName, null, cv)
                        } catch (e: SQLiteException) {
                            e.printStackTrace()
                            throw e
                        }

                    // Without this call, endTransaction would roll the write back instead of
                    // committing it.
                    myDataBaseWritable.setTransactionSuccessful()
                } finally {
                    myDataBaseWritable.endTransaction()
                }
            }
            myDataBaseWritable.close()
        }

        fun insertOrUpdateObject(
            activity: Context,
            obj: tblCategoryTypes
        ): tblCategoryTypes {
            // On update, id keeps the object's own ID. On insert, it takes the row id returned by
            // insert.
            var id: Long = 0
            val myDataBaseWritable = DataBaseAdapter.getDataBaseWritable(activity)

            val cv =
                tblCategoryTypes.getCvForInsertion(obj)

            myDataBaseWritable.beginTransaction()

            try {
                val count =
                    tblCategoryTypes.getCount(myDataBaseWritable, obj.CategoryTypeID)
                if (count > 0) {
                    myDataBaseWritable.update(
                        tblCategoryTypes.tableName,
                        cv,
                        key_CategoryTypeID_Int_PrimaryKey + " = " + obj.CategoryTypeID,
                        null
                    )
                    id = obj.CategoryTypeID.toLong()

                } else
                    try {
                        id = myDataBaseWritable.insert(tableName, null, cv)
                    } catch (e: SQLiteException) {
                        e.printStackTrace()
                        throw e
                    }

                myDataBaseWritable.setTransactionSuccessful()
            } finally {
                myDataBaseWritable.endTransaction()
            }

            myDataBaseWritable.close()

            // Reads the stored row back through a fresh connection after this one closes. The !!
            // throws if no row has that id. For example, insert returns -1 on failure, and the
            // lookup of ID -1 then finds nothing.
            return tblCategoryTypes.getObjectById(activity, id.toInt())!!
        }

        fun getObjectById(
            activity: Context,
            paramCategoryTypeID: Int
        ): tblCategoryTypes? {
            var tblcategorytypesObj: tblCategoryTypes? = null

            val myDataBaseReadable = DataBaseAdapter.getDataBaseReadable(activity)

            try {
                myDataBaseReadable.beginTransaction()
                try {

                    val cursor = myDataBaseReadable.rawQuery(
                        "select * from " + tableName + " where " +
                                key_CategoryTypeID_Int_PrimaryKey + " = " + paramCategoryTypeID, null
                    )
                    // firstOrNull returns null when no row matches; the parser has already closed
                    // the cursor.
                    tblcategorytypesObj = parseCursorForAllFields(cursor).firstOrNull()
                } finally {
                    myDataBaseReadable.endTransaction()
                }
            } finally {
                myDataBaseReadable.close()
            }
            return tblcategorytypesObj
        }

        /**
         * Returns the count of deleted rows as a boxed Int, which is 0 when the ID does not exist.
         */
        fun deleteObjectById(activity: Context, paramCategoryTypeID: Int): Any {
            val noOfDeletedRows: Int
            val myDataBaseWritable = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                myDataBaseWritable.beginTransaction()
                try {
                    noOfDeletedRows = myDataBaseWritable.delete(
                        tableName,
                        key_CategoryTypeID_Int_PrimaryKey + " = " + paramCategoryTypeID,
                        null
                    )
                    myDataBaseWritable.setTransactionSuccessful()
                } finally {
                    myDataBaseWritable.endTransaction()
                }
            } finally {
                myDataBaseWritable.close()
            }
            return noOfDeletedRows
        }

        /**
         * The query runs as given with no bind arguments. It must return all five named columns,
         * because the parser looks up each one by name.
         */
        fun getListBySQL(activity: Context, sql: String): ArrayList<tblCategoryTypes> {
            var tblcategorytypesList_Temp: ArrayList<tblCategoryTypes> = ArrayList()

            val myDataBaseReadable = DataBaseAdapter.getDataBaseReadable(activity)

            try {
                myDataBaseReadable.beginTransaction()
                try {
                    val cursor = myDataBaseReadable.rawQuery(sql, null)
                    tblcategorytypesList_Temp = parseCursorForAllFields(cursor)

                    myDataBaseReadable.setTransactionSuccessful()
                } finally {
                    myDataBaseReadable.endTransaction()
                }
            } finally {
                myDataBaseReadable.close()
            }
            return tblcategorytypesList_Temp
        }

        /**
         * moveToNext from the initial position lands on the first row. The loop then advances
         * until isAfterLast. An empty cursor gives an empty list. The cursor is closed in every
         * case, so callers must not use it afterwards.
         */
        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblCategoryTypes> {
            var orderList: ArrayList<tblCategoryTypes> = ArrayList()

            try {

                if (cursor.moveToNext()) {

                    while (!cursor.isAfterLast) {
                        val tblcategorytypesObj = tblCategoryTypes()

                        // Each field is read by column name, so the column order in the query does
                        // not matter.
                        tblcategorytypesObj.CategoryTypeID =
                            cursor.getInt(cursor.getColumnIndex(key_CategoryTypeID_Int_PrimaryKey))

                        tblcategorytypesObj.Name =
                            cursor.getString(cursor.getColumnIndex(key_Name_String))

                        tblcategorytypesObj.AddDate =
                            Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_AddDate_Date)))

                        tblcategorytypesObj.LastModifiedDate =
                            Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_LastModifiedDate_Date)))

                        // Any nonzero integer reads as true, so IsActive is never null on an
                        // object built here.
                        tblcategorytypesObj.IsActive =
                            cursor.getInt(cursor.getColumnIndex(key_IsActive_Boolean)) != 0
                        orderList.add(tblcategorytypesObj)

                        cursor.moveToNext()
                    }
                }
            } finally {
                cursor.close()
            }

            return orderList
        }

        /**
         * "Latest" means the highest CategoryTypeID, not the newest AddDate. For example, with IDs
         * 3, 9 and 5, the row with ID 9 is returned. Returns null on an empty table.
         */
        fun getLatestEntry(activity: Context): tblCategoryTypes? {
            var latestEntry: tblCategoryTypes? = null

            val myDataBaseReadable = DataBaseAdapter.getDataBaseReadable(activity)

            myDataBaseReadable.beginTransaction()
            try {
                val cursor = myDataBaseReadable.rawQuery(
                    "select * from " + tableName +
                            " ORDER BY " + key_CategoryTypeID_Int_PrimaryKey
                            + " DESC LIMIT 1", null
                )
                // LIMIT 1 means the parsed list holds at most one element.
                latestEntry = parseCursorForAllFields(cursor).firstOrNull()

                myDataBaseReadable.setTransactionSuccessful()
            } finally {
                myDataBaseReadable.endTransaction()
            }

            myDataBaseReadable.close()

            return latestEntry

        }

    }

}
