/*
 * Opens the app's local SQLite results database and creates its tables on first open from SQL
 * stored in a raw resource. On a version change, onUpgrade drops the LessonResult and User tables
 * and reruns the same creation script, so stored results are lost.
 */
package com.evvenix.brainpopeslandroid.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evvenix.brainpopeslandroid.EslApplication;
import com.evvenix.brainpopeslandroid.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * SQLite helper for the local database of lesson results
 */

public class ESLDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ESL_Database";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which deletes the existing data.
     */
    private static final int DATABASE_VERSION = 1;

    public ESLDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Executes a SQL file in the Raw Resources folder
     */
    public void executeSQL(SQLiteDatabase db, int fileID) {
        // Reads the whole resource into one buffer sized by available() and hands it to a single
        // execSQL call, which runs one statement, so the file should hold one statement.
        String sql;
        // Read SQL statements from the raw resource

        InputStream in = EslApplication.getContext().getResources().openRawResource(fileID);
        byte[] buffer = null;
        try {
            buffer = new byte[in.available()];
        } catch (
                IOException e
                )

        {
            e.printStackTrace();
        }
        try

        {
            in.read(buffer);
            in.close();
        } catch (
                IOException e
                )

        {
            e.printStackTrace();
        }
        // The bytes become text using the platform default charset.
        sql =new String(buffer);

        Log.v("ESL_Database", "executing SQL "+sql);
        db.execSQL(sql);
    }

    /**
     * called after initial creation of the DB - sets up all tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v("ESL_Database", "Creating database");
        executeSQL(db, R.raw.create_result_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ESLDatabase.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS LessonResult");
        db.execSQL("DROP TABLE IF EXISTS User");
        onCreate(db);
    }

}
