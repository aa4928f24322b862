/*
 * Reads and writes the vehicleimage table of the "ccrdb" database through the shared
 * DatabaseHelper instance. Each row pairs a vehicle group id with an unselected and a selected
 * image string. The constructor caches the database handle, and every method fetches it again if
 * it is null before using it. Errors are swallowed: saveImage reports them as -1, the lookups fall
 * back to null or 0, and deleteImage silently does nothing. The class also counts the rows of the
 * userlogindetails table.
 */
package com.daltavel.transpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltavel.transpro.pojo.VehicleImagFinal;

public class VehicleImageDeatyilsDao {

    private static final String TABLE_IMAGE = "vehicleimage";
    private DatabaseHelper dbHelper;
    private SQLiteDatabase ccrDB;
    /**
     * Shared by the query methods and reset at the start of each one, so it only ever refers to
     * the query currently running.
     */
    private Cursor cursor;
    private Context context;
    public VehicleImageDeatyilsDao(Context _context) {
        context = _context;
        dbHelper = DatabaseHelper.getInstance(context, "ccrdb");
        ccrDB = dbHelper.getDatabase();
        cursor = null;
    }
    /**
     * Returns 1 when the row was inserted and -1 when insert reported failure or threw; the new
     * row id itself is not returned to the caller.
     */
    public int saveImage(String vehiclegroupid,
                                String vehicleunselectediamge,
                                String vehicleselectedimage) {
        long rowID = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("vehiclegroupid", vehiclegroupid);
            values.put("vehicleunselectediamge", vehicleunselectediamge);
            values.put("vehicleselectedimage", vehicleselectedimage);
            if (ccrDB == null)
                ccrDB = dbHelper.getDatabase();
            rowID = ccrDB.insert(TABLE_IMAGE, null, values);
            System.out.println("rowIDrowIDrowID "+ rowID);
        } catch (Exception e) {
            rowID = -1;
        }

        if (rowID == -1)
            return -1;
        return 1;
    }

    /**
     * When several rows share the group id, each one overwrites the result, so the last row in
     * cursor order is returned. With no match, or on any error, the result is null.
     */
    public VehicleImagFinal getVehicleImage(String vehicleGroupId) {
        VehicleImagFinal mVehicleImagFinal = null;
        String selectQuery = "select  * from "+TABLE_IMAGE+"  where vehiclegroupid= ? ";
        cursor = null;
        try {
            if (ccrDB == null){
                ccrDB = dbHelper.getDatabase();}
            cursor = ccrDB.rawQuery(selectQuery, new String[]{vehicleGroupId});
            if (cursor != null)
            {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs and the result stays null.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    mVehicleImagFinal = new VehicleImagFinal();
                    mVehicleImagFinal.setViVehicleGroupId(cursor.getString(cursor.getColumnIndex("vehiclegroupid")));
                    mVehicleImagFinal.setViUnselectedImage(cursor.getString(cursor.getColumnIndex("vehicleunselectediamge")));
                    mVehicleImagFinal.setViSelectedImage(cursor.getString(cursor.getColumnIndex("vehicleselectedimage")));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }catch(Exception e){}
        return mVehicleImagFinal;
    }
    /**
     * Returns the number of rows in userlogindetails, whatever they contain, or 0 if the query
     * throws.
     */
    public int  isRegistered() {

        String selectQuery = "select * from userlogindetails  ";
        cursor = null;
        int count=0;
        try {
            if (ccrDB == null){
                ccrDB = dbHelper.getDatabase();}
            cursor = ccrDB.rawQuery(selectQuery, null);
            count=cursor.getCount();
            cursor.close();
        }catch(Exception e){}
        return count;
    }
    public void deleteImage() {
        cursor = null;
        try {
            if (ccrDB == null){
                ccrDB = dbHelper.getDatabase();}
            // Removes every row of the table, not just the rows of one group; any failure is
            // ignored.
            ccrDB.execSQL("DELETE FROM " + TABLE_IMAGE);
        }catch(Exception e){}
    }
}
