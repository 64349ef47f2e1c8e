/*
 * Maps rows of the SQLite table Account to tblAccount objects and back. Writes turn an object into
 * ContentValues with getCvForInsertion. getCount then decides whether that object becomes an
 * update or an insert. Reads run a query and hand the cursor to parseCursorForAllFields, which
 * builds the objects and closes the cursor. Dates are written with Setting.getDateTimeString and
 * read back with Setting.getDateTime, so those two must use the same format.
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

/**
 * Row model for the Account table. The SerializedName annotations let Gson map JSON keys with
 * these names onto the properties. An AccountID of 0 is treated as "no key yet" when the object is
 * turned into ContentValues.
 */
data class tblAccount (
    @SerializedName("AccountID")
    var AccountID:Int  = 0,

    @SerializedName("email")
    var email:String ?= null,

    @SerializedName("isActive")
    var isActive:Boolean ?= null,

    @SerializedName("AddDate")
    var AddDate:java.util.Date ?= null,

    @SerializedName("LastModified")
    var LastModified:java.util.Date ?= null,

    @SerializedName("Detail")
    var Detail:String ?= null) {


    /**
     * Holds the column names and the table helpers. The helpers that take a Context open their own
     * connection through DataBaseAdapter and close it when done.
     */
    companion object {

        // region Fields (AccountID,email,isActive,AddDate,LastModified,Detail)-----------------------
       val key_AccountID_Int_PrimaryKey = "AccountID"
       val key_email_String = "email"
       val key_isActive_Boolean = "isActive"
       val key_AddDate_Date = "AddDate"
       val key_LastModified_Date = "LastModified"
       val key_Detail_String = "Detail"
        // endregion --------------------------------------------------------------------------------------

        // region TABLE NAME
       val tableName ="Account"
        // endregion --------------------------------------------------------------------------------------

        @Throws
        ///-----insert or update objects in Account
        fun insertOrUpdateArray(activity: Context,arr:List<tblAccount>){
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            // Each object gets its own transaction, so objects handled before an exception stay
            // committed and only the failing one is rolled back.
            arr.forEach { obj ->
                val i_cv = getCvForInsertion(obj)
                db.beginTransaction()
                try {
                    // This count runs on the same open db inside the transaction, so the existence
                    // check and the write see the same state.
                    val iCOunt = getCount(db, obj.AccountID)
                    if (iCOunt > 0) {
                        db.update(tblAccount.tableName, i_cv, key_AccountID_Int_PrimaryKey + " = " + obj.AccountID, null)
                    } else {
                        try {
                            db.insert(tblAccount.tableName, null, i_cv)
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

        @Throws
        ///-----insert or update object in Account
        fun insertOrUpdateObject(activity: Context, obj:tblAccount):tblAccount{
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            val i_cv = getCvForInsertion(obj)

            // Key of the row to reload after the write: the existing AccountID on update, or the
            // row ID that insert returns.
            var iKey:Long = 0

            db.beginTransaction()

            try {
                val iCOunt = getCount(db, obj.AccountID)
                if (iCOunt > 0) {
                    db.update(tblAccount.tableName, i_cv, key_AccountID_Int_PrimaryKey + " = " + obj.AccountID, null)
                    iKey = obj.AccountID.toLong()
                } else {
                    try {
                        // SQLiteDatabase.insert returns the new row ID, or -1 if the insert
                        // failed.
                        iKey = db.insert(tblAccount.tableName, null, i_cv)
                    } catch (e: SQLiteException) {
                        e.printStackTrace()
                        throw e
                    }

                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()

            // The object is re-read from the table, so the caller gets the stored values rather
            // than the object it passed in. If no row matches iKey (for example when insert
            // returned -1), a NullPointerException is thrown.
            obj.let {
                val ret = getObjectById(activity,iKey.toInt())
                if(ret == null) throw NullPointerException()
                else return ret
            }
        }

        //-----get a count of object by Id ---------------
        fun getCount(activity: Context, id:Int):Int {
            // Opens a readable connection and delegates to the SQLiteDatabase overload. The
            // finally block closes the connection even if the query throws.
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return  getCount(db, id)
            }finally {
                db.close() }
        }

        //-----get a count of object by Id ---------------
        fun getCount(db: SQLiteDatabase, id:Int):Int{
            val cursor = db.rawQuery("SELECT COUNT (*) FROM " + tableName + " WHERE "
                    + key_AccountID_Int_PrimaryKey + " = " +id , null)
            // A cursor starts before the first row, and COUNT(*) always yields exactly one row, so
            // this move is needed before getInt(0) can read the count.
            cursor.moveToFirst() // this is key step
            val i = cursor.getInt(0)
            cursor.close()
            return i
        }

        //------get ContentValues---------------
        // For Insertion
        fun getCvForInsertion(AccountID:Int,email:String,isActive:Boolean,AddDate:java.util.Date,LastModified:java.util.Date,Detail:String):ContentValues{
            // Unlike the object overload, this one always writes AccountID, even when it is 0, and
            // takes non-null values for every column.
            val i_cv = ContentValues()
            i_cv.put(key_AccountID_Int_PrimaryKey, AccountID)
            i_cv.put(key_email_String, email)
            i_cv.put(key_isActive_Boolean, isActive)
            i_cv.put(key_AddDate_Date, Setting.getDateTimeString(AddDate))
            i_cv.put(key_LastModified_Date, Setting.getDateTimeString(LastModified))
            i_cv.put(key_Detail_String, Detail)
            return i_cv
        }

        // For Insertion
        fun getCvForInsertion(obj:tblAccount):ContentValues{
            val i_cv = ContentValues()
            // With AccountID 0, the key column is left out of the values, so the insert doesn't
            // set it. For example, a new tblAccount() produces values without AccountID;
            // getCount(db, 0) normally finds no row, so the object is inserted.
            if(obj.AccountID != 0){
                i_cv.put(key_AccountID_Int_PrimaryKey, obj.AccountID)
            }
            i_cv.put(key_email_String, obj.email)
            // A Boolean goes into SQLite as an integer, which parseCursorForAllFields reads back
            // with getInt and treats any nonzero value as true.
            i_cv.put(key_isActive_Boolean, obj.isActive)
            i_cv.put(key_AddDate_Date, Setting.getDateTimeString(obj.AddDate))
            i_cv.put(key_LastModified_Date, Setting.getDateTimeString(obj.LastModified))
            i_cv.put(key_Detail_String, obj.Detail)
            return i_cv
        }

        //------get Object by id -----------------
        @Throws
        fun getObjectById(activity: Context, id:Int):tblAccount?{
            var obj:tblAccount? = null
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    // The id is concatenated into the WHERE clause. The parser closes the cursor,
                    // and firstOrNull gives null when no row has this id.
                    val c = db.rawQuery("select * from " + tableName + " where " + key_AccountID_Int_PrimaryKey + " = " + id, null)
                    val arr = parseCursorForAllFields(c)
                    obj = arr.firstOrNull()
                } finally {
                    db.endTransaction()
                }
            }finally {
                db.close() }
            return obj
        }

        //--------Delete object by id--------------------------
        @Throws
        fun deleteObjectById(activity: Context, id:Int):Any{
            var obj:Int = 0
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                db.beginTransaction()
                try {
                    // delete returns the number of rows removed, which is 0 when no row has this
                    // id; that count is what this method returns, typed as Any.
                    obj = db.delete(tableName, key_AccountID_Int_PrimaryKey + " = " + id, null)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }finally {
                db.close() }
            return obj
        }

        //--------Get List of Objects By SQL -----------------
        @Throws
        fun getListBySQL(activity: Context, sql:String):ArrayList<tblAccount>{
            var arr = ArrayList<tblAccount>()
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    // The SQL runs unchanged. The parser looks up every field column by name, so
                    // the query must select all of them, for example select * from Account.
                    val cursor = db.rawQuery(sql, null)
                    arr = parseCursorForAllFields(cursor)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }finally {
                db.close() }
            return arr
        }

        // parse cursor for all fields
        fun parseCursorForAllFields(cursor: Cursor):ArrayList<tblAccount>{
            val arr = ArrayList<tblAccount>()
            try {
                var obj: tblAccount
                // The first moveToNext steps from before the first row onto it. For an empty
                // result it returns false, and the method returns an empty list.
                if (cursor.moveToNext()) {
                    // The loop advances with moveToNext at the bottom and stops once the cursor
                    // passes the last row.
                    while (!cursor.isAfterLast) {
                        obj = tblAccount()
                            obj.AccountID= cursor.getInt(cursor.getColumnIndex(key_AccountID_Int_PrimaryKey))
                            obj.email= cursor.getString(cursor.getColumnIndex(key_email_String))
                            obj.isActive= cursor.getInt(cursor.getColumnIndex(key_isActive_Boolean)) != 0
                            obj.AddDate= (Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_AddDate_Date))))
                            obj.LastModified= (Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_LastModified_Date))))
                            obj.Detail= (cursor.getString(cursor.getColumnIndex(key_Detail_String)))
                        arr.add(obj)
                        cursor.moveToNext()
                    }
                }
            }finally {
                // The cursor is closed here, so callers must not use it after passing it in.
                cursor.close()}
            return arr
        }

        @Throws
        //-----Get latest item in table based on PK-----
        fun getLatestEntry(activity: Context):tblAccount?{
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            var obj:tblAccount? = null
            db.beginTransaction()
            try {
                // Sorting by AccountID descending with LIMIT 1 picks the row with the highest id;
                // an empty table gives null.
                val c = db.rawQuery("select * from " + tableName + " ORDER BY " + key_AccountID_Int_PrimaryKey +
                        " DESC LIMIT 1" , null)
                obj = parseCursorForAllFields(c).firstOrNull()
                db.setTransactionSuccessful()
            }finally {
                db.endTransaction() }
            db.close()
            return obj
        }
    }
    }
