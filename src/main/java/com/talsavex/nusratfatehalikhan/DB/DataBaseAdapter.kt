/*
 * Creates the app's SQLite schema and shares one open database with all callers. The companion
 * builds a CREATE TABLE statement for each table from the column-name constants of the Tables
 * classes, and onCreate runs these statements when the file is first made. open() keeps one
 * helper, tied to the application context it was made with. Both public getters go through open()
 * and return the same writable handle with one more reference taken, so a caller closes what it
 * receives exactly once. A different application context makes open() close the old helper before
 * it opens a new one.
 */
package com.talsavex.nusratfatehalikhan.DB

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.talsavex.nusratfatehalikhan.DB.Tables.*

/**
 * The app's SQLite database. Every caller closes the handle it gets, so each call hands out one
 * more reference to the same open database: nested calls on one thread share its transaction, and
 * other threads wait for it instead of failing on a locked file. Another application context (a
 * new process, as each test gets) opens its own.
 */
class DataBaseAdapter(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    // SQLiteOpenHelper calls this only when the database file does not exist yet, and wraps it in
    // a transaction; each statement in schema creates one table, in list order.
    override fun onCreate(db: SQLiteDatabase) {
        for (table in schema) {
            db.execSQL(table)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        const val DATABASE_NAME = "NusratFatehAliKhan.db"
        /**
         * SQLiteOpenHelper compares this number with the version stored in the file and calls
         * onUpgrade when this one is higher; onCreate runs only for a new file.
         */
        const val DATABASE_VERSION = 1

        /**
         * The single live helper and the application context it was made with. Both start null, so
         * the first open() builds a helper, and both change together inside open(), under its
         * lock.
         */
        private var helper: DataBaseAdapter? = null
        private var helperContext: Context? = null

        // The _PrimaryKey column is INTEGER PRIMARY KEY, so an insert that leaves it out gets a
        // new id. Int and Boolean columns are INTEGER, String and Date columns TEXT.
        private const val INT = " INTEGER"
        /**
         * Each type starts with a space, so a column name plus TEXT reads as "name TEXT" inside
         * the statement.
         */
        private const val TEXT = " TEXT"

        /**
         * Example: table("t", "id", "a TEXT", "b INTEGER") gives "CREATE TABLE t (id INTEGER
         * PRIMARY KEY, a TEXT, b INTEGER)". The key column gets no type suffix because this
         * function adds INTEGER PRIMARY KEY itself.
         */
        private fun table(name: String, primaryKey: String, vararg columns: String): String =
            "CREATE TABLE " + name + " (" + primaryKey + " INTEGER PRIMARY KEY, " + columns.joinToString(", ") + ")"

        /**
         * One statement per table, built once when the companion is first used and reused by every
         * onCreate.
         */
        private val schema = listOf(
            table(tblAccount.tableName, tblAccount.key_AccountID_Int_PrimaryKey, tblAccount.key_email_String + TEXT,
                tblAccount.key_isActive_Boolean + INT, tblAccount.key_AddDate_Date + TEXT,
                tblAccount.key_LastModified_Date + TEXT, tblAccount.key_Detail_String + TEXT),
            table(tblAppAds.tableName, tblAppAds.key_ID_Int_PrimaryKey, tblAppAds.key_AppDetailID_Int + INT,
                tblAppAds.key_AppCategoryID_Int + INT, tblAppAds.key_AccountID_Int + INT,
                tblAppAds.key_AppID_String + TEXT, tblAppAds.key_InterstitialID_String + TEXT,
                tblAppAds.key_Bannered_String + TEXT, tblAppAds.key_IsGoole_Boolean + INT,
                tblAppAds.key_Count_Int + INT, tblAppAds.key_AddDateTime_Date + TEXT,
                tblAppAds.key_LastModifiedDate_Date + TEXT, tblAppAds.key_IsActive_Boolean + INT),
            table(tblAppBannerLinkAppDetail.tableName, tblAppBannerLinkAppDetail.key_ID_Int_PrimaryKey,
                tblAppBannerLinkAppDetail.key_AppBannerID_Int + INT,
                tblAppBannerLinkAppDetail.key_AppDetailID_Int + INT,
                tblAppBannerLinkAppDetail.key_addDateTime_Date + TEXT,
                tblAppBannerLinkAppDetail.key_isActive_Boolean + INT,
                tblAppBannerLinkAppDetail.key_updateDateTime_Date + TEXT),
            table(tblAppBanners.tableName, tblAppBanners.key_ID_Int_PrimaryKey, tblAppBanners.key_Image_String + TEXT,
                tblAppBanners.key_IsUrdu_Boolean + INT, tblAppBanners.key_Name_String + TEXT,
                tblAppBanners.key_RedirectLink_String + TEXT, tblAppBanners.key_IsActive_Boolean + INT,
                tblAppBanners.key_AppPackageID_Int + INT, tblAppBanners.key_AppPackageDetail_String + TEXT,
                tblAppBanners.key_AddDateTime_Date + TEXT, tblAppBanners.key_LastModifiedDate_Date + TEXT),
            table(tblAppCategory.tableName, tblAppCategory.key_AppCategoryID_Int_PrimaryKey,
                tblAppCategory.key_Name_String + TEXT, tblAppCategory.key_AddDateTime_Date + TEXT,
                tblAppCategory.key_LastModified_Date + TEXT, tblAppCategory.key_isActive_Boolean + INT,
                tblAppCategory.key_YoutubeAPI_String + TEXT),
            table(tblAppDetail.tableName, tblAppDetail.key_ID_Int_PrimaryKey, tblAppDetail.key_Name_String + TEXT,
                tblAppDetail.key_PakcageName_String + TEXT, tblAppDetail.key_DeveloperName_String + TEXT,
                tblAppDetail.key_Image_String + TEXT, tblAppDetail.key_AdMobActive_String + TEXT,
                tblAppDetail.key_IsActive_Boolean + INT, tblAppDetail.key_ValidDate_Date + TEXT,
                tblAppDetail.key_VideoID_String + TEXT, tblAppDetail.key_AddDateTime_Date + TEXT,
                tblAppDetail.key_LastModifiedDate_Date + TEXT, tblAppDetail.key_AppCategoryID_Int + INT,
                tblAppDetail.key_RedirectPackageName_String + TEXT, tblAppDetail.key_AlertMessage_String + TEXT,
                tblAppDetail.key_forceToDownlod_Boolean + INT, tblAppDetail.key_designTitleBarColor_String + TEXT,
                tblAppDetail.key_designNotificationBar_String + TEXT,
                tblAppDetail.key_designNaviGradientType_String + TEXT,
                tblAppDetail.key_designNaviGradientAngel_String + TEXT,
                tblAppDetail.key_designNaviGradientStartColor_String + TEXT,
                tblAppDetail.key_designNaviGradientCenterColor_String + TEXT,
                tblAppDetail.key_designNaviGradientEndColor_String + TEXT,
                tblAppDetail.key_designCategoryTextColor_String + TEXT,
                tblAppDetail.key_designCategoryStokeColor_String + TEXT,
                tblAppDetail.key_designCategoryOuterTextColor_String + TEXT),
            table(tblCategory.tableName, tblCategory.key_ID_Int_PrimaryKey, tblCategory.key_Name_String + TEXT,
                tblCategory.key_Keyword_String + TEXT, tblCategory.key_PackageID_Int + INT,
                tblCategory.key_Image_String + TEXT, tblCategory.key_IsActive_Boolean + INT,
                tblCategory.key_PlayListCode_String + TEXT, tblCategory.key_IsPlaylist_Boolean + INT,
                tblCategory.key_SortOrder_Int + INT, tblCategory.key_IsRedirect_Boolean + INT,
                tblCategory.key_RedirectPackageID_String + TEXT, tblCategory.key_HitCount_Int + INT,
                tblCategory.key_LimitActivate_Boolean + INT, tblCategory.key_LimitCount_Boolean + INT,
                tblCategory.key_YoutubeAPI_Boolean + INT, tblCategory.key_IsYoutube_Boolean + INT,
                tblCategory.key_ShortDescription_String + TEXT, tblCategory.key_CategoryTypeID_Int + INT,
                tblCategory.key_AddDateTime_Date + TEXT, tblCategory.key_LastModifiedDate_Date + TEXT,
                tblCategory.key_AppPackageDetail_String + TEXT),
            table(tblCategoryTypes.tableName, tblCategoryTypes.key_CategoryTypeID_Int_PrimaryKey,
                tblCategoryTypes.key_Name_String + TEXT, tblCategoryTypes.key_AddDate_Date + TEXT,
                tblCategoryTypes.key_LastModifiedDate_Date + TEXT, tblCategoryTypes.key_IsActive_Boolean + INT),
            table(tblImages.tableName, tblImages.key_ID_Int_PrimaryKey, tblImages.key_Name_String + TEXT,
                tblImages.key_Image_String + TEXT, tblImages.key_ThumbnailImage_String + TEXT,
                tblImages.key_WallPaperCategoryID_Int + INT, tblImages.key_SortOrder_Int + INT,
                tblImages.key_AddDate_Date + TEXT, tblImages.key_LastModifiedDate_Date + TEXT,
                tblImages.key_IsActive_Boolean + INT),
            table(tblMoreApp.tableName, tblMoreApp.key_ID_Int_PrimaryKey, tblMoreApp.key_Name_String + TEXT,
                tblMoreApp.key_DevelperName_String + TEXT, tblMoreApp.key_IsActive_Boolean + INT,
                tblMoreApp.key_AddDate_Date + TEXT, tblMoreApp.key_LastModified_Date + TEXT),
            table(tblSync.tableName, tblSync.key_SyncID_Int_PrimaryKey, tblSync.key_SyncDate_Date + TEXT,
                tblSync.key_IsFirstSync_Boolean + INT),
            table(tblUsers.tableName, tblUsers.key_ID_Int_PrimaryKey, tblUsers.key_Name_String + TEXT,
                tblUsers.key_isAdmin_Boolean + INT, tblUsers.key_AddDate_Date + TEXT,
                tblUsers.key_LastUpdate_Date + TEXT, tblUsers.key_UserName_String + TEXT,
                tblUsers.key_Password_String + TEXT, tblUsers.key_IsAppUser_Boolean + INT,
                tblUsers.key_IsAppDataUploader_Boolean + INT, tblUsers.key_IsAppCategory_Boolean + INT,
                tblUsers.key_IsAppProjectMaker_Boolean + INT, tblUsers.key_IsAppProectDownloader_Boolean + INT,
                tblUsers.key_IsActive_Boolean + INT)
        )

        /**
         * The lock is on the companion, so two threads can't build two helpers, or swap the helper
         * while another thread is taking its database.
         */
        @Synchronized
        private fun open(context: Context): SQLiteDatabase {
            // Comparing application contexts, not the context that was passed in, lets every
            // activity of a process share one helper; each screen's own activity context is a
            // different object.
            val appContext = context.applicationContext
            // This is an identity check. On the first call helperContext is null, so a helper is
            // made; later calls with the same process context skip this block.
            if (helperContext !== appContext) {
                // Closing the old helper closes the database it opened, before the replacement
                // opens the file again.
                helper?.close()
                helper = DataBaseAdapter(appContext)
                helperContext = appContext
            }
            // On the first call, writableDatabase opens the file, creating it and running onCreate
            // if needed; later calls return the database that is already open.
            val db = helper!!.writableDatabase
            // The helper keeps its own reference, and SQLiteDatabase.close() drops only one
            // reference. A caller's close, such as the finally block in getImages, therefore
            // releases just this reference, and the database stays open for the next caller.
            db.acquireReference()
            return db
        }

        /**
         * This is the same writable handle that getDataBaseWritable returns: reads go through the
         * one connection too, and the caller closes it once.
         */
        fun getDataBaseReadable(context: Context): SQLiteDatabase = open(context)

        /**
         * Each call takes its own reference, so each call needs its own close.
         */
        fun getDataBaseWritable(context: Context): SQLiteDatabase = open(context)
    }
}
