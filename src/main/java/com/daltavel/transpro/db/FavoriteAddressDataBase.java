package com.daltavel.transpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltavel.transpro.pojo.FavoriteAddressPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the favourite addresses and the SOS contacts. Each screen has its own list, named after
 * the screen that opens the database, so FavoriteAddress and SOS never see each other's rows.
 * The constructor only stores the context, so it may run in a field initializer.
 */
public class FavoriteAddressDataBase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "FavoriteAddressDB";
    private static final String TABLE_CONTACTS = "favoriteaddress";
    private static final String KEY_ID = "id";
    private static final String KEY_LIST = "list";
    private static final String KEY_NAME = "name";

    /**
     * The value of the list column for every row this instance writes, reads or counts.
     */
    private final String listName;

    public FavoriteAddressDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The context's class name: an Activity class SOS gives the list "SOS". Renaming that
        // class, or passing another context such as the application, reaches a different list and
        // leaves the old rows unseen.
        listName = context.getClass().getSimpleName();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One table holds every list, and the list column keeps them apart. AUTOINCREMENT ids
        // start at 1 and are unique across all lists.
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_LIST + " TEXT, " + KEY_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only one version of the schema so far.
    }

    /**
     * Stores the entry in this screen's list and returns it with its new row id.
     */
    public FavoriteAddressPojo Add_Contact(FavoriteAddressPojo contact) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_LIST, listName);
        values.put(KEY_NAME, contact.getName());
        // insert returns the new row id as a long, or -1 when the insert fails, so the id is then
        // -1.
        contact.setId((int) db.insert(TABLE_CONTACTS, null, values));
        return contact;
    }

    /**
     * This screen's entries, oldest first.
     */
    public List<FavoriteAddressPojo> Get_Contacts() {
        ArrayList<FavoriteAddressPojo> contactList = new ArrayList<FavoriteAddressPojo>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordered by id, which grows with each insert, so the oldest comes first. The column
        // indexes below follow this projection: 0 is id, 1 is name.
        Cursor cursor = db.query(TABLE_CONTACTS, new String[]{KEY_ID, KEY_NAME}, KEY_LIST + "=?",
                new String[]{listName}, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            FavoriteAddressPojo contact = new FavoriteAddressPojo(cursor.getString(1));
            contact.setId(cursor.getInt(0));
            contactList.add(contact);
        }
        cursor.close();
        return contactList;
    }

    /**
     * Removes the entry with the contact's row id.
     */
    public void Delete_Contact(FavoriteAddressPojo contact) {
        SQLiteDatabase db = getWritableDatabase();
        // Not filtered by list, because ids are unique across the table and the id alone picks the
        // row.
        db.delete(TABLE_CONTACTS, KEY_ID + "=?", new String[]{String.valueOf(contact.getId())});
    }

    /**
     * The number of entries in this screen's list.
     */
    public int noOfRecord() {
        // Counts only this list's rows; the long count is cast to int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_CONTACTS, KEY_LIST + "=?",
                new String[]{listName});
    }
}
