/*
 * Maps rows of the SQLite table "Users" to and from tblUsers objects and runs the basic reads and
 * writes on that table. Writes pass through getCvForInsertion, which turns an object into
 * ContentValues keyed by the column-name constants, and reads pass through
 * parseCursorForAllFields, which turns each cursor row back into an object. Methods taking a
 * Context open their own connection from DataBaseAdapter and close it before returning. The
 * getCount overload taking an SQLiteDatabase reuses the caller's connection, so it can run inside
 * a transaction already open. Upserts choose between update and insert by counting rows with the
 * same ID.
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
 * Each property carries a Gson name equal to its column name, so the same object can be filled
 * from JSON and written to the table; nullable fields stay null until set.
 */
data class tblUsers(
    @SerializedName("ID")
    var ID: Int = 0,
    @SerializedName("Name")
    var Name: String? = null,
    @SerializedName("isAdmin")
    var isAdmin: Boolean? = null,
    @SerializedName("AddDate")
    var AddDate: Date? = null,
    @SerializedName("LastUpdate")
    var LastUpdate: Date? = null,
    @SerializedName("UserName")
    var UserName: String? = null,
    @SerializedName("Password")
    var Password: String? = null,
    @SerializedName("IsAppUser")
    var IsAppUser: Boolean? = null,
    @SerializedName("IsAppDataUploader")
    var IsAppDataUploader: Boolean? = null,
    @SerializedName("IsAppCategory")
    var IsAppCategory: Boolean? = null,
    @SerializedName("IsAppProjectMaker")
    var IsAppProjectMaker: Boolean? = null,
    @SerializedName("IsAppProectDownloader")
    var IsAppProectDownloader: Boolean? = null,
    @SerializedName("IsActive")
    var IsActive: Boolean? = null
) {
    companion object {
        val tableName = "Users"

        /**
         * The constant names carry the column and its Kotlin type, but only the string values
         * reach SQL.
         */
        val key_ID_Int_PrimaryKey = "ID"
        val key_Name_String = "Name"
        val key_isAdmin_Boolean = "isAdmin"
        val key_AddDate_Date = "AddDate"
        val key_LastUpdate_Date = "LastUpdate"
        val key_UserName_String = "UserName"
        val key_Password_String = "Password"
        val key_IsAppUser_Boolean = "IsAppUser"
        val key_IsAppDataUploader_Boolean = "IsAppDataUploader"
        val key_IsAppCategory_Boolean = "IsAppCategory"
        val key_IsAppProjectMaker_Boolean = "IsAppProjectMaker"
        val key_IsAppProectDownloader_Boolean = "IsAppProectDownloader"
        val key_IsActive_Boolean = "IsActive"

        /**
         * Writes every column, ID included, from non-null arguments; the two dates are turned into
         * strings by Setting.getDateTimeString so that parseCursorForAllFields can read them back
         * with Setting.getDateTime.
         */
        fun getCvForInsertion(ID : Int, Name : String, isAdmin : Boolean, AddDate : Date, LastUpdate : Date, UserName : String, Password : String, IsAppUser : Boolean, IsAppDataUploader : Boolean, IsAppCategory : Boolean, IsAppProjectMaker : Boolean, IsAppProectDownloader : Boolean, IsActive : Boolean): ContentValues {
            val cv = ContentValues()
            cv.put(key_ID_Int_PrimaryKey, ID)
            cv.put(key_Name_String, Name)
            cv.put(key_isAdmin_Boolean, isAdmin)
            cv.put(key_AddDate_Date, Setting.getDateTimeString(AddDate))
            cv.put(key_LastUpdate_Date, Setting.getDateTimeString(LastUpdate))
            cv.put(key_UserName_String, UserName)
            cv.put(key_Password_String, Password)
            cv.put(key_IsAppUser_Boolean, IsAppUser)
            cv.put(key_IsAppDataUploader_Boolean, IsAppDataUploader)
            cv.put(key_IsAppCategory_Boolean, IsAppCategory)
            cv.put(key_IsAppProjectMaker_Boolean, IsAppProjectMaker)
            cv.put(key_IsAppProectDownloader_Boolean, IsAppProectDownloader)
            cv.put(key_IsActive_Boolean, IsActive)
            return cv
        }

        /**
         * Null properties are put as null values, and each Boolean flag is stored so that it reads
         * back as a non-zero or zero integer.
         */
        fun getCvForInsertion(obj : tblUsers): ContentValues {
            val cv = ContentValues()
            // ID 0 means "no ID yet": the column is left out, so on insert the table supplies the
            // key itself; any other ID is written explicitly, and an update then rewrites it with
            // the same value.
            if(obj.ID != 0) {
                cv.put(key_ID_Int_PrimaryKey, obj.ID)
            }
            cv.put(key_Name_String, obj.Name)
            cv.put(key_isAdmin_Boolean, obj.isAdmin)
            cv.put(key_AddDate_Date, Setting.getDateTimeString(obj.AddDate))
            cv.put(key_LastUpdate_Date, Setting.getDateTimeString(obj.LastUpdate))
            cv.put(key_UserName_String, obj.UserName)
            cv.put(key_Password_String, obj.Password)
            cv.put(key_IsAppUser_Boolean, obj.IsAppUser)
            cv.put(key_IsAppDataUploader_Boolean, obj.IsAppDataUploader)
            cv.put(key_IsAppCategory_Boolean, obj.IsAppCategory)
            cv.put(key_IsAppProjectMaker_Boolean, obj.IsAppProjectMaker)
            cv.put(key_IsAppProectDownloader_Boolean, obj.IsAppProectDownloader)
            cv.put(key_IsActive_Boolean, obj.IsActive)
            return cv
        }

        /**
         * The connection is closed in finally, so it is released even when the query throws.
         */
        fun getCount(activity: Context, ID : Int): Int {
            val dbConn = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(dbConn, ID)
            } finally {
                if (dbConn != null)
                    dbConn!!.close()
            }
        }

        /**
         * COUNT(*) always yields exactly one row, so moveToFirst and getInt(0) find a value even
         * when no user matches, giving 0.
         */
        fun getCount(dbConn: SQLiteDatabase, ID : Int): Int {
            var count = 0
            val cur = dbConn.rawQuery(
                "SELECT COUNT (*) FROM $tableName WHERE $key_ID_Int_PrimaryKey = $ID",
               null
            )
            cur.moveToFirst()
            count = cur.getInt(0)
            cur.close()
            return count
        }

        /**
         * Each element runs in its own transaction, so rows written before an element that throws
         * stay committed. An empty list opens and closes the connection without writing.
         */
        fun insertOrUpdateArray(activity: Context, arr: List<tblUsers>) {
            val dbConn = DataBaseAdapter.getDataBaseWritable(activity)
            for (obj in arr) {
                val cv = getCvForInsertion(obj)
                dbConn.beginTransaction()
                try {
                    // Example: an object with ID 7 that already exists is updated where ID = 7; an
                    // object with ID 0 normally counts 0 rows and is inserted.
                    if (getCount(dbConn, obj.ID)  > 0) {
                        dbConn.update(
                            tableName,
                            cv,
                            "$key_ID_Int_PrimaryKey = ${obj.ID}",
                           null
                        )
                    } else {
                        dbConn.insert(tableName, null, cv)
                    }
                    dbConn.setTransactionSuccessful()
                } finally {
                    dbConn.endTransaction()
                }

            }
            dbConn.close()
        }

        /**
         * Returns the row as reread from the table, not the argument, so the fields come back as
         * parseCursorForAllFields builds them; for example, null flags return as false.
         */
        fun insertOrUpdateObject(activity: Context, obj: tblUsers): tblUsers {
            val dbConn = DataBaseAdapter.getDataBaseWritable(activity)
            val cv = getCvForInsertion(obj)
            dbConn!!.beginTransaction()
            var newInsertedId : Long = 0;
            try {
                if (getCount(dbConn, obj.ID)  > 0) {
                    dbConn?.update(
                        tableName,
                        cv,
                        "$key_ID_Int_PrimaryKey = ${obj.ID}",
                        null
                    )
                    // On update the caller's ID identifies the row; on insert the rowid returned
                    // by insert is used instead.
                    newInsertedId = obj.ID.toLong()
                } else {
                    // insert returns -1 when it fails; no row has that ID, so getObjectById
                    // returns null and the !! below throws.
                    newInsertedId = dbConn.insert(tableName, null, cv)
                }
                dbConn?.setTransactionSuccessful()
            } finally {
                dbConn?.endTransaction()
            }
            dbConn?.close()
            return getObjectById(activity, newInsertedId.toInt())!!
        }

        /**
         * Returns null when no row has this ID. The transaction is never marked successful, so
         * endTransaction rolls it back, which changes nothing here because nothing is written.
         */
        fun getObjectById(activity: Context, ID : Int): tblUsers? {
            val dbConn = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                dbConn.beginTransaction()
                try {
                    val query = "select * from $tableName where $key_ID_Int_PrimaryKey = $ID"
                    val cur = dbConn.rawQuery(query, null)
                    return parseCursorForAllFields(cur).getOrNull(0)
                } finally {
                    dbConn?.endTransaction()
                }
            } finally {
                if (dbConn != null)
                    dbConn!!.close()
            }
        }

        /**
         * Returns the number of rows deleted, 0 when the ID is absent, typed as Any.
         */
        fun deleteObjectById(activity: Context, ID : Int): Any {
            val dbConn = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                dbConn.beginTransaction()
                try {
                    val deleted = dbConn.delete("$tableName", "$key_ID_Int_PrimaryKey = $ID",null) // deleting record
                    dbConn.setTransactionSuccessful()
                    return deleted
                } finally {
                    dbConn?.endTransaction()
                }
            } finally {
                if (dbConn != null)
                    dbConn!!.close()
            }
        }

        /**
         * The query runs exactly as given, and its result must include every column that
         * parseCursorForAllFields reads. A missing column gives getColumnIndex -1, and reading
         * that index throws.
         */
        fun getListBySQL(activity: Context, query: String): ArrayList<tblUsers> {
            var al: ArrayList<tblUsers> = ArrayList()
            val dbConn = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                dbConn.beginTransaction()
                try {
                    val cur = dbConn.rawQuery(query, null)
                    al = parseCursorForAllFields(cur)
                    dbConn.setTransactionSuccessful()
                } finally {
                    dbConn?.endTransaction()
                }
            } finally {
                if (dbConn != null)
                    dbConn!!.close()
            }
            return al
        }

        /**
         * Starts from the cursor's initial position before the first row, so the first moveToNext
         * lands on row one; an empty cursor returns an empty list. The cursor is closed here in
         * every case, so callers must not reuse it.
         */
        fun parseCursorForAllFields(cur: Cursor): ArrayList<tblUsers> {
            val retArray: ArrayList<tblUsers> = ArrayList()
            try {
                if (cur.moveToNext()) {
                    while (!cur.isAfterLast) {
                        var tblUsersObj = tblUsers()
                        tblUsersObj.ID = cur.getInt(cur.getColumnIndex(key_ID_Int_PrimaryKey))
                        tblUsersObj.Name = cur.getString(cur.getColumnIndex(key_Name_String))
                        // Flags come back as any non-zero value meaning true; a NULL column reads
                        // as 0, so nullable Booleans always return non-null and false.
                        tblUsersObj.isAdmin = cur.getInt(cur.getColumnIndex(key_isAdmin_Boolean)) != 0
                        tblUsersObj.AddDate = Setting.getDateTime(cur.getString(cur.getColumnIndex(key_AddDate_Date)))
                        tblUsersObj.LastUpdate = Setting.getDateTime(cur.getString(cur.getColumnIndex(key_LastUpdate_Date)))
                        tblUsersObj.UserName = cur.getString(cur.getColumnIndex(key_UserName_String))
                        tblUsersObj.Password = cur.getString(cur.getColumnIndex(key_Password_String))
                        tblUsersObj.IsAppUser = cur.getInt(cur.getColumnIndex(key_IsAppUser_Boolean)) != 0
                        tblUsersObj.IsAppDataUploader = cur.getInt(cur.getColumnIndex(key_IsAppDataUploader_Boolean)) != 0
                        tblUsersObj.IsAppCategory = cur.getInt(cur.getColumnIndex(key_IsAppCategory_Boolean)) != 0
                        tblUsersObj.IsAppProjectMaker = cur.getInt(cur.getColumnIndex(key_IsAppProjectMaker_Boolean)) != 0
                        tblUsersObj.IsAppProectDownloader = cur.getInt(cur.getColumnIndex(key_IsAppProectDownloader_Boolean)) != 0
                        tblUsersObj.IsActive = cur.getInt(cur.getColumnIndex(key_IsActive_Boolean)) != 0
                        retArray.add(tblUsersObj)
                        cur.moveToNext()
                    }
                }
            } finally {
                cur?.close()
            }
            return retArray
        }

        /**
         * Returns the user with the highest ID, or null when the table is empty.
         */
        fun getLatestEntry(activity: Context): tblUsers? {
            val dbConn = DataBaseAdapter.getDataBaseReadable(activity)
            dbConn.beginTransaction()
            var obj: tblUsers? = null
            try {
                // ORDER BY ID DESC with LIMIT 1 picks that single row; ties are impossible when ID
                // is the key.
                val query = "select * from $tableName ORDER BY $key_ID_Int_PrimaryKey DESC LIMIT 1"
                val cur = dbConn.rawQuery(query, null)
                obj = parseCursorForAllFields(cur).getOrNull(0)
                dbConn.setTransactionSuccessful()
            } finally {
                dbConn.endTransaction()
            }
            dbConn.close()
            return obj
        }
    }
}
