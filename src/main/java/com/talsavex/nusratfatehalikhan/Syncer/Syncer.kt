/*
 * Downloads app content from the server and caches it in local SQLite tables. downSync chooses the
 * full registration call when no app detail row is stored, and otherwise the modified call
 * carrying the latest sync date. It runs the call synchronously and hands the response to
 * parseResponce. parseResponce writes each present section into its table and returns the server's
 * request time, which downSync saves as a new tblSync row for the next run. getLatestSync reads
 * the sync row with the highest SyncID.
 */
package com.talsavex.nusratfatehalikhan.Syncer

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.talsavex.nusratfatehalikhan.DB.DataBaseAdapter
import com.talsavex.nusratfatehalikhan.DB.Tables.tblAppAds
import com.talsavex.nusratfatehalikhan.DB.Tables.tblAppBanners
import com.talsavex.nusratfatehalikhan.DB.Tables.tblAppDetail
import com.talsavex.nusratfatehalikhan.DB.Tables.tblCategory
import com.talsavex.nusratfatehalikhan.DB.Tables.tblCategoryTypes
import com.talsavex.nusratfatehalikhan.DB.Tables.tblMoreApp
import com.talsavex.nusratfatehalikhan.DB.Tables.tblSync
import com.talsavex.nusratfatehalikhan.R
import com.talsavex.nusratfatehalikhan.interfaces.IResponseCallBack
import com.talsavex.nusratfatehalikhan.models.MainResponse
import com.talsavex.nusratfatehalikhan.utils.ApiClient
import com.talsavex.nusratfatehalikhan.utils.Setting
import java.util.Date
import retrofit2.Call
import retrofit2.Response

class Syncer {
    companion object {

        // Stores every non-null part of the response and returns the server's request time.
        fun parseResponce(
            response: Response<MainResponse>,
            context: Context
        ): Date {
            val responce = response.body()

            responce?.ListCategoryType?.let { tblCategoryTypes.insertOrUpdateArray(context, it) }
            responce?.listCategory?.let { tblCategory.insertOrUpdateArray(context, it) }
            responce?.listAppBanner?.let { tblAppBanners.insertOrUpdateArray(context, it) }
            responce?.appAd?.let { tblAppAds.insertOrUpdateObject(context, it) }
            responce?.MoreApp?.let { tblMoreApp.insertOrUpdateArray(context, it) }
            responce?.appPackageDetail?.let { tblAppDetail.insertOrUpdateObject(context, it) }

            // The !! throws if the body or ClientRequestDateTime is null, but only after the
            // tables above have already been written.
            return responce?.ClientRequestDateTime!!
        }

        /**
         * execute() blocks the calling thread until the server answers, so this method must run
         * off the main thread.
         */
        @Throws(Exception::class)
        fun downSync(context: Context) {
            val latestSync = tblSync.getLatestEntry(context)
            val call: Call<MainResponse>?
            val latestEntry = tblAppDetail.getLatestEntry(context)
            // With no app detail stored, everything is fetched; otherwise only changes since the
            // last recorded sync date are requested.
            if (latestEntry == null) {
                call = ApiClient.getClient(context, false, true)
                        .create(IResponseCallBack::class.java).getRegistrationApi(
                                context.getString(R.string.username),
                                context.getString(R.string.password),
                                context.packageName
                        )
            } else {
                // When no sync row exists, a null date is passed on, and that method decides what
                // date string reaches the server.
                val dateTimeWebfromDate =
                        Setting.getDateTimeWebfromDate(if (latestSync != null) latestSync.SyncDate else null)
                call = ApiClient.getClient(context, false, true)
                        .create(IResponseCallBack::class.java).getRegistrationModifiedApi(
                                context.getString(R.string.username),
                                context.getString(R.string.password),
                                context.packageName,
                                dateTimeWebfromDate.toString()
                        )
            }

            var response: Response<MainResponse>? = null

            try {
                response = call!!.execute()
            } catch (exception: Exception) {
                exception.printStackTrace()
                // Rethrowing stops the method here, so a failed request leaves the tables and the
                // sync history untouched.
                throw exception
            }

            val modificationDate = parseResponce(response!!, context)

            val tblSyncInsert = tblSync()
            val appRunningFirstTimePref = Setting.getIsAppRunningFirstTimePref(context)
            // The first-run preference is cleared in this branch, so later runs with a stored sync
            // date take the else branch.
            if (appRunningFirstTimePref || latestSync == null || latestSync.SyncDate == null) {
                tblSyncInsert.IsFirstSync = true
                tblSyncInsert.SyncDate = modificationDate
                Setting.setIsAppRunningFirstTimePref(context, false)
            } else {
                tblSyncInsert.IsFirstSync = false
                tblSyncInsert.SyncDate = modificationDate
            }
            // This date becomes the starting point that the next downSync sends to the modified
            // call.
            tblSync.insertOrUpdateObject(context, tblSyncInsert)

        }
    }

    fun getLatestSync(context: Context): tblSync? {

        var latestSync: tblSync? = null

        var db: SQLiteDatabase
        db = DataBaseAdapter.getDataBaseReadable(context)

        var cursor: Cursor? = null

        try {

            // Descending order on the primary key with LIMIT 1 returns at most the single row with
            // the largest SyncID.
            cursor = db
                    .rawQuery(
                            "select * from "
                                    + tblSync.tableName + " ORDER BY "
                                    + tblSync.key_SyncID_Int_PrimaryKey
                                    + " DESC LIMIT 1", null
                    )
            // An empty table makes get(0) throw; the catch leaves latestSync null, so null means no
            // sync recorded.
            latestSync = tblSync.parseCursorForAllFields(cursor).get(0)

        } catch (ex: Exception) {
        }

        db.close()

        return latestSync
    }
}
