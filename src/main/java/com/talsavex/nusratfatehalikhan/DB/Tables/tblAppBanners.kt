/*
 * Moves banner records between an SQLite table and a Gson-annotated data class, with helpers to
 * upsert, look up, delete and query by raw SQL. Each helper that takes a Context opens its own
 * database through DataBaseAdapter and closes it itself. Only getCount(db, id) works on a handle
 * the caller opens and closes. Writes build column values with getCvForInsertion and use getCount
 * to choose between update and insert. Every read ends in parseCursorForAllFields, which turns
 * cursor rows into objects. Dates are written as strings through Setting.getDateTimeString and
 * read back through Setting.getDateTime.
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
 * Each property matches a column of the same name, and its Gson name is the same string. An ID of
 * 0 is treated as not yet stored when building insert values.
 */
data class tblAppBanners(

        @SerializedName("ID")
        var ID: Int = 0,
        @SerializedName("Image")
        var Image: String? = null,
        @SerializedName("IsUrdu")
        var IsUrdu: Boolean? = null,
        @SerializedName("Name")
        var Name: String? = null,
        @SerializedName("RedirectLink")
        var RedirectLink: String? = null,
        @SerializedName("IsActive")
        var IsActive: Boolean? = null,
        @SerializedName("AppPackageID")
        var AppPackageID: Int? = null,
        @SerializedName("AppPackageDetail")
        var AppPackageDetail: String? = null,
        @SerializedName("AddDateTime")
        var AddDateTime: Date? = null,
        @SerializedName("LastModifiedDate")
        var LastModifiedDate: Date? = null) {


    companion object {

        /**
         * These strings are used as SQL column names, as ContentValues keys and for cursor
         * lookups. Each one must match the table schema, or reads and writes fail or miss the
         * column.
         */
        val tableName = "AppBanners"
        val key_ID_Int_PrimaryKey = "ID"
        val key_Image_String = "Image"
        val key_IsUrdu_Boolean = "IsUrdu"
        val key_Name_String = "Name"
        val key_RedirectLink_String = "RedirectLink"
        val key_IsActive_Boolean = "IsActive"
        val key_AppPackageID_Int = "AppPackageID"
        val key_AppPackageDetail_String = "AppPackageDetail"
        val key_AddDateTime_Date = "AddDateTime"
        val key_LastModifiedDate_Date = "LastModifiedDate"

        /**
         * Unlike the overload that takes an object, this one always puts the ID, even when it is
         * 0.
         */
        fun getCvForInsertion(ID: Int,
                              Image: String,
                              IsUrdu: Boolean,
                              Name: String,
                              RedirectLink: String,
                              IsActive: Boolean,
                              AppPackageID: Int,
                              AppPackageDetail: String,
                              AddDateTime: Date,
                              LastModifiedDate: Date): ContentValues {
            val ret = ContentValues()
            ret.put(key_ID_Int_PrimaryKey, ID)
            ret.put(key_Image_String, Image)
            ret.put(key_IsUrdu_Boolean, IsUrdu)
            ret.put(key_Name_String, Name)
            ret.put(key_RedirectLink_String, RedirectLink)
            ret.put(key_IsActive_Boolean, IsActive)
            ret.put(key_AppPackageID_Int, AppPackageID)
            ret.put(key_AppPackageDetail_String, AppPackageDetail)
            ret.put(key_AddDateTime_Date, Setting.getDateTimeString(AddDateTime))
            ret.put(key_LastModifiedDate_Date, Setting.getDateTimeString(LastModifiedDate))
            return ret
        }

        fun getCvForInsertion(item: tblAppBanners): ContentValues {
            val ret = ContentValues()
            // When ID is 0, the ID column is left out of the values, so the stored value comes
            // from the table definition instead of the object.
            if (item.ID != 0)
                ret.put(key_ID_Int_PrimaryKey, item.ID)

            ret.put(key_Image_String, item.Image)
            ret.put(key_IsUrdu_Boolean, item.IsUrdu)
            ret.put(key_Name_String, item.Name)
            ret.put(key_RedirectLink_String, item.RedirectLink)
            ret.put(key_IsActive_Boolean, item.IsActive)
            ret.put(key_AppPackageID_Int, item.AppPackageID)
            ret.put(key_AppPackageDetail_String, item.AppPackageDetail)
            ret.put(key_AddDateTime_Date, Setting.getDateTimeString(item.AddDateTime))
            ret.put(key_LastModifiedDate_Date, Setting.getDateTimeString(item.LastModifiedDate))
            return ret
        }


        /**
         * Each item gets its own transaction, so items before a failing one stay committed. The
         * exception ends the loop and the remaining items are skipped.
         */
        fun insertOrUpdateArray(activity: Context, arr: MutableList<tblAppBanners>) {
            val db = DataBaseAdapter.getDataBaseWritable(activity)

            arr.forEach {
                val cv = getCvForInsertion(it)
                db.beginTransaction()

                try {

                    // The existence check runs on the same writable handle. Duplicate IDs in arr
                    // are handled in order: with ID 5 listed twice, the first is inserted and the
                    // second sees a count of 1 and updates that row.
                    val c = getCount(db, it.ID)
                    if (c > 0) {
                        db.update(tableName, cv, key_ID_Int_PrimaryKey + " = " + it.ID, null)
                    } else {
                        try {
                            // SQLiteDatabase.insert returns -1 on most failures instead of
                            // throwing. This catch only logs and rethrows the SQLiteExceptions
                            // that do escape.
                            db.insert(tableName, null, cv)
                        } catch (ex: SQLiteException) {
                            ex.printStackTrace()
                            throw ex
                        }
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            db.close()
        }


        fun insertOrUpdateObject(activity: Context, tt: tblAppBanners): tblAppBanners {
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            val cv = getCvForInsertion(tt)

            // Keeps the row id so the stored row can be read back after the commit.
            var id = 0L
            db.beginTransaction()
            try {
                val c = getCount(db, tt.ID)
                if (c > 0) {
                    db.update(tableName, cv, key_ID_Int_PrimaryKey + " = " + tt.ID, null)
                    // An update keeps the caller's ID as the key to read back.
                    id = tt.ID.toLong()
                } else {
                    try {
                        // On success this is the new row id. If insert returns -1, the read-back
                        // below finds no row and the method throws NullPointerException.
                        id = db.insert(tableName, null, cv)
                    } catch (ex: SQLiteException) {
                        ex.printStackTrace()
                        throw ex
                    }
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
            // The object is read again after commit and close, so the result shows exactly what
            // was stored, including an ID the database assigned.
            return getObjectById(activity, id.toInt()) ?: throw NullPointerException()
        }

        /**
         * The handle must already be open. COUNT always yields exactly one row, so moveToFirst
         * succeeds and the result is 0 when no row matches.
         */
        fun getCount(db: SQLiteDatabase, id: Int): Int {
            val str = "SELECT COUNT (*) FROM $tableName WHERE $key_ID_Int_PrimaryKey = $id"
            val c = db.rawQuery(str, null)
            c.moveToFirst()
            val cc = c.getInt(0)
            c.close()
            return cc
        }


        /**
         * The readable handle is closed in finally even if the query throws.
         */
        fun getCount(activity: Context, ID: Int): Int {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(db, ID)
            } finally {
                db.close()
            }
        }

        fun getObjectById(activity: Context, ID: Int): tblAppBanners? {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                // The transaction is never marked successful, so endTransaction rolls back.
                // Because this path only reads, nothing stored changes.
                db.beginTransaction()
                try {
                    val c = db.rawQuery("select * from $tableName where $key_ID_Int_PrimaryKey = $ID", null)
                    // parseCursorForAllFields closes the cursor. firstOrNull gives null when no
                    // row has this ID.
                    return tblAppBanners.parseCursorForAllFields(c).firstOrNull()
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
        }

        /**
         * Returns the number of deleted rows, boxed as Any. The result is 0 when no row has this
         * ID.
         */
        fun deleteObjectById(activity: Context, ID: Int): Any {
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                db.beginTransaction()
                try {
                    val count = db.delete(tableName, key_ID_Int_PrimaryKey + " = " + ID, null)
                    db.setTransactionSuccessful()
                    return count
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
        }

        /**
         * The SQL runs as given. It must select every column that parseCursorForAllFields reads,
         * because getColumnIndex returns -1 for a missing column and reading index -1 fails.
         */
        fun getListBySQL(activity: Context, sql: String): ArrayList<tblAppBanners> {
            var ret = ArrayList<tblAppBanners>()
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    val c = db.rawQuery(sql, null)
                    ret = tblAppBanners.parseCursorForAllFields(c)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return ret
        }


        /**
         * Starts from before the first row and collects rows until the cursor passes the last one.
         * The cursor is closed in finally, so callers must not use it afterwards.
         */
        fun parseCursorForAllFields(c: Cursor): ArrayList<tblAppBanners> {
            val ret = ArrayList<tblAppBanners>()
            try {
                if (c.moveToNext()) {
                    while (!c.isAfterLast) {
                        val ins = tblAppBanners()
                        ins.ID = c.getInt(c.getColumnIndex(key_ID_Int_PrimaryKey))
                        ins.Image = c.getString(c.getColumnIndex(key_Image_String))
                        // Booleans are stored as integers and any nonzero value reads as true.
                        // getInt on a NULL cell gives 0, so a NULL IsUrdu or IsActive comes back
                        // false, never null.
                        ins.IsUrdu = c.getInt(c.getColumnIndex(key_IsUrdu_Boolean)) != 0
                        ins.Name = c.getString(c.getColumnIndex(key_Name_String))
                        ins.RedirectLink = c.getString(c.getColumnIndex(key_RedirectLink_String))
                        ins.IsActive = c.getInt(c.getColumnIndex(key_IsActive_Boolean)) != 0
                        // A NULL AppPackageID also reads as 0 rather than null.
                        ins.AppPackageID = c.getInt(c.getColumnIndex(key_AppPackageID_Int))
                        ins.AppPackageDetail = c.getString(c.getColumnIndex(key_AppPackageDetail_String))
                        ins.AddDateTime = Setting.getDateTime(c.getString(c.getColumnIndex(key_AddDateTime_Date)))
                        ins.LastModifiedDate = Setting.getDateTime(c.getString(c.getColumnIndex(key_LastModifiedDate_Date)))
                        ret.add(ins)
                        c.moveToNext()
                    }
                }
                return ret
            } finally {
                c.close()
            }
        }

        fun getLatestEntry(activity: Context): tblAppBanners? {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            db.beginTransaction()
            var result: tblAppBanners? = null
            try {
                // "Latest" means the row with the highest ID, not the newest date. LIMIT 1 gives
                // at most one row, so the result is null when the table is empty.
                val c = db.rawQuery("select * from $tableName ORDER BY $key_ID_Int_PrimaryKey DESC LIMIT 1", null)
                result = tblAppBanners.parseCursorForAllFields(c).firstOrNull()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
            return result
        }
    }
}
