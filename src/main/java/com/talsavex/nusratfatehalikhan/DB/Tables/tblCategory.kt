/*
 * Stores category records in a SQLite table named by tableName and maps each row to and from a
 * Gson-annotated data class. The companion's key constants name the columns. getCvForInsertion
 * turns an object into ContentValues, and parseCursorForAllFields turns cursor rows back into
 * objects. The save, read, delete and query helpers wrap these calls in sequences that open a
 * handle, run a transaction and close the handle, all through DataBaseAdapter. Dates are written
 * as strings by Setting.getDateTimeString and read back with Setting.getDateTime, while boolean
 * columns are read as integers where zero means false. When a category is saved, its images list
 * is passed to tblImages.insertOrUpdateArray on the same database handle while that category's
 * transaction is still open.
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

data class tblCategory(
    @SerializedName("ID")
    var ID : Int = 0,
    @SerializedName("Name")
    var Name : String ?= null,
    @SerializedName("Keyword")
    var Keyword : String ?= null,
    @SerializedName("PackageID")
    var PackageID : Int ?= null,
    @SerializedName("Image")
    var Image : String ?= null,
    @SerializedName("IsActive")
    var IsActive : Boolean ?= null,
    @SerializedName("PlayListCode")
    var PlayListCode : String ?= null,
    @SerializedName("IsPlaylist")
    var IsPlaylist : Boolean ?= null,
    @SerializedName("SortOrder")
    var SortOrder : Int ?= null,
    @SerializedName("IsRedirect")
    var IsRedirect : Boolean ?= null,
    @SerializedName("RedirectPackageID")
    var RedirectPackageID : String ?= null,
    @SerializedName("HitCount")
    var HitCount : Int ?= null,
    @SerializedName("LimitActivate")
    var LimitActivate : Boolean ?= null,
    @SerializedName("LimitCount")
    var LimitCount : Boolean ?= null,
    @SerializedName("YoutubeAPI")
    var YoutubeAPI : Boolean ?= null,
    @SerializedName("IsYoutube")
    var IsYoutube : Boolean ?= null,
    @SerializedName("ShortDescription")
    var ShortDescription : String ?= null,
    @SerializedName("CategoryTypeID")
    var CategoryTypeID : Int ?= null,
    @SerializedName("AddDateTime")
    var AddDateTime : Date ?= null,
    @SerializedName("LastModifiedDate")
    var LastModifiedDate : Date ?= null,
    @SerializedName("AppPackageDetail")
    var AppPackageDetail : String ?= null,
    @SerializedName("images")
    var images : List<tblImages> ?= null,
) {

    // Holds the column names and static helpers. Every helper receives its Context or database
    // handle as a parameter, so the companion holds no shared connection.
    companion object {
        /**
         * This table name is put into every query below by string concatenation, so renaming the
         * table only needs this one value changed.
         */
        val tableName: String = "Category"

        /**
         * The suffix on each key records how the column is handled: _Boolean columns are read with
         * getInt and become true for any nonzero value, and _Date columns are stored as formatted
         * strings.
         */
        val key_ID_Int_PrimaryKey: String = "ID"
        val key_Name_String: String = "Name"
        val key_Keyword_String: String = "Keyword"
        val key_PackageID_Int: String = "PackageID"
        val key_Image_String: String = "Image"
        val key_IsActive_Boolean: String = "IsActive"
        val key_PlayListCode_String: String = "PlayListCode"
        val key_IsPlaylist_Boolean: String = "IsPlaylist"
        val key_SortOrder_Int: String = "SortOrder"
        val key_IsRedirect_Boolean: String = "IsRedirect"
        val key_RedirectPackageID_String: String = "RedirectPackageID"
        val key_HitCount_Int: String = "HitCount"
        val key_LimitActivate_Boolean: String = "LimitActivate"
        val key_LimitCount_Boolean: String = "LimitCount"
        val key_YoutubeAPI_Boolean: String = "YoutubeAPI"
        val key_IsYoutube_Boolean: String = "IsYoutube"
        val key_ShortDescription_String: String = "ShortDescription"
        val key_CategoryTypeID_Int: String = "CategoryTypeID"
        val key_AddDateTime_Date: String = "AddDateTime"
        val key_LastModifiedDate_Date: String = "LastModifiedDate"
        val key_AppPackageDetail_String: String = "AppPackageDetail"

        /**
         * Builds ContentValues from explicit non-null arguments. Unlike the object overload, this
         * version always includes ID, even when ID is 0, so an insert made with this map sets the
         * key explicitly.
         */
        fun getCvForInsertion(
            ID: Int, Name: String, Keyword: String, PackageID: Int,
            Image: String, IsActive: Boolean, PlayListCode: String,
            IsPlaylist: Boolean, SortOrder: Int, IsRedirect: Boolean,
            RedirectPackageID: String, HitCount: Int, LimitActivate: Boolean,
            LimitCount: Boolean, YoutubeAPI: Boolean,
            IsYoutube: Boolean, ShortDescription: String,
            CategoryTypeID: Int, AddDateTime: Date, LastModifiedDate: Date,
            AppPackageDetail: String
        ): ContentValues {
            val cv = ContentValues()

            cv.put(
                tblCategory.key_ID_Int_PrimaryKey,
                ID
            )
            cv.put(
                tblCategory.key_Name_String,
                Name
            )
            cv.put(
                tblCategory.key_Keyword_String,
                Keyword
            )
            cv.put(
                tblCategory.key_PackageID_Int,
                PackageID
            )
            cv.put(
                tblCategory.key_Image_String,
                Image
            )
            cv.put(
                tblCategory.key_IsActive_Boolean,
                IsActive
            )
            cv.put(
                tblCategory.key_PlayListCode_String,
                PlayListCode
            )
            cv.put(
                tblCategory.key_IsPlaylist_Boolean,
                IsPlaylist
            )
            cv.put(
                tblCategory.key_SortOrder_Int,
                SortOrder
            )
            cv.put(
                tblCategory.key_IsRedirect_Boolean,
                IsRedirect
            )
            cv.put(
                tblCategory.key_RedirectPackageID_String,
                RedirectPackageID
            )
            cv.put(
                tblCategory.key_HitCount_Int,
                HitCount
            )
            cv.put(
                tblCategory.key_LimitActivate_Boolean,
                LimitActivate
            )
            cv.put(
                tblCategory.key_LimitCount_Boolean,
                LimitCount
            )
            cv.put(
                tblCategory.key_YoutubeAPI_Boolean,
                YoutubeAPI
            )
            cv.put(
                tblCategory.key_IsYoutube_Boolean,
                IsYoutube
            )
            cv.put(
                tblCategory.key_ShortDescription_String,
                ShortDescription
            )
            cv.put(
                tblCategory.key_CategoryTypeID_Int,
                CategoryTypeID
            )
            // Dates are stored as text from Setting.getDateTimeString. parseCursorForAllFields
            // reads them back with Setting.getDateTime, so the two formats must stay matched.
            cv.put(
                tblCategory.key_AddDateTime_Date,
                Setting.getDateTimeString(AddDateTime)
            )
            cv.put(
                tblCategory.key_LastModifiedDate_Date,
                Setting.getDateTimeString(LastModifiedDate)
            )
            cv.put(
                tblCategory.key_AppPackageDetail_String,
                AppPackageDetail
            )

            return cv
        }

        /**
         * Both save methods use this overload. Nullable fields are passed straight to
         * ContentValues.put, which stores a null value, so an update writes NULL over any column
         * whose field is null on the object.
         */
        fun getCvForInsertion(obj: tblCategory): ContentValues {
            val cv = ContentValues()
            obj.apply {
                // An ID of 0 is treated as unset and left out of the map. For example, a new
                // object with ID 0 is inserted without an ID column, while one with ID 7 carries
                // ID=7 into either an insert or an update.
                if (ID != 0) {
                    cv.put(
                        tblCategory.key_ID_Int_PrimaryKey,
                        ID
                    )
                }
                cv.put(
                    tblCategory.key_Name_String,
                    Name
                )
                cv.put(
                    tblCategory.key_Keyword_String,
                    Keyword
                )
                cv.put(
                    tblCategory.key_PackageID_Int,
                    PackageID
                )
                cv.put(
                    tblCategory.key_Image_String,
                    Image
                )
                cv.put(
                    tblCategory.key_IsActive_Boolean,
                    IsActive
                )
                cv.put(
                    tblCategory.key_PlayListCode_String,
                    PlayListCode
                )
                cv.put(
                    tblCategory.key_IsPlaylist_Boolean,
                    IsPlaylist
                )
                cv.put(
                    tblCategory.key_SortOrder_Int,
                    SortOrder
                )
                cv.put(
                    tblCategory.key_IsRedirect_Boolean,
                    IsRedirect
                )
                cv.put(
                    tblCategory.key_RedirectPackageID_String,
                    RedirectPackageID
                )
                cv.put(
                    tblCategory.key_HitCount_Int,
                    HitCount
                )
                cv.put(
                    tblCategory.key_LimitActivate_Boolean,
                    LimitActivate
                )
                cv.put(
                    tblCategory.key_LimitCount_Boolean,
                    LimitCount
                )
                cv.put(
                    tblCategory.key_YoutubeAPI_Boolean,
                    YoutubeAPI
                )
                cv.put(
                    tblCategory.key_IsYoutube_Boolean,
                    IsYoutube
                )
                cv.put(
                    tblCategory.key_ShortDescription_String,
                    ShortDescription
                )
                cv.put(
                    tblCategory.key_CategoryTypeID_Int,
                    CategoryTypeID
                )
                // Each Date is formatted through Setting, so what is stored for a null date
                // depends on how Setting.getDateTimeString handles null.
                cv.put(
                    tblCategory.key_AddDateTime_Date,
                    Setting.getDateTimeString(AddDateTime)
                )
                cv.put(
                    tblCategory.key_LastModifiedDate_Date,
                    Setting.getDateTimeString(LastModifiedDate)
                )
                cv.put(
                    tblCategory.key_AppPackageDetail_String,
                    AppPackageDetail
                )
            }
            return cv
        }

        /**
         * Opens its own readable handle and delegates to the overload below. The finally block
         * closes the handle even if the query throws.
         */
        fun getCount(activity: Context, id: Int): Int {
            val db: SQLiteDatabase = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(db, id)
            } finally {
                db.close()
            }
        }

        /**
         * Serves as the existence test for the save methods: a result above 0 sends them to
         * update, and 0 sends them to insert. The caller owns db and must keep it open; this
         * method closes only its cursor.
         */
        fun getCount(db: SQLiteDatabase, id: Int): Int {
            val selectQuery = "SELECT COUNT (*) FROM " + tableName +
                    " WHERE " + key_ID_Int_PrimaryKey + " = " + id

            val cursor: Cursor = db
                .rawQuery(selectQuery, null)

            // COUNT(*) always yields exactly one row, so moveToFirst lands on it and column 0
            // holds the count. That count is 0 when no row has this ID.
            cursor.moveToFirst()

            val i = cursor.getInt(0)
            cursor.close()
            return i
        }

        /**
         * Saves every item through one writable handle, giving each item its own transaction. If
         * item 3 throws, its changes roll back and the exception leaves the loop, but items 1 and
         * 2 stay committed.
         */
        fun insertOrUpdateArray(activity: Context, arr: List<tblCategory>) {
            var db: SQLiteDatabase? = DataBaseAdapter.getDataBaseWritable(activity)

            for (item in arr) {
                // The map is built before the transaction starts. An item with ID 0 produces a map
                // without ID, and its count query for ID 0 normally finds no row, so it is
                // inserted.
                val cv = getCvForInsertion(item)

                db!!.beginTransaction()

                try {
                    val count: Int = getCount(db!!, item.ID)

                    // An ID that already exists updates that row in place, using the same map, so
                    // the row's ID is never changed here.
                    if (count > 0) {
                        db!!.update(
                            tableName,
                            cv, key_ID_Int_PrimaryKey + " = " + item.ID,
                            null
                        )
                    } else {
                        try {
                            db!!.insert(tableName, null, cv)
                        } catch (ex: SQLiteException) {
                            ex.printStackTrace()
                            throw ex
                        }
                    }
                   // Images are saved only when the list is non-null and non-empty. They are
                   // written on the same db handle, so they fall inside this item's transaction.
                   if (item.images != null) {
                        val noOfElementInArray: Int = item.images?.size!!

                        if (noOfElementInArray > 0) {
                            val images = item.images
                            tblImages.insertOrUpdateArray(
                                activity,
                                images!!,
                                db!!
                            )
                        }
                    }
                    // Success is marked only after the row and its images are written. An
                    // exception from update, insert or the image save skips this line, and
                    // endTransaction then rolls the item back.
                    db!!.setTransactionSuccessful()
                } finally {
                    db!!.endTransaction()
                }
            }
            // The shared handle is closed once, after every item has been processed.
            db!!.close()
        }

        /**
         * Saves one category and returns it as re-read from the table. The variable id tracks
         * which row to read back: for an existing row it is obj.ID, and for a new row it is the
         * row id returned by insert. For example, a new object whose insert returns 12 is returned
         * as getObjectById(12). The final !! throws if no row is found with that id.
         */
        fun insertOrUpdateObject(activity: Context, obj: tblCategory): tblCategory {
            var db: SQLiteDatabase? = DataBaseAdapter.getDataBaseWritable(activity)
            val cv = getCvForInsertion(obj)

            var id: Long = -1;

            db!!.beginTransaction()

            try {
                val count: Int = getCount(db!!, obj.ID)

                if (count > 0) {
                    // On the update path, the returned object is read back by the caller's own ID.
                    id = obj.ID.toLong();
                    db!!.update(
                        tableName,
                        cv, key_ID_Int_PrimaryKey + " = " + obj.ID,
                        null
                    )

                    // On the existing-row path, non-empty images are passed to tblImages on this
                    // handle while the transaction is open.
                    val noOfElementInArray: Int = obj.images?.size ?: 0

                    if (noOfElementInArray > 0) {
                        tblImages.insertOrUpdateArray(
                            activity,
                            obj.images!!,
                            db!!
                        )
                    }
                } else {
                    try {
                        // SQLiteDatabase.insert returns the new row id as a Long. It is narrowed
                        // with toInt when the row is read back below.
                        id = db!!.insert(tableName, null, cv)
                    } catch (ex: SQLiteException) {
                        ex.printStackTrace()
                        throw ex
                    }
                }
               // A non-empty image list is also sent to tblImages here on the shared handle,
               // before the transaction is marked successful.
               if (obj.images != null) {
                    val noOfElementInArray: Int = obj.images?.size!!

                    if (noOfElementInArray > 0) {
                        val images = obj.images
                        tblImages.insertOrUpdateArray(
                            activity,
                            images!!,
                            db!!
                        )
                    }
                }
                // Success is marked only after every write above has returned. Otherwise
                // endTransaction rolls back both the category row and its images.
                db!!.setTransactionSuccessful()
            } finally {
                db!!.endTransaction()
            }

            // This handle is closed before the read-back, because getObjectById opens and closes
            // its own readable handle.
            db!!.close()

            var rows = getObjectById(activity, id.toInt())
            return rows!!
        }

        /**
         * Returns the first parsed row whose ID matches, or null when none does. The transaction
         * is ended in the inner finally, before the outer finally closes the handle, so the two
         * steps always run in that order.
         */
        fun getObjectById(activity: Context, id: Int): tblCategory? {
            var db: SQLiteDatabase? = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db?.beginTransaction()
                try {
                    val cursor = db?.rawQuery(
                        "select * from " + tableName + " where " + key_ID_Int_PrimaryKey + " = " + id,
                        null
                    )
                    // parseCursorForAllFields closes the cursor itself, so nothing here touches
                    // the cursor afterwards.
                    val rows = cursor?.let { parseCursorForAllFields(it) }

                    return rows?.firstOrNull()
                } finally {
                    db?.endTransaction()
                }
            } finally {
                db?.close()
            }
        }

        /**
         * Returns the number of deleted rows, boxed as Any. The result is 0 when no row has this
         * ID, and at most the number of rows sharing it.
         */
        fun deleteObjectById(activity: Context, id: Int): Any {
            var ret = 0
            var db: SQLiteDatabase? = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                db?.beginTransaction()
                try {
                    ret = db?.delete(tableName, key_ID_Int_PrimaryKey + " = " + id, null) as Int
                    // Success is marked only after delete returns, so if delete throws,
                    // endTransaction leaves the table unchanged.
                    db?.setTransactionSuccessful()
                } finally {
                    db?.endTransaction()
                }
            } finally {
                db?.close()
            }
            return  ret
        }

        /**
         * Runs a complete SELECT statement supplied by the caller and parses every resulting row.
         * The query must return all the columns parseCursorForAllFields reads, under these exact
         * names, because each field is looked up with getColumnIndex. An empty result gives an
         * empty list.
         */
        fun getListBySQL(activity: Context, sql: String): ArrayList<tblCategory> {
            var rows: ArrayList<tblCategory> = ArrayList<tblCategory>()
            var db: SQLiteDatabase? = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db?.beginTransaction()
                try {
                    val cursor = db?.rawQuery(
                        sql,
                        null
                    )
                    // The parsed list replaces the empty list created above, and the parser has
                    // already closed the cursor by this point.
                    rows = parseCursorForAllFields(cursor!!)
                    db?.setTransactionSuccessful()
                } finally {
                    db?.endTransaction()
                }
            } finally {
                db?.close()
            }
            return rows
        }

        /**
         * The first moveToNext moves to row 0. On an empty cursor it returns false, and an empty
         * list is returned. Otherwise each pass reads the current row and advances until
         * isAfterLast, so a cursor with 3 rows yields 3 objects in cursor order. The cursor is
         * always closed, so callers must not use it afterwards.
         */
        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblCategory> {
            val res = java.util.ArrayList<tblCategory>()
            try {
                if (cursor.moveToNext()) {
                    while (!cursor.isAfterLast) {

                        val obj = tblCategory()
                        // Columns are looked up by name on every row, so the column order of the
                        // query does not matter.
                        obj.ID = cursor.getInt(
                            cursor.getColumnIndex(
                                tblCategory.key_ID_Int_PrimaryKey
                            )
                        )

                        obj.Name = cursor.getString(
                            cursor.getColumnIndex(
                                tblCategory.key_Name_String
                            )
                        )

                        obj.Keyword = cursor.getString(
                            cursor.getColumnIndex(
                                tblCategory.key_Keyword_String
                            )
                        )

                        // Android's SQLite cursor returns 0 from getInt for a stored NULL. A NULL
                        // PackageID, SortOrder, HitCount or CategoryTypeID therefore comes back as
                        // 0 rather than null.
                        obj.PackageID = cursor.getInt(
                            cursor.getColumnIndex(
                                tblCategory.key_PackageID_Int
                            )
                        )

                        obj.Image = cursor.getString(
                            cursor.getColumnIndex(
                                tblCategory.key_Image_String
                            )
                        )

                        // The variable f is reused as scratch space for every boolean column,
                        // holding the raw integer before it is converted.
                        var f = cursor.getInt(
                                cursor.getColumnIndex(
                                    tblCategory.key_IsActive_Boolean
                                )
                            )
                        // Booleans put through ContentValues are stored as 1 or 0. Any nonzero
                        // value reads back as true, while 0 or a NULL column reads as false, never
                        // null.
                        obj.IsActive = ( if (f == 0) false else true)

                        obj.PlayListCode = cursor.getString(
                            cursor.getColumnIndex(
                                tblCategory.key_PlayListCode_String
                            )
                        )

                         f = cursor.getInt(
                            cursor.getColumnIndex(
                                tblCategory.key_IsPlaylist_Boolean
                            )
                        )
                        obj.IsPlaylist = ( if (f == 0) false else true)

                        obj.SortOrder = cursor.getInt(
                            cursor.getColumnIndex(
                                tblCategory.key_SortOrder_Int
                            )
                        )

                        f = cursor.getInt(
                            cursor.getColumnIndex(
                                tblCategory.key_IsRedirect_Boolean
                            )
                        )
                        obj.IsRedirect = ( if (f == 0) false else true)

                        obj.RedirectPackageID = cursor.getString(
                            cursor.getColumnIndex(
                                tblCategory.key_RedirectPackageID_String
                            )
                        )

                        obj.HitCount = cursor.getInt(
                            cursor.getColumnIndex(
                                tblCategory.key_HitCount_Int
                            )
                        )

                         f = cursor.getInt(
                            cursor.getColumnIndex(
                                tblCategory.key_LimitActivate_Boolean
                            )
                        )
                        obj.LimitActivate = ( if (f == 0) false else true)

                         f = cursor.getInt(
                            cursor.getColumnIndex(
                                tblCategory.key_LimitCount_Boolean
                            )
                        )
                        obj.LimitCount = ( if (f == 0) false else true)

                         f = cursor.getInt(
                            cursor.getColumnIndex(
                                tblCategory.key_YoutubeAPI_Boolean
                            )
                        )
                        obj.YoutubeAPI = ( if (f == 0) false else true)

                         f = cursor.getInt(
                            cursor.getColumnIndex(
                                tblCategory.key_IsYoutube_Boolean
                            )
                        )
                        obj.IsYoutube = ( if (f == 0) false else true)

                        obj.ShortDescription = cursor.getString(
                            cursor.getColumnIndex(
                                tblCategory.key_ShortDescription_String
                            )
                        )

                        obj.CategoryTypeID = cursor.getInt(
                            cursor.getColumnIndex(
                                tblCategory.key_CategoryTypeID_Int
                            )
                        )

                        // Text written by Setting.getDateTimeString is parsed back into a Date
                        // here. Any null handling depends on Setting.getDateTime.
                        obj.AddDateTime = Setting.getDateTime(cursor.getString(
                            cursor.getColumnIndex(
                                tblCategory.key_AddDateTime_Date
                            ))
                        )

                        obj.LastModifiedDate = Setting.getDateTime(cursor.getString(
                            cursor.getColumnIndex(
                                tblCategory.key_LastModifiedDate_Date
                            ))
                        )

                        obj.AppPackageDetail = cursor.getString(
                            cursor.getColumnIndex(
                                tblCategory.key_AppPackageDetail_String
                            )
                        )

                        // The object is added before the cursor advances. The moveToNext call that
                        // follows is what ends the loop once it passes the last row.
                        res.add(obj)
                        cursor.moveToNext()
                    }
                }
            } finally {
                // this gets called even if there is an exception somewhere above
                cursor.close()
            }
            return res
        }

        /**
         * Returns the row with the highest ID, or null when the table is empty. For example, with
         * IDs 3, 9 and 5 stored, the query's DESC LIMIT 1 returns the row with ID 9.
         */
        fun getLatestEntry(activity: Context): tblCategory? {
            val db: SQLiteDatabase = DataBaseAdapter.getDataBaseReadable(activity)
            var rows: java.util.ArrayList<tblCategory>

            db.beginTransaction()
            var obj : tblCategory ?= null
            try {
                val cursor: Cursor = db.rawQuery(
                    "select * from " + tableName + " ORDER BY " + key_ID_Int_PrimaryKey + " DESC LIMIT 1",
                    null
                )
                rows = parseCursorForAllFields(cursor);
                db.setTransactionSuccessful()
                // firstOrNull yields null for an empty result, and in that case this method
                // returns null.
                obj = rows.firstOrNull()
            } finally {
                db.endTransaction()
            }
            // The handle is closed only after endTransaction, following the same order as the
            // other helpers.
            db.close()
            return obj
        }
    }
}
