package com.daltavel.transpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 
 * 
 * SQLite database helper class
 * 
 * 
 * Class contains the following methods
 * 
 * onCreate() - create advisor login details and booking id tables
 * 
 * onUpgrade() - upgrade database if database version is changed
 * 
 * insertData() - inserting data to the advisor login details table
 * 
 * getAllData() - querying the advisor login details table by advisor name
 * 
 */
public class SQLiteDB extends SQLiteOpenHelper {
	/**
	 * Every SQLiteDB instance opens its own helper on taxiSumAdvisorDB, separate from the ccrdb
	 * database in DatabaseHelper.
	 */
	private final ArrayList<UserLoginDetailsModel> contact_list = new ArrayList<>();
	private static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "taxiSumAdvisorDB";
	public static final String TABLE_CONTACTS = "advisorLOginDetails";
	public static final String TABLE_BOOIKINGID = "bookingId";
	private static final String KEY_ID = "id";
	private static final String KEY_ORGID = "advisorOrgId";
	private static final String KEY_ADVISORID = "advisorAdvisorId";
	private static final String KEY_ADVISORNAME = "advisorAdvisorName";
	private static final String KEY_LOGINID = "advisorLoginId";
	private static final String KEY_USERTYPE = "advisorUserType";
	private static final String KEY_ORGNAME = "advisorOrgName";
	private static final String KEY_REFID = "advisorRefId";
	private static final String KEY_STATUS = "advisorstatus";
	private static final String KEY_MESSAGE = "advisorMessage";
	private static final String KEY_MOBILENo = "mobileno";
	private static final String BOOKING_ID = "bookingId";
	
	
	/**
	 * Never assigned in this class, so the fallback branches that read it would throw a
	 * NullPointerException that the catch blocks swallow.
	 */
	private DatabaseHelper dbHelper;

	public SQLiteDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CREATE contacts table
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
				+ KEY_ORGID + " TEXT," + KEY_ADVISORID + " TEXT,"
				+ KEY_ADVISORNAME + " TEXT," + KEY_ORGNAME + " TEXT,"
				+ KEY_LOGINID + " TEXT," + KEY_USERTYPE +" TEXT," + KEY_STATUS +" TEXT,"
				+ KEY_MESSAGE +" TEXT," + KEY_REFID +" TEXT," + KEY_MOBILENo +" TEXT"+")";
		
		// The table and its single column are both named bookingId.
		String CREATE_BOOKINGID_TABLE="CREATE TABLE " + TABLE_BOOIKINGID + "(" + BOOKING_ID + " TEXT" + ")";
		// CREATING THE TABLE
		db.execSQL(CREATE_CONTACTS_TABLE);
		db.execSQL(CREATE_BOOKINGID_TABLE);
		

	}

	/**
	 * An upgrade drops all advisor and booking data and recreates empty tables; nothing is
	 * migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOIKINGID);
		// CREATE TABLES AGAIN
		onCreate(db);
	}

	// INSERT DATA To contact table
	public UserLoginDetailsModel insertData(UserLoginDetailsModel userdata) {
		// Open database for insert
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ORGID, userdata.getAdvisorOrgId());
		values.put(KEY_ADVISORID, userdata.getAdvisorAdvisorId());
		values.put(KEY_ADVISORNAME, userdata.getAdvisorAdvisorName());
		values.put(KEY_ORGNAME, userdata.getAdvisorOrgName());
		values.put(KEY_LOGINID, userdata.getAdvisorLoginId());
		values.put(KEY_USERTYPE, userdata.getAdvisorUserType());
		values.put(KEY_STATUS, userdata.getAdvisorstatus());
		values.put(KEY_MESSAGE, userdata.getAdvisorMessage());
		values.put(KEY_REFID, userdata.getAdvisorRefId());
		values.put(KEY_MOBILENo, userdata.getMobileNo());
		
		// The insert result is ignored, and the same object passed in is returned whether or not
		// the row was written.
		db.insert(TABLE_CONTACTS, null, values);

		// close database after insert
		db.close();
		return userdata;
	}
	
	
	public UserLoginDetailsModel insertBookingId(UserLoginDetailsModel userdata) {
		// Open database for insert
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(BOOKING_ID, userdata.getBookingId());
		db.insert(TABLE_BOOIKINGID, null, values);
		

		// close database after insert
		db.close();
		return userdata;
	}
	
	
	/**
	 * Walks every row and keeps only the last one, so with several stored ids the last row the
	 * query returns wins. Returns null when the table is empty.
	 */
	public UserLoginDetailsModel getBookingIid()
	{
		UserLoginDetailsModel userLoginDetails = null;
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		String sql = "SELECT * FROM "+ TABLE_BOOIKINGID ;
		
		try
		{
			if (db == null) 
			{
				db = dbHelper.getDatabase();
			}
					
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null)
			{
				// On an empty cursor moveToFirst fails and isAfterLast is already true, so the
				// loop body never runs.
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) 
				{

					userLoginDetails = new UserLoginDetailsModel();
					userLoginDetails.setBookingId(cursor.getString(cursor.getColumnIndex(BOOKING_ID)));
					cursor.moveToNext();
				}
				cursor.close();
			}
		}catch (Exception e) {

		}
		return userLoginDetails;
	}
	

	/**
	 * Like getBookingIid, returns the values from the last row read, or null if no advisor is
	 * stored.
	 */
	public UserLoginDetailsModel getAdvisorDetails() {
		UserLoginDetailsModel userLoginDetails = null;
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		String sql = "SELECT * FROM "
				+ TABLE_CONTACTS;

		try {
			if (db == null) {
				db = dbHelper.getDatabase();
			}

			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					userLoginDetails = new UserLoginDetailsModel();

					userLoginDetails.setAdvisorOrgId(cursor.getString(cursor.getColumnIndex(KEY_ORGID)));
					userLoginDetails.setAdvisorAdvisorName(cursor.getString(cursor
							.getColumnIndex(KEY_ADVISORNAME)));
					userLoginDetails.setAdvisorAdvisorId(cursor.getString(cursor
							.getColumnIndex(KEY_ADVISORID)));
					userLoginDetails.setAdvisorOrgName(cursor.getString(cursor
							.getColumnIndex(KEY_ORGNAME)));
					userLoginDetails.setAdvisorLoginId(cursor.getString(cursor
							.getColumnIndex(KEY_LOGINID)));
					userLoginDetails.setAdvisorUserType(cursor.getString(cursor
							.getColumnIndex(KEY_USERTYPE)));
					userLoginDetails.setAdvisorstatus(cursor.getString(cursor
							.getColumnIndex(KEY_STATUS)));
					userLoginDetails.setAdvisorMessage(cursor.getString(cursor
							.getColumnIndex(KEY_MESSAGE)));
					userLoginDetails.setAdvisorRefId(cursor.getString(cursor
							.getColumnIndex(KEY_REFID)));
					userLoginDetails.setMobileNo(cursor.getString(cursor
							.getColumnIndex(KEY_MOBILENo)));
					
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {

		}
		return userLoginDetails;
	}

	/**
	 * Returns the number of stored advisor rows, so callers treat any value above 0 as logged in.
	 * Returns 0 on any error.
	 */
	public int isLogedIn() 
	{
		int count=0;
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		String sql = "SELECT * FROM "+ TABLE_CONTACTS;
		
		try
		{
			if (db == null) 
			{
				db = dbHelper.getDatabase();
			}
			
			Cursor cursor= db.rawQuery(sql, null);
			count = cursor.getCount();
			cursor.close();
		}catch (Exception e) {

		}
		return count;
		
	}
	
	/**
	 * Returns the row count of the booking id table, 0 on error.
	 */
	public int hasBookingId() 
	{
		int count=0;
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		String sql = "SELECT * FROM "+ TABLE_BOOIKINGID;
		
		try
		{
			if (db == null) 
			{
				db = dbHelper.getDatabase();
			}
			
			Cursor cursor= db.rawQuery(sql, null);
			count = cursor.getCount();
			cursor.close();
		}catch (Exception e) {

		}
		return count;
		
	}

	/**
	 * Queries the advisor rows by advisor name. The caller owns and must close the returned
	 * cursor, which is left at the first row when there is one.
	 */
	public Cursor getAllData(String name) {

		// SELECT ALL QUERY

		String q = "SELECT * FROM " + TABLE_CONTACTS + " WHERE " + KEY_ADVISORNAME + "=?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(q, new String[] { name });
		if (cursor.moveToFirst()) {
			while (cursor.moveToNext()) {

			}
			cursor.moveToFirst();
		}
		return cursor;
	}

	// Descrption : FOR DELETING ALL THE CONTACTS ONE TIME. BE CAREFUL WHILE
	// USING THIS.
	public void removeAll() {

		// Clears every advisor row in one statement, which works as a logout when isLogedIn is
		// checked afterwards.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_CONTACTS);
		db.close();

	}
	
	public void removeBookingId() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_BOOIKINGID);
		db.close();

	}
}
