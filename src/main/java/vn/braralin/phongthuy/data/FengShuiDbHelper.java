/*
 * Opens a SQLite database with a daily table and a job table, and fills job from the job.csv asset
 * when the database is first created. onCreate builds both tables and then imports the jobs.
 * onUpgrade drops both tables and reruns onCreate, so any version change rebuilds everything from
 * scratch. The Context given to the constructor is kept so that importJobs can read the assets
 * later.
 */
package vn.braralin.phongthuy.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.opencsv.CSVReader;

import java.io.InputStream;
import java.io.InputStreamReader;

import vn.braralin.phongthuy.dialog.CrashReporter;

public class FengShuiDbHelper extends SQLiteOpenHelper {
    private final Context context;

    public FengShuiDbHelper(Context context) {
        // Raising this version runs onUpgrade, which drops both tables, so stored daily posts are
        // lost and the jobs are imported again.
        super(context, "fongshui.db", null, 3);
        this.context = context;
    }

    private void importJobs(SQLiteDatabase db) {
        // All rows go into one transaction. If any row fails (a bad number, a missing column, or a
        // duplicate _id that makes insertOrThrow throw), setTransactionSuccessful is skipped and
        // endTransaction rolls back, leaving job empty. The error is reported, not rethrown.
        db.beginTransaction();
        try (InputStream jobInputStream = context.getAssets().open("job.csv");
             CSVReader parser = new CSVReader(new InputStreamReader(jobInputStream))) {
            for (String[] jobCsv : parser) {
                ContentValues contentValues = new ContentValues();
                // Each CSV row must have a numeric id first and the name second.
                contentValues.put("_id", Integer.parseInt(jobCsv[0]));
                contentValues.put("name", jobCsv[1]);
                db.insertOrThrow("job", null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            CrashReporter.report(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Daily posts table.
        db.execSQL(
                "CREATE TABLE daily (_id INTEGER PRIMARY KEY, " +
                        "timestamp INTEGER NOT NULL, " +
                        "agetext TEXT NOT NULL, " +
                        "title TEXT NOT NULL, " +
                        "content TEXT NOT NULL);"
        );
        db.execSQL(
                "CREATE TABLE job (_id INTEGER PRIMARY KEY, " +
                        "name TEXT NOT NULL);"
        );
        // Runs only after the job table exists.
        importJobs(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS daily");
        db.execSQL("DROP TABLE IF EXISTS job");
        onCreate(db);
    }
}
