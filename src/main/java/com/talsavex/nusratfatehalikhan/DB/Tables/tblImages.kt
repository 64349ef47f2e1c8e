/*
 * Maps rows of the Images SQLite table to and from tblImages objects. The same fields also carry
 * Gson serialization names. Writes go through getCvForInsertion, which turns values into
 * ContentValues with dates formatted by Setting.getDateTimeString. Reads go through
 * parseCursorForAllFields, which builds objects from a cursor and then closes it. The upsert
 * methods call getCount on the primary key to choose between update and insert, with one
 * transaction per row. Methods that get their database from DataBaseAdapter close it when done,
 * while those handed an SQLiteDatabase leave it open for the caller.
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
 * Every field has a default, so a bare tblImages() can be filled field by field. An ID of 0 is
 * treated by getCvForInsertion(obj) as having no key yet. The JSON name for Image is "Image1",
 * while the column name is "Image".
 */
data class tblImages (
        @SerializedName("ID")
        var ID: Int = 0, // — PRIMARY KEY

        @SerializedName("Name")
        var Name: String? = null,

        @SerializedName("Image1")
        var Image: String? = null,

        @SerializedName("ThumbnailImage")
        var ThumbnailImage: String? = null,

        @SerializedName("WallPaperCategoryID")
        var WallPaperCategoryID: Int? = null,

        @SerializedName("SortOrder")
        var SortOrder: Int? = null,

        @SerializedName("AddDate")
        var AddDate: Date? = null,

        @SerializedName("LastModifiedDate")
        var LastModifiedDate: Date? = null,

        @SerializedName("IsActive")
        var IsActive: Boolean? = null
    ){
        /**
         * These column names are shared by the ContentValues builders, the WHERE clauses and the
         * cursor parser, so a renamed column must change here only.
         */
        companion object {
            val tableName = "Images"
            val key_ID_Int_PrimaryKey = "ID"
            val key_Name_String = "Name"
            val key_Image_String = "Image"
            val key_ThumbnailImage_String = "ThumbnailImage"
            val key_WallPaperCategoryID_Int = "WallPaperCategoryID"
            val key_SortOrder_Int = "SortOrder"
            val key_AddDate_Date = "AddDate"
            val key_LastModifiedDate_Date = "LastModifiedDate"
            val key_IsActive_Boolean = "IsActive"

            /**
             * Puts all nine columns, including ID as given, so a 0 here is written as the key
             * value 0 rather than being left out.
             */
            fun getCvForInsertion(ID: Int, Name: String, Image: String, ThumbnailImage: String, WallPaperCategoryID: Int, SortOrder: Int, AddDate: Date, LastModifiedDate: Date, IsActive: Boolean): ContentValues {
                val cv = ContentValues()
                cv.put(key_ID_Int_PrimaryKey, ID)
                cv.put(key_Name_String, Name)
                cv.put(key_Image_String, Image)
                cv.put(key_ThumbnailImage_String, ThumbnailImage)
                cv.put(key_WallPaperCategoryID_Int, WallPaperCategoryID)
                cv.put(key_SortOrder_Int, SortOrder)
                cv.put(key_AddDate_Date, Setting.getDateTimeString(AddDate))
                cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(LastModifiedDate))
                cv.put(key_IsActive_Boolean, IsActive)
                return cv
            }

            fun getCvForInsertion(obj: tblImages): ContentValues {
                val cv = ContentValues()
                // Leaving ID out when it is 0 means an insert does not supply the key and relies
                // on the table to fill it in.
                if (obj.ID != 0) cv.put(key_ID_Int_PrimaryKey, obj.ID)
                cv.put(key_Name_String, obj.Name)
                cv.put(key_Image_String, obj.Image)
                cv.put(key_ThumbnailImage_String, obj.ThumbnailImage)
                cv.put(key_WallPaperCategoryID_Int, obj.WallPaperCategoryID)
                cv.put(key_SortOrder_Int, obj.SortOrder)
                // The two dates go through Setting.getDateTimeString, and parseCursorForAllFields
                // reads them back through Setting.getDateTime, so both must agree on the text
                // format.
                cv.put(key_AddDate_Date, Setting.getDateTimeString(obj.AddDate))
                cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(obj.LastModifiedDate))
                cv.put(key_IsActive_Boolean, obj.IsActive)
                return cv
            }

            fun getCount(activity: Context, ID: Int): Int {
                val db = DataBaseAdapter.getDataBaseReadable(activity)
                try {
                    return getCount(db, ID)
                } finally {
                    db.close()
                }
            }

            fun getCount(db: SQLiteDatabase, ID: Int): Int {
                val count: Int
                // The ID is placed directly into the SQL text. COUNT(*) always yields exactly one
                // row, so moveToFirst succeeds even when nothing matches and the count is 0.
                // Against a unique primary key the result is 0 or 1.
                val cursor = db.rawQuery("SELECT COUNT (*) FROM $tableName WHERE $key_ID_Int_PrimaryKey = $ID", null)
                cursor.moveToFirst()
                count = cursor.getInt(0)
                cursor.close()
                return count
            }

            /**
             * Each element is committed in its own transaction. If the third of five elements
             * throws, the first two stay saved, the third is rolled back and the exception
             * propagates. A null list just opens and closes the database.
             */
            fun insertOrUpdateArray(activity: Context, arr: List<tblImages>?) {
                val db = DataBaseAdapter.getDataBaseWritable(activity)
                if (arr != null) {
                    for (tblImages in arr) {
                        val cv = getCvForInsertion(tblImages)
                        db!!.beginTransaction()
                        try {
                            // For example, if ID 5 already exists, the row WHERE ID = 5 is
                            // overwritten with all columns. If the ID is 0 and no row has key 0,
                            // the row is inserted without an ID column.
                            if (getCount(db, tblImages.ID) > 0) db.update(tableName, cv, "$key_ID_Int_PrimaryKey = " + tblImages.ID, null) else {
                                try {
                                    db.insert(tableName, null, cv)
                                } catch (ex: SQLiteException) {
                                    ex.printStackTrace()
                                    // Rethrowing skips setTransactionSuccessful, so the following
                                    // endTransaction rolls back this element's transaction.
                                    throw ex
                                }
                            }
                            db.setTransactionSuccessful()
                        } finally {
                            db.endTransaction()
                        }
                    }
                }
                db!!.close()
            }

            /**
             * This is the same per-element upsert as the overload above, but on the caller's
             * connection, which stays open afterwards so several tables can be written with one
             * database.
             */
            fun insertOrUpdateArray(activity: Context, arr: List<tblImages>?, db: SQLiteDatabase) {
                if (arr != null) {
                    for (tblImages in arr) {
                        val cv = getCvForInsertion(tblImages)
                        db.beginTransaction()
                        try {
                            if (getCount(db, tblImages.ID) > 0) db.update(tableName, cv, "$key_ID_Int_PrimaryKey = " + tblImages.ID, null) else {
                                try {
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
                }
            }

            /**
             * The key to reload is obj.ID after an update, or the rowid returned by insert after
             * an insert. The object returned is therefore read back from the table, not the one
             * passed in.
             */
            fun insertOrUpdateObject(activity: Context, obj: tblImages): tblImages {
                var id: Long = 0
                val db = DataBaseAdapter.getDataBaseWritable(activity)
                val cv = getCvForInsertion(obj)
                db!!.beginTransaction()
                try {
                    if (getCount(db, obj.ID) > 0) {
                        db.update(tableName, cv, "$key_ID_Int_PrimaryKey = " + obj.ID, null)
                        id = obj.ID.toLong()
                    } else {
                        try {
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
                // The reload opens a fresh readable connection after this one has been closed, and
                // the !! means a missing row throws instead of returning null.
                return getObjectById(activity, id.toInt())!!
            }

            /**
             * Returns null when no row matches. The transaction is never marked successful, so
             * endTransaction rolls it back, which changes nothing for this read-only select.
             */
            fun getObjectById(activity: Context, id: Int): tblImages? {
                val db = DataBaseAdapter.getDataBaseReadable(activity)
                var tblImages: tblImages? = null
                try {
                    db.beginTransaction()
                    try {
                        val tblName = tableName
                        val selectQuery = "select * from $tblName where $key_ID_Int_PrimaryKey = $id"
                        val cursor = db.rawQuery(selectQuery, null)
                        val list = parseCursorForAllFields(cursor)
                        if (list.size > 0) tblImages = list[0]
                    } finally {
                        db.endTransaction()
                    }
                } finally {
                    db.close()
                }
                return tblImages
            }

            //delete
            fun deleteObjectById(activity: Context, id: Int): Any {
                // The result is the Int count from delete wrapped as Any, so it is 0 when no row
                // has that ID.
                val db = DataBaseAdapter.getDataBaseWritable(activity)
                var rowEffected: Any
                try {
                    db.beginTransaction()
                    try {
                        val result = db.delete(tableName, "$key_ID_Int_PrimaryKey = $id", null)
                        rowEffected = result
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                } finally {
                    db.close()
                }
                return rowEffected
            }

            /**
             * The SQL runs unchanged. It must return every column named in the companion keys,
             * because parseCursorForAllFields looks each one up by name.
             */
            fun getListBySQL(activity: Context, sql: String): ArrayList<tblImages> {
                var arr = ArrayList<tblImages>()
                val db = DataBaseAdapter.getDataBaseReadable(activity)
                try {
                    db.beginTransaction()
                    try {
                        val cursor = db.rawQuery(sql, null)
                        arr = parseCursorForAllFields(cursor)
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                } finally {
                    db.close()
                }
                return arr
            }

            /**
             * The cursor is consumed and closed here, even if parsing throws, so callers must not
             * reuse it.
             */
            fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblImages> {
                val list = ArrayList<tblImages>()
                try {
                    // The first moveToNext moves from before the first row onto it. An empty
                    // result skips the loop and returns an empty list.
                    if (cursor.moveToNext()) {
                        while (!cursor.isAfterLast) {
                            val tblImages = tblImages()
                            tblImages.ID = cursor.getInt(cursor.getColumnIndex(key_ID_Int_PrimaryKey))
                            tblImages.Name = cursor.getString(cursor.getColumnIndex(key_Name_String))
                            tblImages.Image = cursor.getString(cursor.getColumnIndex(key_Image_String))
                            tblImages.ThumbnailImage = cursor.getString(cursor.getColumnIndex(key_ThumbnailImage_String))
                            // Reading these nullable fields with getInt stores a plain number, so
                            // the object never carries null for them.
                            tblImages.WallPaperCategoryID = cursor.getInt(cursor.getColumnIndex(key_WallPaperCategoryID_Int))
                            tblImages.SortOrder = cursor.getInt(cursor.getColumnIndex(key_SortOrder_Int))
                            tblImages.AddDate = (Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_AddDate_Date))))
                            tblImages.LastModifiedDate = (Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_LastModifiedDate_Date))))
                            // The stored integer becomes a Boolean, so 1 reads as true and 0 reads
                            // as false.
                            tblImages.IsActive = cursor.getInt(cursor.getColumnIndex(key_IsActive_Boolean)) != 0


                            list.add(tblImages)
                            cursor.moveToNext()
                        }
                    }
                } finally {
                    cursor.close()
                }
                return list
            }

            /**
             * Picks the row with the highest ID, which is not necessarily the latest by AddDate.
             * LIMIT 1 makes the list at most one long, so an empty table yields null.
             */
            fun getLatestEntry(activity: Context): tblImages? {
                val db = DataBaseAdapter.getDataBaseReadable(activity)
                db.beginTransaction()
                var result: tblImages? = null
                try {
                    val tblName = tableName
                    val cursor = db.rawQuery("select * from $tblName ORDER BY $key_ID_Int_PrimaryKey DESC LIMIT 1", null)
                    val list = parseCursorForAllFields(cursor)
                    if (list.size > 0) result = list[0]
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                db.close()
                return result
            }

        }
    }
