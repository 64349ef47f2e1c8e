/*
 * Maps one record of app settings between JSON, a Kotlin object and one row of the AppDetail table
 * in a local SQLite database. Gson fills the data class through its SerializedName keys. The
 * companion object turns objects into ContentValues for writes and rebuilds objects from cursor
 * rows for reads. Dates are written as strings through Setting.getDateTimeString and read back
 * through Setting.getDateTime. Each public database helper that takes a Context opens its own
 * connection from DataBaseAdapter and closes it before returning, so callers never hold a
 * connection.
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
 * Every property has a default, so the class can be built with no arguments; Gson and
 * parseCursorForAllFields both rely on this and then set the fields one by one. The nullable types
 * let JSON or the database leave any field unset.
 */
@Suppress("PrivatePropertyName")
data class  tblAppDetail(
@SerializedName("ID") var ID: Int = 0,
@SerializedName("Name") var Name: String? = null,
@SerializedName("PakcageName") var PakcageName: String? = null,
@SerializedName("DeveloperName") var DeveloperName: String? = null,
@SerializedName("Image") var Image: String? = null,
@SerializedName("AdMobActive") var AdMobActive: String? = null,
@SerializedName("IsActive") var IsActive: Boolean? = null,
@SerializedName("ValidDate") var ValidDate: Date? = null,
@SerializedName("VideoID") var VideoID: String? = null,
@SerializedName("AddDateTime") var AddDateTime: Date? = null,
@SerializedName("LastModifiedDate") var LastModifiedDate: Date? = null,
@SerializedName("AppCategoryID") var AppCategoryID: Int? = null,
@SerializedName("RedirectPackageName") var RedirectPackageName: String? = null,
@SerializedName("AlertMessage")var AlertMessage: String? = null,
@SerializedName("forceToDownlod")var forceToDownlod: Boolean? = null,
@SerializedName("designTitleBarColor")var designTitleBarColor: String? = null,
@SerializedName("designNotificationBar")var designNotificationBar: String? = null,
@SerializedName("designNaviGradientType")var designNaviGradientType: String? = null,
@SerializedName("designNaviGradientAngel")var designNaviGradientAngel: String? = null,
@SerializedName("designNaviGradientStartColor")var designNaviGradientStartColor: String? = null,
@SerializedName("designNaviGradientCenterColor")var designNaviGradientCenterColor: String? = null,
@SerializedName("designNaviGradientEndColor")var designNaviGradientEndColor: String? = null,
@SerializedName("designCategoryTextColor")var designCategoryTextColor: String? = null,
@SerializedName("designCategoryStokeColor")var designCategoryStokeColor: String? = null,
@SerializedName("designCategoryOuterTextColor")var designCategoryOuterTextColor: String? = null
    )
{


    // Holds the column names and all the database helpers for the AppDetail table. Each column
    // constant's text matches the SerializedName key of the property it maps, so the JSON keys and
    // the table columns share one spelling.
    companion object {


        /**
         * Table name used in every query string below; renaming the table needs only this value
         * changed.
         */
        val tableName = "AppDetail"
        val key_ID_Int_PrimaryKey = "ID"
        val key_Name_String = "Name"
        val key_PakcageName_String = "PakcageName"
        val key_DeveloperName_String = "DeveloperName"
        val key_Image_String = "Image"
        val key_AdMobActive_String = "AdMobActive"
        val key_IsActive_Boolean = "IsActive"
        val key_ValidDate_Date = "ValidDate"
        val key_VideoID_String = "VideoID"
        val key_AddDateTime_Date = "AddDateTime"
        val key_LastModifiedDate_Date = "LastModifiedDate"
        val key_AppCategoryID_Int = "AppCategoryID"
        val key_RedirectPackageName_String = "RedirectPackageName"
        val key_AlertMessage_String = "AlertMessage"
        val key_forceToDownlod_Boolean = "forceToDownlod"
        val key_designTitleBarColor_String = "designTitleBarColor"
        val key_designNotificationBar_String = "designNotificationBar"
        val key_designNaviGradientType_String = "designNaviGradientType"
        val key_designNaviGradientAngel_String = "designNaviGradientAngel"
        val key_designNaviGradientStartColor_String = "designNaviGradientStartColor"
        val key_designNaviGradientCenterColor_String = "designNaviGradientCenterColor"
        val key_designNaviGradientEndColor_String = "designNaviGradientEndColor"
        val key_designCategoryTextColor_String = "designCategoryTextColor"
        val key_designCategoryStokeColor_String = "designCategoryStokeColor"
        val key_designCategoryOuterTextColor_String = "designCategoryOuterTextColor"


        /**
         * Builds ContentValues from separate non-null arguments, always including the ID column.
         * The Boolean values are passed to ContentValues as booleans, and the three Date values
         * are stored as the strings Setting.getDateTimeString returns.
         */
        fun getCvForInsertion(ID: Int, Name: String, PakcageName: String, DeveloperName: String, Image: String, AdMobActive: String, IsActive: Boolean, ValidDate: Date, VideoID: String, AddDateTime: Date, LastModifiedDate: Date, AppCategoryID: Int, RedirectPackageName: String, AlertMessage: String, forceToDownlod: Boolean, designTitleBarColor: String, designNotificationBar: String, designNaviGradientType: String, designNaviGradientAngel: String, designNaviGradientStartColor: String, designNaviGradientCenterColor: String, designNaviGradientEndColor: String, designCategoryTextColor: String, designCategoryStokeColor: String, designCategoryOuterTextColor: String): ContentValues
        {
            val cv = ContentValues()
            cv.put(key_ID_Int_PrimaryKey, ID)
            cv.put(key_Name_String, Name)
            cv.put(key_PakcageName_String, PakcageName)
            cv.put(key_DeveloperName_String, DeveloperName)
            cv.put(key_Image_String, Image)
            cv.put(key_AdMobActive_String, AdMobActive)
            cv.put(key_IsActive_Boolean, IsActive)
            cv.put(key_ValidDate_Date, Setting.getDateTimeString(ValidDate))
            cv.put(key_VideoID_String, VideoID)
            cv.put(key_AddDateTime_Date, Setting.getDateTimeString(AddDateTime))
            cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(LastModifiedDate))
            cv.put(key_AppCategoryID_Int, AppCategoryID)
            cv.put(key_RedirectPackageName_String, RedirectPackageName)
            cv.put(key_AlertMessage_String, AlertMessage)
            cv.put(key_forceToDownlod_Boolean, forceToDownlod)
            cv.put(key_designTitleBarColor_String, designTitleBarColor)
            cv.put(key_designNotificationBar_String, designNotificationBar)
            cv.put(key_designNaviGradientType_String, designNaviGradientType)
            cv.put(key_designNaviGradientAngel_String, designNaviGradientAngel)
            cv.put(key_designNaviGradientStartColor_String, designNaviGradientStartColor)
            cv.put(key_designNaviGradientCenterColor_String, designNaviGradientCenterColor)
            cv.put(key_designNaviGradientEndColor_String, designNaviGradientEndColor)
            cv.put(key_designCategoryTextColor_String, designCategoryTextColor)
            cv.put(key_designCategoryStokeColor_String, designCategoryStokeColor)
            cv.put(key_designCategoryOuterTextColor_String, designCategoryOuterTextColor)
            return cv
        }

        /**
         * Builds ContentValues from an object for both insert and update. Null properties are
         * still put, so an update writes NULL into those columns instead of keeping the stored
         * values.
         */
        fun getCvForInsertion(obj: tblAppDetail): ContentValues
        {
            val cv = ContentValues()
            // ID 0 means a new row; let the database assign the key
            if (obj.ID != 0)
            {
                cv.put(key_ID_Int_PrimaryKey, obj.ID)
            }
            cv.put(key_Name_String, obj.Name)
            cv.put(key_PakcageName_String, obj.PakcageName)
            cv.put(key_DeveloperName_String, obj.DeveloperName)
            cv.put(key_Image_String, obj.Image)
            cv.put(key_AdMobActive_String, obj.AdMobActive)
            cv.put(key_IsActive_Boolean, obj.IsActive)
            // Dates go in as strings; parseCursorForAllFields turns them back into Date through
            // Setting.getDateTime, so both sides must keep using the same Setting pair.
            cv.put(key_ValidDate_Date, Setting.getDateTimeString(obj.ValidDate))
            cv.put(key_VideoID_String, obj.VideoID)
            cv.put(key_AddDateTime_Date, Setting.getDateTimeString(obj.AddDateTime))
            cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(obj.LastModifiedDate))
            cv.put(key_AppCategoryID_Int, obj.AppCategoryID)
            cv.put(key_RedirectPackageName_String, obj.RedirectPackageName)
            cv.put(key_AlertMessage_String, obj.AlertMessage)
            cv.put(key_forceToDownlod_Boolean, obj.forceToDownlod)
            cv.put(key_designTitleBarColor_String, obj.designTitleBarColor)
            cv.put(key_designNotificationBar_String, obj.designNotificationBar)
            cv.put(key_designNaviGradientType_String, obj.designNaviGradientType)
            cv.put(key_designNaviGradientAngel_String, obj.designNaviGradientAngel)
            cv.put(key_designNaviGradientStartColor_String, obj.designNaviGradientStartColor)
            cv.put(key_designNaviGradientCenterColor_String, obj.designNaviGradientCenterColor)
            cv.put(key_designNaviGradientEndColor_String, obj.designNaviGradientEndColor)
            cv.put(key_designCategoryTextColor_String, obj.designCategoryTextColor)
            cv.put(key_designCategoryStokeColor_String, obj.designCategoryStokeColor)
            cv.put(key_designCategoryOuterTextColor_String, obj.designCategoryOuterTextColor)
            return cv
        }

        /**
         * Opens a readable connection only for this count and closes it in finally, so the
         * connection is released even if the query throws.
         */
        fun getCount(activity: Context, id: Int): Int
        {
            var count = 0

            val db = DataBaseAdapter.getDataBaseReadable(activity)

            try
            {
                count = getCount(db, id)

            }
            finally
            {
                db.close()
            }

            return count
        }

        /**
         * Uses the caller's open connection and does not close it, which lets insertOrUpdateArray
         * and insertOrUpdateObject call it inside their own transactions. Because ID is the key
         * column, a result of 1 means the row exists and 0 means it does not.
         */
        fun getCount(db: SQLiteDatabase, id: Int): Int
        {
            val countQuery = "SELECT COUNT (*) FROM " + tableName + " WHERE " + tblAppDetail.key_ID_Int_PrimaryKey + " = " + id
            val cursor = db.rawQuery(countQuery, null)
            // COUNT(*) always returns exactly one row, so moving to the first row and reading
            // column 0 is enough; for a missing ID it reads 0.
            cursor.moveToFirst()
            val count = cursor.getInt(0)
            cursor.close()
            return count
        }


        /**
         * Writes each object as an update when a row with its ID exists, or as an insert
         * otherwise. Example: for objects with IDs 5 and 0, where row 5 exists, the first updates
         * row 5 and the second is inserted without an ID column, so the database picks the key.
         */
        fun insertOrUpdateArray(activity: Context, arr: List<tblAppDetail>) {

            val dbWritable = DataBaseAdapter.getDataBaseWritable(activity)

            for (obj in arr)
            {
                val cv = getCvForInsertion(obj)

                // Each object gets its own transaction, so if the third object fails, the first
                // two stay committed and the exception leaves the loop.
                dbWritable.beginTransaction()

                try
                {
                    // The existence check runs on the same writable connection inside the
                    // transaction, so it sees rows written earlier in this loop.
                    if (getCount(dbWritable, obj.ID) > 0)
                    {
                        dbWritable.update(tableName, cv, key_ID_Int_PrimaryKey + " = " + obj.ID, null)
                    } else
                    {
                        try
                        {
                            dbWritable.insert(tableName, null, cv)
                        }
                        catch(e: SQLiteException)
                        {
                            // The stack trace is printed and the exception is thrown again, so it
                            // still reaches the caller after the finally block ends the
                            // transaction without committing.
                            e.printStackTrace()
                            throw e
                        }

                    }

                    // Only marking the transaction successful makes endTransaction commit it; if
                    // an exception skips this line, the update or insert for this object is rolled
                    // back.
                    dbWritable.setTransactionSuccessful()
                }
                finally
                {
                    dbWritable.endTransaction()
                }
            }

            dbWritable.close()
        }


        /**
         * Inserts or updates one object, then reads the stored row back on a new connection, so
         * the caller gets the database's version, including any ID assigned on insert.
         */
        fun insertOrUpdateObject (activity: Context, obj: tblAppDetail): tblAppDetail {

            val dbWritable = DataBaseAdapter.getDataBaseWritable(activity)

            val cv = getCvForInsertion(obj)

            // Holds either the existing ID after an update or the value returned by insert, and
            // that value is later used as the ID to read back.
            var countOrID = 0.toLong()
            obj.ID

            dbWritable.beginTransaction()

            try {
                if (getCount(dbWritable, obj.ID) > 0) {
                    dbWritable.update(tableName, cv, key_ID_Int_PrimaryKey + " = " + obj.ID, null)
                    // After an update the ID is already known, so the value is taken from the
                    // object rather than from update, which returns a count of changed rows.
                    countOrID = obj.ID.toLong()
                } else {
                    try {
                        // SQLiteDatabase.insert returns the new row ID, or -1 if the insert failed
                        // without throwing.
                        countOrID = dbWritable.insert(
                            tableName,
                            null,
                            cv
                        )
                    } catch (sqlex: SQLiteException) {
                        sqlex.printStackTrace()
                        throw sqlex
                    }

                }
                dbWritable.setTransactionSuccessful()
            } finally {
                dbWritable.endTransaction()
            }

            dbWritable.close()


            // The writable connection is already closed here, so getObjectById opens its own. The
            // !! throws if no row has that ID, for example when insert returned -1.
            return getObjectById(activity, countOrID.toInt())!!

        }

        /**
         * Returns the row with the given ID, or null when none matches; the cursor is closed
         * inside parseCursorForAllFields.
         */
        fun getObjectById(
            activity: Context,
            id: Int
        ) : tblAppDetail? {
            val db = DataBaseAdapter.getDataBaseReadable(activity)

            var obj: tblAppDetail? = null

            try {
                db.beginTransaction()
                try {
                    val cursor = db.rawQuery(
                        "select * from $tableName where $key_ID_Int_PrimaryKey = $id",
                        null
                    )
                    // The lookup is by the key column, so at most one row is expected; firstOrNull
                    // gives null for an empty result.
                    obj = parseCursorForAllFields(
                        cursor
                    ).firstOrNull()
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }

            return obj
        }

        /**
         * Deletes by ID and returns the number of rows removed, 0 if no row matched. The declared
         * return type is Any, so callers must cast the result to read it as a number.
         */
        fun deleteObjectById(activity: Context, id: Int) : Any {
            val db = DataBaseAdapter.getDataBaseWritable(activity)

            var delCount = 0;

            try
            {
                db.beginTransaction()

                try
                {
                    // The delete runs inside a transaction that is committed only if it returns
                    // normally; if it throws, endTransaction rolls it back.
                    delCount = db.delete(tableName, "$key_ID_Int_PrimaryKey = $id", null)
                    db.setTransactionSuccessful()
                }
                finally
                {
                    db.endTransaction()
                }
            }
            finally
            {
                db.close()
            }

            return delCount
        }

        /**
         * Runs the caller's SQL text unchanged and parses every row. The query must return every
         * column that parseCursorForAllFields reads, apart from DeveloperName, whose absence is
         * tolerated.
         */
        fun getListBySQL (activity: Context, sql : String) :ArrayList<tblAppDetail> {

            var arrayList : ArrayList<tblAppDetail> = ArrayList()

            val db = DataBaseAdapter.getDataBaseReadable(activity)

            try
            {
                db.beginTransaction()
                try
                {
                    val cursor = db.rawQuery(sql, null)
                    arrayList =  parseCursorForAllFields(cursor)
                    db.setTransactionSuccessful()
                }
                finally
                {
                    db.endTransaction()
                }
            }
            finally
            {
                db.close()
            }

            return arrayList
        }

        /**
         * Turns every row of the cursor into an object and always closes the cursor, even if
         * reading a column throws. An empty cursor yields an empty list.
         */
        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblAppDetail> {
            val arrayList = ArrayList<tblAppDetail>()


            try
            {
                // A fresh cursor starts before the first row, so this first moveToNext lands on
                // row one; if it returns false there are no rows and the loop is skipped.
                if (cursor.moveToNext())
                {
                    // The loop stops once moveToNext at the end of the body steps past the last
                    // row, so a cursor with 3 rows runs the body exactly 3 times.
                    while (!cursor.isAfterLast)
                    {
                        val obj = tblAppDetail()

                        obj.ID = cursor.getInt(cursor.getColumnIndex(key_ID_Int_PrimaryKey))
                        obj.Name = cursor.getString(cursor.getColumnIndex(key_Name_String))
                        obj.PakcageName = cursor.getString(cursor.getColumnIndex(key_PakcageName_String))
                        // If reading this column throws, the exception is swallowed and
                        // DeveloperName keeps its default null while the other fields are still
                        // read.
                        try {obj.DeveloperName = cursor.getString(cursor.getColumnIndex(key_DeveloperName_String))}//column may be absent
                        catch (e:Exception){
                        }
                        obj.Image = cursor.getString(cursor.getColumnIndex(key_Image_String))
                        obj.AdMobActive = cursor.getString(cursor.getColumnIndex(key_AdMobActive_String))
                        // The boolean is read as an integer, so any nonzero value gives true, and
                        // 0 gives false; the same holds for forceToDownlod below.
                        obj.IsActive = cursor.getInt(cursor.getColumnIndex(key_IsActive_Boolean)) != 0
                        // The stored date string is passed to Setting.getDateTime, which rebuilds
                        // the Date written by getCvForInsertion.
                        obj.ValidDate = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_ValidDate_Date)))
                        obj.VideoID = cursor.getString(cursor.getColumnIndex(key_VideoID_String))
                        obj.AddDateTime = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_AddDateTime_Date)))
                        obj.LastModifiedDate = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_LastModifiedDate_Date)))
                        // getInt is used here, so the nullable AppCategoryID always gets an Int
                        // value and is never left null by this parser.
                        obj.AppCategoryID = cursor.getInt(cursor.getColumnIndex(key_AppCategoryID_Int))
                        obj.RedirectPackageName = cursor.getString(cursor.getColumnIndex(key_RedirectPackageName_String))
                        obj.AlertMessage = cursor.getString((cursor.getColumnIndex(key_AlertMessage_String)))
                        obj.forceToDownlod = cursor.getInt(cursor.getColumnIndex(key_forceToDownlod_Boolean)) != 0
                        obj.designTitleBarColor = cursor.getString(cursor.getColumnIndex(key_designTitleBarColor_String))
                        obj.designNotificationBar = cursor.getString(cursor.getColumnIndex(key_designNotificationBar_String))
                        obj.designNaviGradientType = cursor.getString(cursor.getColumnIndex(key_designNaviGradientType_String))
                        obj.designNaviGradientAngel = cursor.getString(cursor.getColumnIndex(key_designNaviGradientAngel_String))
                        obj.designNaviGradientStartColor = cursor.getString(cursor.getColumnIndex(key_designNaviGradientStartColor_String))
                        obj.designNaviGradientCenterColor = cursor.getString(cursor.getColumnIndex(key_designNaviGradientCenterColor_String))
                        obj.designNaviGradientEndColor = cursor.getString(cursor.getColumnIndex(key_designNaviGradientEndColor_String))
                        obj.designCategoryTextColor = cursor.getString(cursor.getColumnIndex(key_designCategoryTextColor_String))
                        obj.designCategoryStokeColor = cursor.getString(cursor.getColumnIndex(key_designCategoryStokeColor_String))
                        obj.designCategoryOuterTextColor = cursor.getString(cursor.getColumnIndex(key_designCategoryOuterTextColor_String))


                        arrayList.add(obj)
                        // Advancing at the end of the body is what lets isAfterLast end the loop;
                        // without it the same row would be added again and again.
                        cursor.moveToNext()
                    }
                }
            }
            finally
            {
                cursor.close()
            }
            return arrayList
        }

        /**
         * Returns the row with the highest ID, or null when the table is empty.
         */
        fun getLatestEntry(activity: Context): tblAppDetail? {
            var res: ArrayList<tblAppDetail>? = null

            val db = DataBaseAdapter.getDataBaseReadable(activity)

            var obj: tblAppDetail? = null
            db.beginTransaction()
            try {
                val cursor =
                    db.rawQuery("select * from $tableName ORDER BY $key_ID_Int_PrimaryKey DESC LIMIT 1", null)
                res = parseCursorForAllFields(
                    cursor
                )
                obj = res!!.firstOrNull()

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }

            // The connection is closed after the transaction ends.
            db.close()
            return obj
        }



    }







}
