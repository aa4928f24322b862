/*
 * Reads and writes the userlogindetails and imagesUpload tables of the ccrdb database through the
 * one connection that DatabaseHelper opens. The constructor fetches the singleton helper and its
 * writable database, and each method fetches that connection again if the field is null before
 * using it. The save methods turn the row id from SQLiteDatabase.insert into 1 or -1. The readers
 * map cursor columns by name into model objects, and the readers that return a single object keep
 * the values of the last row read.
 */
package com.daltavel.transpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltavel.transpro.pojo.ImageUploadModel;
import com.daltavel.transpro.pojo.LoginDetailModel;

import java.util.ArrayList;

public class UserLocalDAO {
	// Table Name
	private static final String TABLE_USER = "userlogindetails";
	/**
	 * Must match the table name that DatabaseHelper.onCreate creates.
	 */
	private String TABLE_IMAGE = "imagesUpload";
	private Context context;
	private DatabaseHelper dbHelper;

	/**
	 * This is the same object as DatabaseHelper's static sqliteDb. It is not closed here because
	 * other DAO instances share it.
	 */
	private SQLiteDatabase ccrDB;
	/**
	 * Shared by the query methods; each one resets it to null before querying and closes it after
	 * reading.
	 */
	private Cursor cursor;

	public UserLocalDAO(Context _context) {
		this.context = _context;
		// Create DAtabase instance for Latest Database version.
		dbHelper = DatabaseHelper.getInstance(context, "ccrdb");
		ccrDB = dbHelper.getDatabase();
		cursor = null;
	}

	

	/**
	 * Sets the six corporate columns on every row whose mobile equals the given value and discards
	 * the affected-row count. If no row matches, nothing changes. A null argument is written as
	 * SQL NULL.
	 */
	public void UpdateUserTable(String IsCorporate ,
			 String CorporateGuestId, String CorporateCompanyId,
			 String CorporateEmailId,String CorporateEmpId, 
			 String CorporateCostCode, String mobile ) {
		
		ContentValues contentValues = new ContentValues();
		
		
		contentValues.put("IsCorporate", IsCorporate);
		contentValues.put("CorporateGuestId", CorporateGuestId);
		contentValues.put("CorporateCompanyId", CorporateCompanyId);
		contentValues.put("CorporateEmailId", CorporateEmailId);
		contentValues.put("CorporateEmpId", CorporateEmpId);
		contentValues.put("CorporateCostCode", CorporateCostCode);
		if (ccrDB == null) {
			ccrDB = dbHelper.getDatabase();
		}
		
		// The mobile value is bound as a whereArgs parameter, so its content is not parsed as SQL.
		ccrDB.update(TABLE_USER, contentValues, "mobile=?", new String[] { mobile });
	}

	/**
	 * insert returns -1 on failure and the new row id otherwise, which is mapped to 1; for
	 * example, row id 7 becomes 1. An exception while building or inserting the row also leaves
	 * result at -1.
	 */
	public int saveUser(String name, String emailId, String mobile,
			String loginid, String isdcode, String IsCorporate, String CorporateGuestId, String CorporateCompanyId,
			String CorporateEmailId, String CorporateEmpId, String CorporateCostCode) {
		
		
		long result = -1;
		ContentValues contentValues;
		try {
			contentValues = new ContentValues();
			contentValues.put("name", name);
			contentValues.put("emailId", emailId);
			contentValues.put("mobile", mobile);
			contentValues.put("loginid", loginid);
			contentValues.put("isdcode", isdcode);
			contentValues.put("IsCorporate", IsCorporate);
			contentValues.put("CorporateGuestId", CorporateGuestId);
			contentValues.put("CorporateCompanyId", CorporateCompanyId);
			contentValues.put("CorporateEmailId", CorporateEmailId);
			contentValues.put("CorporateEmpId", CorporateEmpId);
			contentValues.put("CorporateCostCode", CorporateCostCode);
			
			if (ccrDB == null) {
				ccrDB = dbHelper.getDatabase();
			}
			result = ccrDB.insert(TABLE_USER, null, contentValues);	

		} catch (Exception e) {

		}
		if (result == -1)
			return -1;
		else
			return 1;
	}
	
	/**
	 * Empties the whole imagesUpload table; no vehicle group filter is applied.
	 */
	public void deleteImage() {
		if (ccrDB == null) {
			ccrDB = dbHelper.getDatabase();
		}
		ccrDB.execSQL("delete from " + TABLE_IMAGE);
	}
	

	/**
	 * Adds a new row even when one already exists for the same groupVehicleId. The result follows
	 * the same -1 or 1 mapping as saveUser.
	 */
	public int saveImageUploadDetails(String groupVehicleId, String groupVehicleName, String sortOrder, String isUpdate, 
			String encodedAppsImages, String encodedSelectedAppsImages, String updateDate) {
		long result = -1;
		ContentValues contentValues;
		try {
			contentValues = new ContentValues();
			contentValues.put("groupVehicleId", groupVehicleId);
			contentValues.put("groupVehicleName", groupVehicleName);
			contentValues.put("sortOrder", sortOrder);
			contentValues.put("isUpdate", isUpdate);
			contentValues.put("encodedAppsImages", encodedAppsImages);
			contentValues.put("encodedSelectedAppsImages", encodedSelectedAppsImages);
			contentValues.put("updateDate", updateDate);
			
			if (ccrDB == null) {
				ccrDB = dbHelper.getDatabase();
			}
			result = ccrDB.insert(TABLE_IMAGE, null, contentValues);

		} catch (Exception e) {

		}
		if (result == -1)
			return -1;
		else
			return 1;
	}
	
	/**
	 * Returns null when no row matches or when any error occurs. When several rows match, each
	 * pass builds a fresh model, and the one from the last row the cursor yields is returned.
	 */
	public ImageUploadModel getImageUploadInfo(String groupVehicleId) {
		ImageUploadModel imageUploadModel = null;

		String sql = "SELECT  * FROM " + TABLE_IMAGE +" where groupVehicleId=?";
		cursor = null;
		try {
			if (ccrDB == null) {
				ccrDB = dbHelper.getDatabase();
			}

			cursor = ccrDB.rawQuery(sql, new String[] { groupVehicleId });
			if (cursor != null) {
				cursor.moveToFirst();
				// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
				// runs.
				while (!cursor.isAfterLast()) {
					imageUploadModel = new ImageUploadModel();
					imageUploadModel.setGroupVehicleId(cursor.getString(cursor.getColumnIndex("groupVehicleId")));
					imageUploadModel.setGroupVehicleName(cursor.getString(cursor.getColumnIndex("groupVehicleName")));
					imageUploadModel.setSortOrder(cursor.getString(cursor.getColumnIndex("sortOrder")));
					imageUploadModel.setIsUpdate(cursor.getString(cursor.getColumnIndex("isUpdate")));
					imageUploadModel.setEncodedAppsImages(cursor.getString(cursor.getColumnIndex("encodedAppsImages")));
					imageUploadModel.setEncodedSelectedAppsImages(cursor.getString(cursor.getColumnIndex("encodedSelectedAppsImages")));
					imageUploadModel.setUpdateDate(cursor.getString(cursor.getColumnIndex("updateDate")));
					

					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {

		}

		return imageUploadModel;
	}
	
	/**
	 * A new cursor starts before its first row, so the first moveToNext lands on row one and the
	 * loop visits every row. On error the list holds whatever rows were read so far, possibly
	 * none, but it is never null.
	 */
	public ArrayList<ImageUploadModel> getAllImageUploadInfo() {
		ArrayList<ImageUploadModel> responce = new ArrayList<ImageUploadModel>();

		String sql = "SELECT  * FROM " + TABLE_IMAGE;
		cursor = null;
		try {
			if (ccrDB == null) {
				ccrDB = dbHelper.getDatabase();
			}

			cursor = ccrDB.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ImageUploadModel imageUploadModel = new ImageUploadModel();
					imageUploadModel.setGroupVehicleId(cursor.getString(cursor.getColumnIndex("groupVehicleId")));
					imageUploadModel.setGroupVehicleName(cursor.getString(cursor.getColumnIndex("groupVehicleName")));
					imageUploadModel.setSortOrder(cursor.getString(cursor.getColumnIndex("sortOrder")));
					imageUploadModel.setIsUpdate(cursor.getString(cursor.getColumnIndex("isUpdate")));
					imageUploadModel.setEncodedAppsImages(cursor.getString(cursor.getColumnIndex("encodedAppsImages")));
					imageUploadModel.setEncodedSelectedAppsImages(cursor.getString(cursor.getColumnIndex("encodedSelectedAppsImages")));
					imageUploadModel.setUpdateDate(cursor.getString(cursor.getColumnIndex("updateDate")));

					
					responce.add(imageUploadModel);
				}
				cursor.close();
			}
		} catch (Exception e) {

		}

		return responce;
	}
	
	/**
	 * Returns null for an empty table or on error. When several users are stored, each row
	 * overwrites a fresh model, so only the last row's values come back.
	 */
	public LoginDetailModel getUserInfo() {
		LoginDetailModel loginDetailModel = null;
		
		String sql = "select  * from userlogindetails ";
		cursor = null;
		try {
			if (ccrDB == null) 
			{
				ccrDB = dbHelper.getDatabase();
			}
			
			cursor = ccrDB.rawQuery(sql, null);
			if (cursor != null) 
			{
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					
					loginDetailModel = new LoginDetailModel();
					
					
					loginDetailModel.setUserName(cursor.getString(cursor
							.getColumnIndex("name")));
					
					loginDetailModel.setUserEmailId(cursor.getString(cursor
							.getColumnIndex("emailId")));
					
					loginDetailModel.setUserMobile(cursor.getString(cursor
							.getColumnIndex("mobile")));
					
					loginDetailModel.setUserLoginId(cursor.getString(cursor
							.getColumnIndex("loginid")));
					
					loginDetailModel.setIsdCode(cursor.getString(cursor
							.getColumnIndex("isdcode")));
					
					loginDetailModel.setIsCorporate(cursor.getString(cursor
							.getColumnIndex("IsCorporate")));
					loginDetailModel.setCorporateGuestId(cursor.getString(cursor
							.getColumnIndex("CorporateGuestId")));
					loginDetailModel.setCorporateEmailId(cursor.getString(cursor
							.getColumnIndex("CorporateEmailId")));
					loginDetailModel.setCorporateEmpId(cursor.getString(cursor
							.getColumnIndex("CorporateEmpId")));
					loginDetailModel.setCorporateCostCode(cursor.getString(cursor
							.getColumnIndex("CorporateCostCode")));
					
					cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {

		}
		return loginDetailModel;
	}
	
	/**
	 * Returns the user row count, with 0 meaning not registered or a query error.
	 */
	public int isRegistered() 
	{
		// getCount runs the query across all rows, so the count covers every stored user.
		int count=0;
		
		String sql = "select * from userlogindetails  ";
		cursor = null;
		try {
			if (ccrDB == null) 
			{
				ccrDB = dbHelper.getDatabase();
			}
			cursor = ccrDB.rawQuery(sql, null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {

		}
		return count;
	}
	

}
