/*
 * Keeps bookmarks in the "contacts" table of the SQLite database "bookmarksManager", one row per
 * Contact. addContact and getAllContacts each open the database, do their single operation and
 * close it again. The table is created on first open. Raising DATABASE_VERSION makes onUpgrade
 * drop and recreate it, deleting every saved bookmark.
 */
package com.midalio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of bookmarks: one table, one row per saved post, read back in insertion order.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "bookmarksManager";
    private static final String TABLE_CONTACTS = "contacts";

    private static final String KEY_ID = "id";
    private static final String KEY_PH_NO = "phone_number";
    private static final String KEY_NIMG = "nimg";
    private static final String KEY_SURL = "surl";
    private static final String KEY_DATEN = "date_n";
    private static final String KEY_AUTHID = "auth_id";
    private static final String KEY_DESC = "news_desc";
    private static final String KEY_URLC = "urlc";
    private static final String KEY_NID = "nid";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "id INTEGER PRIMARY KEY" aliases SQLite's rowid, so insert assigns it. The column order
        // here fixes the cursor indexes getAllContacts reads: 0 id, 1 phone_number, 2 nimg,
        // through 8 nid.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PH_NO + " TEXT," + KEY_NIMG + " TEXT,"
                + KEY_SURL + " TEXT," + KEY_DATEN + " TEXT," + KEY_AUTHID + " TEXT," + KEY_DESC + " TEXT,"
                + KEY_URLC + " TEXT," + KEY_NID + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    public void addContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PH_NO, contact.getPhoneNumber());
        values.put(KEY_NIMG, contact.getNimg());
        values.put(KEY_SURL, contact.getSurl());
        values.put(KEY_DATEN, contact.getDateN());
        values.put(KEY_AUTHID, contact.getAuthID());
        values.put(KEY_DESC, contact.getDesc());
        values.put(KEY_URLC, contact.getUrlc());
        values.put(KEY_NID, contact.getnid());

        // No column is unique, so saving the same post twice stores two rows. insert returns -1 on
        // failure, and that result is not checked.
        db.insert(TABLE_CONTACTS, null, values);
        db.close();
    }

    public List<Contact> getAllContacts() {
        List<Contact> contactList = new ArrayList<Contact>();
        // id grows with each insert, so ordering by it returns bookmarks oldest first.
        String selectQuery = "SELECT * FROM " + TABLE_CONTACTS + " ORDER BY " + KEY_ID;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, so the method returns an empty list rather than
        // null.
        if (cursor.moveToFirst()) {
            do {
                // Reads columns by position. This relies on SELECT * returning them in the CREATE
                // TABLE order.
                Contact contact = new Contact(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8));
                contact.setID(cursor.getInt(0));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contactList;
    }
}
