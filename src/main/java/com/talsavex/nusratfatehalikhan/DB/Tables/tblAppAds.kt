/*
 * Maps rows of the AppAds SQLite table to tblAppAds objects and back. The data class holds one
 * row, and Gson fills it from JSON by the SerializedName keys. The companion's column-name
 * constants feed getCvForInsertion, which turns an object into ContentValues, and
 * parseCursorForAllFields, which turns a query's rows back into objects. The helpers that take a
 * Context each open a database through DataBaseAdapter, work inside a transaction and close it.
 * insertOrUpdateObject joins the pieces: it checks for the row with getCount, updates or inserts,
 * then reloads the stored row with getObjectById.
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
 * Every property has a default, so the no-argument constructor exists; parseCursorForAllFields
 * builds each object with it and then sets every field from the cursor.
 */
data class tblAppAds (

	@SerializedName ("ID")					var ID				: Int 		= 0,
	@SerializedName ("AppDetailID")			var AppDetailID		: Int? 		= null,
	@SerializedName ("AppCategoryID")		var AppCategoryID	: Int? 		= null,
	@SerializedName ("AccountID")			var AccountID		: Int? 		= null,
	@SerializedName ("AppID")				var AppID			: String? 	= null,
	@SerializedName ("InterstitialID")		var InterstitialID	: String? 	= null,
	@SerializedName ("Bannered")			var Bannered		: String? 	= null,
	@SerializedName ("IsGoole")				var IsGoole			: Boolean? 	= null,
	@SerializedName ("Count")				var Count			: Int? 		= null,
	@SerializedName ("AddDateTime")			var AddDateTime		: Date? = null,
	@SerializedName ("LastModifiedDate")	var LastModifiedDate: Date? = null,
	@SerializedName ("IsActive")			var IsActive		: Boolean? 	= null
	) {

	/**
	 * These strings are the column names used both as ContentValues keys and inside the hand-built
	 * SQL, so each one must match the table's schema exactly.
	 */
	companion object {
		val tableName										= "AppAds"
		val	key_ID_Int_PrimaryKey							= "ID"
		val	key_AppDetailID_Int								= "AppDetailID"
		val	key_AppCategoryID_Int							= "AppCategoryID"
		val	key_AccountID_Int								= "AccountID"
		val	key_AppID_String								= "AppID"
		val	key_InterstitialID_String						= "InterstitialID"
		val	key_Bannered_String								= "Bannered"
		val	key_IsGoole_Boolean								= "IsGoole"
		val	key_Count_Int									= "Count"
		val	key_AddDateTime_Date							= "AddDateTime"
		val	key_LastModifiedDate_Date						= "LastModifiedDate"
		val	key_IsActive_Boolean							= "IsActive"

		/**
		 * Unlike the object overload below, this one always puts ID, so an insert from it carries
		 * the given key. Dates are stored as the text Setting.getDateTimeString returns. SQLite
		 * stores the Boolean values as 1 or 0, which is what parseCursorForAllFields and
		 * getLatestEntry read back.
		 */
		fun getCvForInsertion(ID				: Int
							  ,AppDetailID		: Int
							  ,AppCategoryID	: Int
							  ,AccountID		: Int
							  ,AppID			: String
							  ,InterstitialID	: String
							  ,Bannered			: String
							  ,IsGoole			: Boolean
							  ,Count			: Int
							  ,AddDateTime		: Date
							  ,LastModifiedDate	: Date
							  ,IsActive			: Boolean
		): ContentValues {
			val mCv = ContentValues()
			mCv.put(key_ID_Int_PrimaryKey,ID)
			mCv.put(key_AppDetailID_Int,AppDetailID)
			mCv.put(key_AppCategoryID_Int,AppCategoryID)
			mCv.put(key_AccountID_Int,AccountID)
			mCv.put(key_AppID_String,AppID)
			mCv.put(key_InterstitialID_String,InterstitialID)
			mCv.put(key_Bannered_String,Bannered)
			mCv.put(key_IsGoole_Boolean,IsGoole)
			mCv.put(key_Count_Int,Count)
			mCv.put(key_AddDateTime_Date,Setting.getDateTimeString(AddDateTime))
			mCv.put(key_LastModifiedDate_Date,Setting.getDateTimeString(LastModifiedDate))
			mCv.put(key_IsActive_Boolean,IsActive)
			return mCv
		}

		/**
		 * Nullable properties that are null are put as SQL null rather than skipped.
		 */
		fun getCvForInsertion(obj : com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds): ContentValues {
			val mCv = ContentValues()
			// an ID of 0 means "not yet stored", so the database assigns one
			if(obj.ID != 0) {
				mCv.put(key_ID_Int_PrimaryKey, obj.ID)
			}
			mCv.put(key_AppDetailID_Int, obj.AppDetailID)
			mCv.put(key_AppCategoryID_Int, obj.AppCategoryID)
			mCv.put(key_AccountID_Int, obj.AccountID)
			mCv.put(key_AppID_String, obj.AppID)
			mCv.put(key_InterstitialID_String, obj.InterstitialID)
			mCv.put(key_Bannered_String, obj.Bannered)
			mCv.put(key_IsGoole_Boolean, obj.IsGoole)
			mCv.put(key_Count_Int, obj.Count)
			mCv.put(key_AddDateTime_Date, Setting.getDateTimeString(obj.AddDateTime))
			mCv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(obj.LastModifiedDate))
			mCv.put(key_IsActive_Boolean, obj.IsActive)
			return mCv
		}

		/**
		 * The database is closed in the finally block, even if the query throws.
		 */
		fun getCount(activity: Context, pk: Int): Int {
			val db = DataBaseAdapter.getDataBaseReadable(activity)
			try {
				return getCount(db, pk)
			}
			finally {
				db.close()
			}
		}

		/**
		 * For pk = 7 the query is "SELECT COUNT (*) FROM AppAds WHERE ID = 7", which yields one
		 * row holding 0 when no row has that ID. COUNT always returns a row, so moveToFirst lands
		 * on it. The caller owns db; only the cursor is closed here.
		 */
		fun getCount(db: SQLiteDatabase, pk: Int): Int {
			val mCursor = db.rawQuery("SELECT COUNT (*) FROM $tableName WHERE $key_ID_Int_PrimaryKey = $pk", null)
			mCursor.moveToFirst()
			val k = mCursor.getInt(0)
			mCursor.close()
			return k
		}

		/**
		 * All objects share one writable database, but each gets its own transaction. An object's
		 * write is committed before the next starts, and an exception rolls back only the current
		 * object. An object with ID 0 normally matches no row and is inserted with an ID the
		 * database assigns.
		 */
		fun insertOrUpdateArray(activity: Context, arr: List<com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds>){
			val db = DataBaseAdapter.getDataBaseWritable(activity)
			for (obj in arr) {
				val array = com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.getCvForInsertion(obj)
				db.beginTransaction()
				try{
					if (com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.getCount(db, obj.ID) > 0) {
						// update
						db.update(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.tableName, array, "${com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_ID_Int_PrimaryKey} = "+obj.ID, null)
					}
					else{
						//insert
						try {
							db.insert(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.tableName, null, array)
						}
						catch (sqle: SQLiteException) {
							sqle.printStackTrace()
							throw sqle
						}
					}
					db.setTransactionSuccessful()
				}
				finally {
					db.endTransaction()
				}
			}
			db.close()
		}

		/**
		 * Returns the row as it stands in the table after the write, read back from a new
		 * connection, not the object that was passed in.
		 */
		fun insertOrUpdateObject(activity: Context,obj: com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds
		):	com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds {
			val db	= DataBaseAdapter.getDataBaseWritable(activity)
			val cv	= com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.getCvForInsertion(obj)
			db.beginTransaction()
			var pk = 0L
			try {
				if (getCount(db, obj.ID) > 0) {
					// update
					db.update(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.tableName
						, cv
						, "${com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_ID_Int_PrimaryKey} = "+obj.ID
						, null)
					// An update keeps the key, so the row is reloaded by obj.ID.
					pk = obj.ID.toLong()
				}
				else{
					//insert
					try {
						// db.insert returns the new row ID, or -1 on failure. With -1 the lookup
						// at the end finds no row, and the !! throws a NullPointerException.
						pk = db.insert(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.tableName, null, cv)
					}
					catch (sqle: SQLiteException) {
						sqle.printStackTrace()
						throw sqle
					}
				}
				db.setTransactionSuccessful()
			}
			finally {
				db.endTransaction()
			}
			db.close()
			// Example: obj.ID = 0 and insert returns 12, so the result is row 12 with ID 12 filled
			// in. This runs after close because getObjectById opens its own database.
			return getObjectById(activity, pk.toInt())!!
		}

		/**
		 * Returns null when no row has that ID. The transaction is never marked successful, so it
		 * ends without a commit; nothing is written here.
		 */
		fun getObjectById( activity: Context, pk: Int): com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds? {
			val db = DataBaseAdapter.getDataBaseReadable(activity)
			var obj: com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds? = null
			try{
				db.beginTransaction()
				try {
					val qry = "select * from ${com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.tableName} where ${com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_ID_Int_PrimaryKey} = $pk"
					val cursor = db.rawQuery(qry, null)
					obj = com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.parseCursorForAllFields(cursor).firstOrNull()
				}
				finally {
					db.endTransaction()
				}
			}
			finally {
				db.close()
			}
			return obj
		}

		/**
		 * Returns the count of deleted rows as Any: 0 when no row matched. Callers must cast it to
		 * Int to use it as a number.
		 */
		fun deleteObjectById(activity: Context, pk: Int): Any {
			val db = DataBaseAdapter.getDataBaseWritable(activity)
			var result = 0
			try {
				db.beginTransaction()
				try {
					result = db.delete(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.tableName, "${com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_ID_Int_PrimaryKey} = $pk", null)
					db.setTransactionSuccessful()
				}
				finally {
					db.endTransaction()
				}
			}
			finally {
				db.close()
			}
			return result
		}

		/**
		 * Runs the caller's SQL as given. The result must include every column that
		 * parseCursorForAllFields reads, as "select * from AppAds ..." does.
		 */
		fun getListBySQL(activity: Context, sql: String) : ArrayList<com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds> {
			var list: ArrayList<com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds> = ArrayList()
			val db		= DataBaseAdapter.getDataBaseReadable(activity)
			try {
				db.beginTransaction()
				try {
					val cursor	= db.rawQuery(sql, null)
					list		= com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.parseCursorForAllFields(cursor)
					db.setTransactionSuccessful()
				}
				finally {
					db.endTransaction()
				}
			}
			finally {
				db.close()
			}
			return list
		}

		/**
		 * A new cursor sits before its first row, so the first moveToNext lands on row 0, or
		 * returns false for an empty result and leaves the list empty. The cursor is closed in
		 * finally, so callers must not use it afterwards.
		 */
		fun parseCursorForAllFields(cursor: Cursor): ArrayList<com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds> {
			var list: ArrayList<com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds>	= ArrayList()
			try {
				if(cursor.moveToNext()) {
					while (!cursor.isAfterLast) {
						val obj = com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds()
						obj.ID	 				= cursor.getInt (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_ID_Int_PrimaryKey	))
						obj.AppDetailID	 	= cursor.getInt (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_AppDetailID_Int	))
						obj.AppCategoryID	 	= cursor.getInt (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_AppCategoryID_Int	))
						obj.AccountID	 		= cursor.getInt (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_AccountID_Int	))
						obj.AppID	 			= cursor.getString (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_AppID_String	))
						obj.InterstitialID			= cursor.getString (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_InterstitialID_String	))
						obj.Bannered	 		= cursor.getString (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_Bannered_String	))
						// The 1/0 stored for a Boolean is turned back into true for any nonzero
						// value; IsActive below is read the same way.
						obj.IsGoole			= cursor.getInt (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_IsGoole_Boolean	))!= 0
						obj.Count	 			= cursor.getInt (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_Count_Int	))
						obj.AddDateTime		= Setting.getDateTime (cursor.getString (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_AddDateTime_Date	)))
						obj.LastModifiedDate	= Setting.getDateTime (cursor.getString (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_LastModifiedDate_Date	)))
						obj.IsActive			= cursor.getInt (cursor.getColumnIndex(com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.key_IsActive_Boolean	))!= 0
						list.add(obj)
						cursor.moveToNext()
					}
				}
			}
			finally {
				cursor.close()
			}
			return list
		}

		/**
		 * Returns the row with the highest ID among rows whose IsActive is 1, or null if there is
		 * none. Example: active rows with IDs 3 and 9 give the row with ID 9.
		 */
		fun getLatestEntry(activity: Context):com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds?{
			var db = DataBaseAdapter.getDataBaseReadable(activity)
			var obj: com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds?=null
			db.beginTransaction()
			try {
				val qry = "select * from $tableName " +
						"where "+ key_IsActive_Boolean+" = 1 "+
						" ORDER BY "+ key_ID_Int_PrimaryKey+" DESC " +
						"LIMIT 1"
				val cursor = db.rawQuery(qry, null)
				obj = com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds.parseCursorForAllFields(cursor).firstOrNull()

				db.setTransactionSuccessful()
			}
			finally {
				db.endTransaction()
			}
			db.close()
			return obj

		}
	}
}
