/*
 * Keeps one signed-in user's profile in a local SQLite table named `CurrentUser`. `addUser`
 * inserts the row, and `updateUser` rewrites the row whose id is 1. The `getSaved…` readers open
 * the table, take the first row and return one column, picked by its position. The delete methods
 * and session checks clear the table or count its rows. Column positions in `onCreate` must stay
 * in step with the fixed indexes the readers use.
 */
package com.torsavel.rmr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "fiinc_user_info";

    // User table name
    private static final String TABLE_CurrentUser = "CurrentUser";

    // User Table Columns names
    private static final String KEY_ID = "id";
    /**
     * Column positions as created: id 0, Name 1, Surname 2, Cellphone 3, Email 4, Password 5,
     * User_id 6, User_address 7, Delivery_feee 8.
     */
    private static final String KEY_NAME = "Name";
    private static final String KEY_SURNAME = "Surname";
    private static final String KEY_CELLPHONE_NUMBER = "Cellphone";
    private static final String KEY_EMAIL = "Email";
    private static final String KEY_PASS = "Password";
    private static final String KEY_USER_ID= "User_id";
    private static final String KEY_ADDRESS= "User_address";
    /**
     * The role value is stored under the column named "Delivery_feee" and is read back from index
     * 8.
     */
    private static final String KEY_ROLE= "Delivery_feee";




    /**
     * Raising `DATABASE_VERSION` makes `onUpgrade` drop the table, which loses the saved user.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Dropping first lets `onCreate` also serve as the rebuild step inside `onUpgrade`.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CurrentUser);

        // `INTEGER PRIMARY KEY` makes id the rowid. The first insert into an empty table therefore
        // gets id 1, the row that `updateUser` targets, and a second `addUser` without clearing
        // the table gets id 2.
        String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_CurrentUser + "("+ KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME   + " TEXT,"
                + KEY_SURNAME + " TEXT,"
                + KEY_CELLPHONE_NUMBER + " TEXT,"
                + KEY_EMAIL + " TEXT,"
                + KEY_PASS + " TEXT,"
                + KEY_USER_ID + " TEXT,"
                + KEY_ADDRESS + " TEXT," +
                KEY_ROLE + " TEXT"+")";

        db.execSQL(CREATE_USER_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CurrentUser);

        // Create tables again
        onCreate(db);
    }


    // Deleting single user
    public void deleteUser(String email) {

        // Any exception is caught and dropped, so the caller gets no sign that the delete failed.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // `String.valueOf` on a null email yields "null", so only rows holding that literal
            // text would match.
            db.delete(TABLE_CurrentUser, KEY_EMAIL + " = ?",
                    new String[] { String.valueOf(email) });
        }catch(Exception e){

        }
    }


    // Deleting all users
    public void deleteAllUser() {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // An empty where clause makes `SQLiteDatabase.delete` remove every row.
            db.delete(TABLE_CurrentUser, "",
                    null);
        }catch(Exception e){

        }
    }




    /**
     * The parameters take email before cellphone, the reverse of the column order. The method
     * returns the number of rows changed, which is 0 when no row has id 1.
     */
    public int updateUser(String name, String surname,String email, String cellphone, String password, String user_id, String address,String role) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_SURNAME, surname);
        values.put(KEY_CELLPHONE_NUMBER, cellphone);
        values.put(KEY_EMAIL, email);
        values.put(KEY_PASS, password);
        values.put(KEY_USER_ID, user_id);
        values.put(KEY_ADDRESS,address);
        values.put(KEY_ROLE,role);
        return db.update(TABLE_CurrentUser, values, KEY_ID + " = ?",
                new String[] {"1"});
    }


    /**
     * Does not clear the table first, so each call adds another row. Failure is reported only
     * through the return value of `insert`, which is ignored here.
     */
    public void addUser(String name, String surname,String email, String cellphone, String password, String user_id, String address,String role) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_SURNAME, surname);
        values.put(KEY_CELLPHONE_NUMBER, cellphone);
        values.put(KEY_EMAIL, email);
        values.put(KEY_PASS, password);
        values.put(KEY_USER_ID, user_id);
        values.put(KEY_ADDRESS,address);
        values.put(KEY_ROLE,role);

        db.insert(TABLE_CurrentUser, null, values);
    }




    /**
     * Returns the row count, which is 0 for an empty table. The count is read only after
     * `moveToFirst` succeeds, because an empty cursor cannot move.
     */
    public int HasLoginInfo() {
        int count = 0;
        final String MY_QUERY = "SELECT  * FROM " + TABLE_CurrentUser;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(MY_QUERY, null);
        try
        {
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
            // Closing here shuts the helper's shared connection; the next `get…Database` call
            // reopens it.
            db.close();
        }
        Log.d("HasInfo", "#" + String.valueOf(count));
        return count;
    }

    /**
     * Each reader of this kind takes the first row only, returns "" when the table is empty and
     * returns null if the stored column is NULL.
     */
    public String getSavedUserName(){
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String name = "";
        if (cursor.moveToFirst()) {
            // Index 1 is Name.
            name =cursor.getString(1);
        }

        cursor.close();
        db.close();

        return name;
    }

    public String getSavedUserSurname(){
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String surname = "";
        if (cursor.moveToFirst()) {
            // Index 2 is Surname.
            surname =cursor.getString(2);
        }

        cursor.close();
        db.close();

        return surname;
    }

    public String getSavedUserRole(){
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String name = "";
        if (cursor.moveToFirst()) {
            // Index 8 is the "Delivery_feee" column, which `addUser` fills from the role argument.
            name =cursor.getString(8);
        }

        cursor.close();
        db.close();

        return name;
    }


    public String getSavedUserCell(){
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String name = "";
        if (cursor.moveToFirst()) {
            // Index 3 is Cellphone.
            name =cursor.getString(3);
        }

        cursor.close();
        db.close();

        return name;
    }


    public String getSavedUserpassowrd(){
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String name = "";
        if (cursor.moveToFirst()) {
            // Index 5 is Password.
            name =cursor.getString(5);
        }

        cursor.close();
        db.close();

        return name;
    }

    public String getUserEmasil() {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String name = "";
        if (cursor.moveToFirst()) {
            // Index 4 is Email.
            name =cursor.getString(4);
        }

        cursor.close();
        db.close();

        return name;
    }
    public String getSavedUserId(){
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String name = "";
        if (cursor.moveToFirst()) {
            // Index 6 is User_id.
            name =cursor.getString(6);
        }

        cursor.close();
        db.close();

        return name;
    }

    public String getaddress(){
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CurrentUser;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String name = "";
        if (cursor.moveToFirst()) {
            // Index 7 is User_address.
            name =cursor.getString(7);
        }

        cursor.close();
        db.close();

        return name;
    }


    /**
     * Empties the table like `deleteAllUser`, but exceptions reach the caller here and the
     * database is left open.
     */
    public void deleteSession() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_CurrentUser);

    }

    /**
     * Counts rows the same way as `HasLoginInfo`, but leaves the database connection open
     * afterwards.
     */
    public int HasSession() {
        int count = 0;
        final String MY_QUERY = "SELECT  * FROM " + TABLE_CurrentUser;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(MY_QUERY, null);
        try
        {
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }

        }
        Log.d("HasSession", "#" + String.valueOf(count));
        return count;
    }
}
