/*
 * Converts dates to and from the database and web text formats, keeps the first-run flag in the
 * shared preference file from Const, and probes the backend root with a socket connect. Every date
 * helper passes null through as null instead of throwing.
 */
package com.talsavex.nusratfatehalikhan.utils

import android.content.Context
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Setting {
    /** How dates are stored as text in the database. */
    const val DB_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
    /** How dates travel to and from the backend (ApiClient's Gson uses it too). */
    const val WEB_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

    private const val KEY_IsAppRunningFirstTime = "IsAppRunningFirstTime"

    /**
     * A new SimpleDateFormat is built on each call because instances are not thread-safe to share.
     * Locale.US keeps the digits ASCII.
     */
    fun getDateTimeString(date: Date?): String? =
        if (date == null) null else SimpleDateFormat(DB_DATE_FORMAT, Locale.US).format(date)

    fun getDateTime(text: String?): Date? {
        if (text == null) return null
        return try {
            // Text without the time part, or in the web format with its 'T', fails to parse and
            // yields null.
            SimpleDateFormat(DB_DATE_FORMAT, Locale.US).parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    fun getDateTimeWebfromDate(date: Date?): String? =
        if (date == null) null else SimpleDateFormat(WEB_DATE_FORMAT, Locale.US).format(date)

    fun getIsAppRunningFirstTimePref(context: Context): Boolean =
        context.getSharedPreferences(Const.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_IsAppRunningFirstTime, true)

    fun setIsAppRunningFirstTimePref(context: Context, value: Boolean) {
        context.getSharedPreferences(Const.PREFERNCE_FILE_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_IsAppRunningFirstTime, value).apply()
    }

    /** True when the backend answers: its root's host and port accept a connection. */
    fun isInternetAvailable(): Boolean {
        // The URL is built outside the try, so a malformed BASE_URL throws instead of returning
        // false.
        val url = URL(Const.BASE_URL)
        return try {
            // getPort() is -1 when the URL names no port, so the scheme default is used, for
            // example 80 for http. The connect blocks the caller for up to 3000 ms. A timeout, a
            // refused connection or any other exception returns false.
            Socket().use { it.connect(InetSocketAddress(url.host, if (url.port == -1) url.defaultPort else url.port), 3000) }
            true
        } catch (e: Exception) {
            false
        }
    }
}
