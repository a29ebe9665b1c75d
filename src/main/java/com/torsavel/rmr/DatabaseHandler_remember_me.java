/*
 * Stores one remembered user name in a local SQLite table and answers whether such a row exists.
 * Constructing the helper opens nothing: the first getWritableDatabase or getReadableDatabase call
 * creates the file and runs onCreate. Raising the version runs onUpgrade, which drops the table,
 * so every stored row is lost. addUser inserts rows, updateUser rewrites only the row with id 1,
 * and the delete methods empty the table. HasLoginInfo and HasSession count rows, and most readers
 * close the shared database handle before returning, so the next call reopens it.
 */
package com.torsavel.rmr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Keeps one table, remember_me, with an integer id key and a Name text column. Every read below
 * looks only at the first row the query returns; a reader of a column past Name gives "".
 */
public class DatabaseHandler_remember_me extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "fiinc_user_info_remember_me";

    // Table name
    private static final String TABLE_CurrentUser = "remember_me";


    // Table column names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "Name";



    public DatabaseHandler_remember_me(Context context) {
        // The null argument selects the default cursor factory; DATABASE_VERSION is what decides
        // whether onUpgrade runs on an existing file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // On a fresh file there is no table yet, so IF EXISTS turns this drop into a no-op instead
        // of an error.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CurrentUser);
        // The literal must stay equal to TABLE_CurrentUser, and the column order (id, then Name)
        // is what makes index 1 in getSavedUserName read the name.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + "remember_me" + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT)";

        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CurrentUser);

        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */


    public void deleteAllUser() {
        // Any failure, including one opening the database, is swallowed here, so the caller cannot
        // tell whether rows were removed.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_CurrentUser, "", null);
        } catch (Exception ex) {
        }

    }

    // Updating the saved user
    public int updateUser(String username) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, username);

        // updating row
        return db.update(TABLE_CurrentUser, values, KEY_ID + " = ?", new String[]{"1"});
    }


    // Adding new user
    public void addUser(String username) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, username);
        // The id column is left out, so SQLite assigns the key; a second call adds a second row
        // instead of replacing the first.
        db.insert(TABLE_CurrentUser, null, values);
    }

    /**
     * Returns the row count, not an id: an empty table leaves moveToFirst false and the result 0,
     * while two rows give 2.
     */
    public int HasLoginInfo() {
        SQLiteDatabase db = this.getReadableDatabase();
        int _id = 0;
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                _id = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closing here shuts the helper's cached connection; the next get...Database call
            // opens a new one.
            db.close();
        }
        Log.d("HasInfo", "#" + _id);
        return _id;
    }


    public String getSavedUserName() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;
        Cursor c = db.rawQuery(selectQuery, null);
        String name = "";
        if (c.moveToFirst()) {
            // Because the query is SELECT *, index 1 is the Name column in the table layout built
            // by onCreate.
            name = c.getString(1);
        }
        c.close();
        db.close();
        return (name);
    }

    public String getSavedUserSurname() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;
        Cursor c = db.rawQuery(selectQuery, null);
        String surname = "";
        if (c.moveToFirst() && c.getColumnCount() > 2) {
            surname = c.getString(2);
        }
        c.close();
        db.close();
        return (surname);
    }

    public String getSavedUserCell() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;
        Cursor c = db.rawQuery(selectQuery, null);
        String cell = "";
        if (c.moveToFirst() && c.getColumnCount() > 3) {
            cell = c.getString(3);
        }
        c.close();
        db.close();
        return (cell);
    }

    public String getSavedUserpassowrd() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;
        Cursor c = db.rawQuery(selectQuery, null);
        String password = "";
        if (c.moveToFirst() && c.getColumnCount() > 5) {
            password = c.getString(5);
        }
        c.close();
        db.close();
        return (password);
    }


    public String getUserEmasil() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;
        Cursor c = db.rawQuery(selectQuery, null);
        String email = "";
        if (c.moveToFirst() && c.getColumnCount() > 4) {
            email = c.getString(4);
        }
        c.close();
        db.close();
        return (email);
    }


    public String getSavedUserId() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;
        Cursor c = db.rawQuery(selectQuery, null);
        String idnumber = "";
        if (c.moveToFirst() && c.getColumnCount() > 6) {
            idnumber = c.getString(6);
        }
        c.close();
        db.close();
        return idnumber;
    }



    public void deleteSession() {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "delete from " + TABLE_CurrentUser;
        // Removes every row like deleteAllUser, but here exceptions reach the caller instead of
        // being swallowed.
        db.execSQL(deleteQuery);
    }

    /**
     * Counts rows the same way as HasLoginInfo but leaves the database open afterwards.
     */
    public int HasSession() {
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;
        SQLiteDatabase db = this.getReadableDatabase();
        int _id = 0;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                _id = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("HasSession", "#" + _id);
        return _id;
    }


}
