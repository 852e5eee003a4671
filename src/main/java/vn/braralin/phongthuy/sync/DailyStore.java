/*
 * Runs a daily fetch or clears notifications, depending on the action string. For a fetch, it
 * reads the stored birth year. In a morning window, it requests the day's texts with Volley and
 * saves every returned record through saveDaily into the "daily" table. It notifies when the
 * record for the user's birth year is newer than the one loadDaily returned before the request.
 * Other birth years may instead get an afternoon reminder. loadDaily and saveDaily open and close
 * a FengShuiDbHelper on each call.
 */
package vn.braralin.phongthuy.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.format.DateUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.dialog.RequestQueueManager;
import vn.braralin.phongthuy.data.FengShuiDbHelper;
import vn.braralin.phongthuy.utility.AppHelper;
import vn.braralin.phongthuy.utility.NotificationHelper;

public class DailyStore {

    public static void run(Context context, String action) {
        if ("fetch-daily-notification".equals(action)) {
            try {
                // getBirthYear returns 1948 when nothing is stored, which falls inside the range
                // below.
                int birthyear = getBirthYear(context);
                int hourday = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // Both bounds are exclusive: 1922 through 2029 take the fetch path, and every
                // other year takes the else branch.
                if (birthyear > 1921 && birthyear < 2030) {
                    // Fetching happens only from 7:00 to 11:59; other hours do nothing for a year
                    // in range.
                    if (hourday < 12 && hourday > 6) {
                        // Loaded before the request, so the comparison below sees the record
                        // stored before this response's records are saved.
                        DailyRecord latestDaily = loadDaily(context, birthyear);
                        Uri.Builder builder = Uri.parse(String.format("https://api.app-studio.example/oracle/%s", "daily")).buildUpon();
                        builder.appendQueryParameter("today", String.valueOf(new Date().getTime()));
                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, builder.toString(), (JSONObject) null, response -> {
                            try {
                                JSONArray result = response.optJSONArray("result");
                                if (result != null) {
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject rcd = result.getJSONObject(i);
                                        // Every record takes its timestamp from the response-level
                                        // "day" field. A missing key in any record throws
                                        // JSONException, which is reported, ends the loop and
                                        // skips the indexing step.
                                        DailyRecord item = new DailyRecord(
                                                rcd.getInt("birthYear"), response.getLong("day"), rcd.getString("title"),
                                                rcd.getString("age"), rcd.getString("content")
                                        );
                                        // Each record is saved whatever its birth year, and before
                                        // the notification decision.
                                        saveDaily(context, item);
                                        if (item.id == birthyear) {
                                            // A newer timestamp, or no cached record, leads to the
                                            // notification check. Receiving the same day again
                                            // gives an equal timestamp and shows nothing.
                                            if (latestDaily == null || latestDaily.timestamp < item.timestamp) {
                                                AppHelper.fetchRemoteConfig(task -> {
                                                    // within 14 days, or when enabled remotely
                                                    if ((new Date().getTime() < AppHelper.getApkLastModified(context) + 1209600000L) || "on".equals(FirebaseRemoteConfig.getInstance().getString("daily_notification"))) {
                                                        // Shown while the current time is within 1209600000
                                                        // ms of the last-modified time, or when the remote
                                                        // value is "on". A null title falls back to a string
                                                        // resource; otherwise the fixed prefix is removed.
                                                        NotificationHelper.showDailyNotification(context,
                                                                item.title != null ? item.title.replace("So sánh can chi - ", "") : context.getString(R.string.boi_ngaytotxau),
                                                                AppHelper.truncateDescription(item.content));
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }

                                JSONArray indexing = response.optJSONArray("indexing");
                                // optJSONArray returns null when "indexing" is absent or not an
                                // array, and that null is passed on.
                                AppHelper.indexAppSearchItems(context, indexing);
                            } catch (JSONException e) {
                                CrashReporter.report(e);
                            }
                        }, CrashReporter::report);
                        // The queued request runs asynchronously, so the surrounding try does not
                        // catch listener errors. Request errors go to CrashReporter::report.
                        RequestQueueManager.getInstance(context).add(request);
                    }
                } else {
                    // From 15:00 to 21:59, more than a day after the last-modified time, a
                    // reminder shows when setRemindDaily returns false.
                    if (hourday < 22 && hourday > 14) {
                        long currentTime = new Date().getTime();
                        if (AppHelper.getApkLastModified(context) > 0 && currentTime > AppHelper.getApkLastModified(context) + DateUtils.DAY_IN_MILLIS) {
                            if (!AppHelper.setRemindDaily(context, true)) {
                                String title = context.getString(R.string.remind_used_title);
                                String message = context.getString(R.string.remind_used_content);
                                NotificationHelper.showDailyNotification(context, title, message);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        } else if ("dismiss-notification".equals(action)) {
            // Cancels notifications through NotificationHelper; action strings other than these
            // two are ignored.
            NotificationHelper.cancelAll(context);
        }
    }

    private static int getBirthYear(Context context) {
        SharedPreferences pref = context.getSharedPreferences("TUVI_USER_STATE", Context.MODE_PRIVATE);
        return pref.getInt("BIRTH_YEAR", 1948);
    }

    /**
     * Reads the "daily" row whose _id equals year. Returns null, after reporting, when no row
     * exists or any step throws.
     */
    public static DailyRecord loadDaily(Context context, int year) {
        try (FengShuiDbHelper mdbHelper = new FengShuiDbHelper(context)) {
            SQLiteDatabase db = mdbHelper.getReadableDatabase();

            Cursor cursor = db.query( // sql
                    "daily", // table
                    null, // projection
                    "_id=?", // where
                    new String[] {Integer.toString(year)}, // where args
                    null, // group by
                    null, // having
                    null // order by
            );

            DailyRecord rcd = null;
            if (cursor.moveToFirst()) {
                rcd = new DailyRecord();
                rcd.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                rcd.title = cursor.getString(cursor.getColumnIndex("title"));
                rcd.content = cursor.getString(cursor.getColumnIndex("content"));
                rcd.ageText = cursor.getString(cursor.getColumnIndex("agetext"));
                rcd.id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();

            return rcd;
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return null;
    }

    /**
     * Upserts by _id: it updates first and inserts only when no row matched. CONFLICT_REPLACE
     * makes that insert replace a row with the same key instead of failing.
     */
    public static void saveDaily(Context context, DailyRecord rcd) {
        try (FengShuiDbHelper mdbHelper = new FengShuiDbHelper(context)) {
            SQLiteDatabase db = mdbHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("_id", rcd.id);
            cv.put("timestamp", rcd.timestamp);
            cv.put("agetext", rcd.ageText);
            cv.put("title", rcd.title);
            cv.put("content", rcd.content);

            int updatedRows = db.update("daily", // table
                    cv, // values
                    "_id = ?", // where
                    new String[] {Integer.toString(rcd.id)} // where args
            );

            if (updatedRows == 0) {
                db.insertWithOnConflict("daily", // table
                        null, // nullColumnHack
                        cv, // values
                        SQLiteDatabase.CONFLICT_REPLACE  // conflictAlgorithm
                );
            }
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

}
