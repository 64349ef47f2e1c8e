/*
 * Shows a full-screen splash, registers the device's Firebase token with the server when a network
 * is up, runs a data sync and then opens MainActivityNew. Three AsyncTasks do the work, and on
 * AsyncTask's default serial executor they run in the order started: token, sync (only if storage
 * permission is already held), then the loader. The loader creates the shared progress dialog and
 * the sync task closes it. Unless the sync reports that it cannot go on, the sync task then starts
 * the main screen and finishes this one.
 */
package com.talsavex.nusratfatehalikhan

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import com.talsavex.nusratfatehalikhan.DB.Tables.tblSync
import com.talsavex.nusratfatehalikhan.Syncer.Syncer
import com.talsavex.nusratfatehalikhan.utils.ApiClient
import com.talsavex.nusratfatehalikhan.utils.Setting
import com.talsavex.nusratfatehalikhan.utils.Util
import com.google.firebase.iid.FirebaseInstanceId
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.runOnUiThread
import retrofit2.Call
import retrofit2.Response

class SplashActivityOld : Activity() {
    /**
     * Assigned only in asyncLoader.onPreExecute; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog:ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // requestWindowFeature must come before setContentView; the empty catch lets the
            // splash open even if this fails.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } catch (e: Exception) {

        }
        setContentView(R.layout.activity_splash)

        if (Util.isNetworkAvailable(applicationContext))
            asyncFireBaseKey().execute()
        // The sync also runs offline: it falls back on an earlier sync or asks to connect.
        // Without storage permission the sync task is not started here;
        // onRequestPermissionsResult starts it once the user has answered.
        if (isStoragePermissionGranted())
            SyncTask().execute()
        // execute() calls onPreExecute at once on the main thread, so dialog is assigned
        // before any runnable that SyncTask posts to the UI thread can run.
        asyncLoader().execute()
    }

    /**
     * Never assigned in this class, so the ?. call in firebase leaves it untouched unless it is
     * set from outside.
     */
    var progressBar: ProgressBar? = null
    var progress: Int? = 0


    companion object {
        /**
         * Can be called from a worker thread, as sync does, because the alert is posted to the UI
         * thread.
         */
        fun networkProblem(context: Context) {
            context.runOnUiThread {
                context.alert("Connectivity problem. retry after connecting.") {
                    title = "Alert"
                    negativeButton("OK") { it.dismiss() }
                }.show()
            }
        }
    }


    fun firebase() {
        // Runs on the asyncFireBaseKey worker thread; a null token means none is available yet,
        // and no retry is made here.
        val token = FirebaseInstanceId.getInstance().token
        if (token != null) {
            val callBack = ApiClient.getiResponseCallBack()
            val call = callBack.getRegistrationApiString(
                getString(R.string.username), getString(R.string.password),
                packageName,
                FirebaseInstanceId.getInstance().token
            )

            Log.d("token", FirebaseInstanceId.getInstance().token)

            // The request runs asynchronously; the reply is only logged and a failure is dropped,
            // so registration never holds up the splash.
            call.enqueue(object : retrofit2.Callback<String> {
                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        Log.d("response", response.toString())
                    }

                    override fun onFailure(call: Call<String>, t: Throwable) {

                    }
                })
        } else {
            // no token yet: only advance the progress
            progress = progress!! + 10
            progressBar?.progress = progress!!
        }
    }

    /**
     * Runs on the SyncTask worker thread. Returns false only when offline with nothing usable:
     * first run, no sync entry, or an entry without SyncDate. For example, offline on a later
     * launch with a dated entry, it returns true and the stored data is used.
     */
    fun sync(): Boolean {
        var latestEntry = tblSync.getLatestEntry(this)
        if (Setting.isInternetAvailable()) {
            try {
                Syncer.downSync(this)
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed download still returns true, so the main screen opens after the alert.
                SplashActivityOld.networkProblem(this)
            }
        }else {
            //no connection
            var isAppRunningFirstTimePref = Setting.getIsAppRunningFirstTimePref(this)
            if (isAppRunningFirstTimePref || latestEntry == null || latestEntry.SyncDate == null) {
                //first time & no-connectivity
                runOnUiThread {
                    alert("Please connect to internet. retry after connecting.") {
                        title = "Alert"
                        // A fresh SyncTask is needed because an AsyncTask instance can execute
                        // only once.
                        positiveButton("Retry") { SyncTask().execute() }
                        negativeButton("Cancel") { finish() }
                    }.show()
                }
                return false
            }
        }
        return true//connected, or an earlier sync can be used
    }

    inner class SyncTask : AsyncTask<Void, Void, String>() {
        override fun doInBackground(vararg params: Void?): String? {

            // "no" keeps onPostExecute on this screen while the alert waits for the user.
            if (!sync())
                return "no"
            try {
                runOnUiThread(Runnable {
                    // If the loader has not shown the dialog yet, nothing is dismissed. The
                    // loader's isFinishing check then keeps it closed only after this activity has
                    // finished.
                    if(dialog.isShowing)
                    dialog.dismiss()
                })
                Thread.sleep(30)


            } catch (e: Exception) {

            }

            return ""
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // Any result other than "no" counts as success, including null.
            if (result != "no") {
                var intent = Intent(this@SplashActivityOld, MainActivityNew::class.java)
                startActivity(intent)
                finish()
            }
        }
    }


    inner class asyncFireBaseKey : AsyncTask<Void, Void, String>() {
        override fun doInBackground(vararg params: Void?): String? {

            firebase()

            return ""
        }
    }
    inner class asyncLoader : AsyncTask<Void, Void, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            dialog = indeterminateProgressDialog("Please wait a bit\u2026", "Fetching data")
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        }

        override fun doInBackground(vararg params: Void?): String? {
            Thread.sleep(500)
            runOnUiThread {
                // This runs on the main thread, so the user cannot dismiss the spinner while the
                // sync runs.
                dialog.setCancelable(false)
                try{
                // Tasks run one after another, so the sync may be over by now: once it has opened
                // the main screen and finished this one, the dialog stays closed.
                if (!isFinishing)
                    dialog.show()
                }catch (e:Exception){}
            }
            return ""
        }
    }

    fun isStoragePermissionGranted(): Boolean {
        // Below API 23, permissions are granted at install time, so this returns true without a
        // prompt.
        if (Build.VERSION.SDK_INT >= 23) {

            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {

                return true
            } else {
                // The answer arrives in onRequestPermissionsResult, which starts the sync in place
                // of onCreate.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                return false
            }
        }

        else {

            return true
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // requestCode is not checked; the only request made in this class uses code 1.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // grantResults is empty when the request is interrupted. The sync needs no storage, so it
        // runs whether the permission was granted or denied.
        if (grantResults.isNotEmpty())
            SyncTask().execute()
    }
}
