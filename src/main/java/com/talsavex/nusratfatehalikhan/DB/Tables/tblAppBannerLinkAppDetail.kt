/*
 * Maps rows of the AppBannerLinkAppDetail SQLite table to and from this data class, whose
 * SerializedName annotations give Gson the same field names as the columns. Writes build
 * ContentValues with getCvForInsertion, use getCount to decide between update and insert, and run
 * inside a transaction. Reads run SQL and pass the cursor to parseCursorForAllFields, which builds
 * the objects and closes the cursor. Each Context-based entry point opens its own database through
 * DataBaseAdapter and closes it before returning. Dates are stored as strings made by Setting and
 * parsed back with it on read.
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
 * Every field except ID is nullable, and the no-argument constructor is what the cursor parser
 * fills in field by field.
 */
data class tblAppBannerLinkAppDetail(

    @SerializedName("ID")
    var ID: Int = 0,

    @SerializedName("AppBannerID")
    var AppBannerID: Int? = null,

    @SerializedName("AppDetailID")
    var AppDetailID: Int? = null,

    @SerializedName("isActive")
    var isActive: Boolean? = null,

    @SerializedName("addDateTime")
    var addDateTime: Date? = null,

    @SerializedName("updateDateTime")
    var updateDateTime: Date? = null){


    companion object{

        val tableName = "AppBannerLinkAppDetail"

        val key_AppBannerID_Int = "AppBannerID"

        val key_AppDetailID_Int = "AppDetailID"

        val key_ID_Int_PrimaryKey = "ID"

        val key_addDateTime_Date = "addDateTime"

        val key_isActive_Boolean = "isActive"

        val key_updateDateTime_Date = "updateDateTime"

        /**
         * Unlike the object overload, this one always puts the ID, even 0, so the row gets exactly
         * the ID the caller passes.
         */
        fun getCvForInsertion(id:Int,AppBannerID:Int,AppDetailID:Int,isActive:Boolean,addDateTime:Date,updateDateTime:Date): ContentValues {

            val cv = ContentValues()
            cv.put(key_ID_Int_PrimaryKey, id)

            cv.put(key_AppBannerID_Int, AppBannerID)

            cv.put(key_AppDetailID_Int, AppDetailID)

            cv.put(key_isActive_Boolean, isActive)


            cv.put(key_addDateTime_Date, Setting.getDateTimeString(addDateTime))

            cv.put(key_updateDateTime_Date, Setting.getDateTimeString(updateDateTime))

            return cv

        }

        /**
         * Null values for AppBannerID, AppDetailID or isActive are put as they are and stored as
         * SQL NULL.
         */
        fun getCvForInsertion(obj: tblAppBannerLinkAppDetail): ContentValues {

            val cv = ContentValues()
            // An ID of 0 is left out so the database assigns one
            if (obj.ID != 0) cv.put(key_ID_Int_PrimaryKey, obj.ID)

            cv.put(key_AppBannerID_Int, obj.AppBannerID)

            cv.put(key_AppDetailID_Int, obj.AppDetailID)

            cv.put(key_isActive_Boolean, obj.isActive)


            cv.put(key_addDateTime_Date, Setting.getDateTimeString(obj.addDateTime))

            cv.put(key_updateDateTime_Date, Setting.getDateTimeString(obj.updateDateTime))

            return cv
        }

        fun getCount(activity: Context, id:Int): Int {
            val dbAdapter = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(dbAdapter, id)
            } finally {
                dbAdapter.close()
            }
        }

        /**
         * The ID is written straight into the SQL text. A COUNT query always returns exactly one
         * row, so moveToFirst succeeds; an ID that is not in the table gives 0.
         */
        fun getCount(db: SQLiteDatabase, id:Int): Int {
            val mCount = db.rawQuery("SELECT COUNT (*) FROM $tableName WHERE ${key_ID_Int_PrimaryKey} = $id", null)
            mCount.moveToFirst()
            val count = mCount.getInt(0)
            mCount.close()
            return count
        }

        /**
         * Each element gets its own transaction, so if one element throws, the elements before it
         * stay committed.
         */
        fun insertOrUpdateArray(activity: Context,arr: List<tblAppBannerLinkAppDetail>){
            val dbAdapter = DataBaseAdapter.getDataBaseWritable(activity)
            for(obj in arr){
                val cv = getCvForInsertion(obj)
                dbAdapter.beginTransaction()
                try{
                    // An object with ID 0 normally matches no row and is inserted, and the
                    // database assigns its ID because the ID was left out of cv.
                    if(getCount(dbAdapter, obj.ID ) > 0){
                        dbAdapter.update(tableName,cv,key_ID_Int_PrimaryKey + " = " + obj.ID,null)
                    }else{
                        try{
                            dbAdapter.insert(tableName,null,cv)
                        }catch (e: SQLiteException){
                            e.printStackTrace()
                            // The exception is rethrown, so setTransactionSuccessful is skipped
                            // and endTransaction rolls back the write.
                            throw e
                        }
                    }
                    dbAdapter.setTransactionSuccessful()
                }finally {
                    dbAdapter.endTransaction()
                }
            }
            dbAdapter.close()
        }

        /**
         * Returns the row as it is read back from the table after the write, not the object that
         * was passed in.
         */
        fun insertOrUpdateObject(activity: Context, obj: tblAppBannerLinkAppDetail): tblAppBannerLinkAppDetail {
            val dbAdapter = DataBaseAdapter.getDataBaseWritable(activity)
            val cv = getCvForInsertion(obj)
            dbAdapter.beginTransaction()
            var insertedId = 0L
            try{
                if(getCount(dbAdapter, obj.ID ) > 0){
                    dbAdapter.update(tableName,cv,key_ID_Int_PrimaryKey + " = " + obj.ID,null)
                    // update returns the number of affected rows, not an ID, so the known ID is
                    // kept for the read-back.
                    insertedId = obj.ID.toLong()
                }else{
                    try{
                        // SQLiteDatabase.insert returns the new row ID, or -1 if the insert
                        // failed. A lookup for -1 finds no row, and the !! below then throws.
                        insertedId = dbAdapter.insert(tableName,null,cv)
                    }catch (e: SQLiteException){
                        e.printStackTrace()
                        throw e
                    }
                }
                dbAdapter.setTransactionSuccessful()
            }finally {
                dbAdapter.endTransaction()
            }
            // The writable database is closed first, because getObjectById opens its own
            // connection.
            dbAdapter.close()
            return getObjectById(activity, insertedId.toInt())!!
        }

        fun getObjectById(activity: Context,id:Int): tblAppBannerLinkAppDetail? {
            val dbAdapter = DataBaseAdapter.getDataBaseReadable(activity)
            var arr: ArrayList<tblAppBannerLinkAppDetail>
            try {
                // The transaction is never marked successful, so it ends with a rollback. Nothing
                // is written here, so the result is not affected.
                dbAdapter.beginTransaction()
                try{
                    val cursor = dbAdapter.rawQuery("select * from " + tableName + " where " + key_ID_Int_PrimaryKey + " = " + id, null)
                    arr = parseCursorForAllFields(cursor)
                } finally {
                    dbAdapter.endTransaction()
                }
            } finally {
                dbAdapter.close()
            }
            return if(arr.size > 0) arr[0] else null
        }

        /**
         * Returns the number of deleted rows, which is 0 when no row has this ID.
         */
        fun deleteObjectById(activity: Context,id:Int): Any {
            var count = 0
            val dbAdapter = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                dbAdapter.beginTransaction()
                try{
                    count = dbAdapter.delete(tableName, key_ID_Int_PrimaryKey + " = " + id,null)
                    dbAdapter.setTransactionSuccessful()
                } finally {
                    dbAdapter.endTransaction()
                }
            } finally {
                dbAdapter.close()
            }
            return count
        }

        /**
         * The SQL runs exactly as given. Its result must contain every column that
         * parseCursorForAllFields reads.
         */
        fun getListBySQL(activity: Context,sql:String): ArrayList<tblAppBannerLinkAppDetail> {
            var arr = ArrayList<tblAppBannerLinkAppDetail>()
            val dbAdapter = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                dbAdapter.beginTransaction()
                try{
                    val cursor: Cursor = dbAdapter.rawQuery(sql,null)
                    arr = parseCursorForAllFields(cursor)
                    dbAdapter.setTransactionSuccessful()
                } finally {
                    dbAdapter.endTransaction()
                }
            } finally {
                dbAdapter.close()
            }
            return arr
        }

        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblAppBannerLinkAppDetail> {
            val arr = ArrayList<tblAppBannerLinkAppDetail>()
            try {
                // On a fresh cursor, moveToNext moves to the first row. An empty result skips the
                // loop and returns an empty list.
                if (cursor.moveToNext()) {
                    while (!(cursor.isAfterLast)) {
                        val obj = tblAppBannerLinkAppDetail()

                        obj.ID = cursor.getInt(cursor.getColumnIndex(key_ID_Int_PrimaryKey))

                        // getInt returns a primitive int, so AppBannerID and AppDetailID are
                        // always set to a number after a read, never back to null.
                        obj.AppBannerID = cursor.getInt(cursor.getColumnIndex(key_AppBannerID_Int))

                        obj.AppDetailID = cursor.getInt(cursor.getColumnIndex(key_AppDetailID_Int))

                        // ContentValues stores a Boolean as 1 or 0. Any nonzero value reads back
                        // as true, so 1 or 2 gives true and only 0 gives false.
                        obj.isActive= when(cursor.getInt(cursor.getColumnIndex(key_isActive_Boolean))){
                            0 -> false
                            else -> true
                        }

                        // The string written by Setting.getDateTimeString is parsed back here with
                        // Setting.getDateTime.
                        obj.addDateTime = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_addDateTime_Date)))

                        obj.updateDateTime = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_updateDateTime_Date)))

                        arr.add(obj)
                        // After the last row, moveToNext moves past the end, so isAfterLast
                        // becomes true and the loop stops.
                        cursor.moveToNext()
                    }
                }
            } finally {
                // The parser owns the cursor and always closes it, even if reading a column
                // throws.
                cursor.close()
            }
            return arr
        }

        fun getLatestEntry(activity: Context): tblAppBannerLinkAppDetail? {
            val dbAdapter = DataBaseAdapter.getDataBaseReadable(activity)
            var arr: ArrayList<tblAppBannerLinkAppDetail>
            dbAdapter.beginTransaction()
            try{
                // The row with the highest ID is treated as the latest entry. For example, with
                // IDs 3, 7 and 5, the row with ID 7 is returned.
                val cursor = dbAdapter.rawQuery("select * from " + tableName + " ORDER BY " + key_ID_Int_PrimaryKey + " DESC LIMIT 1", null)
                arr = parseCursorForAllFields(cursor)
                dbAdapter.setTransactionSuccessful()
            } finally {
                dbAdapter.endTransaction()
            }
            dbAdapter.close()
            return if (arr.size > 0) arr[0] else null
        }
    }
}
