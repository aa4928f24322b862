/*
 * Provides one process-wide SQLite connection to a named database, and seeds the database file
 * from a bundled asset of the same name when no file exists yet at the app's database path.
 * getInstance runs initialize, which on its first call checks for the file, copies the asset if
 * needed, builds the helper and opens a writable database kept in the static sqliteDb; getDatabase
 * then hands out that shared connection. Because the copy happens before getWritableDatabase,
 * SQLiteOpenHelper afterwards compares the copied file's stored version with DATABASE_VERSION: a
 * stored version of 0 leads to onCreate, a lower one to onUpgrade.
 */
package com.daltavel.transpro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.daltavel.transpro.util.ccrSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = ccrSettings.LOCAL_DB_VERSION;
	private static final String TAG = "DatabaseHelper";
	private Context context;
	/**
	 * Shared writable connection, opened once in initialize; every instance's getDatabase returns
	 * this same object.
	 */
	private static SQLiteDatabase sqliteDb;
	/**
	 * Holds the path computed by the most recent getDatabasePath call and is overwritten on each
	 * call.
	 */
	private static String DB_PATH = "";
	private static String DB_PATH_PREFIX = "/data/data/";
	private static String DB_PATH_SUFFIX = "/databases/";

	private static DatabaseHelper instance;

	public DatabaseHelper(Context aContext, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(aContext, name, factory, version);
		this.context = aContext;
		Log.i(TAG, "Create or Open Database : " + name);
	}

	/**
	 * The body runs only while instance is null, so later calls do nothing and ignore the name
	 * they pass. A failed asset copy is only logged and the helper is still built; when no file
	 * exists, opening it then creates a new database and runs onCreate.
	 */
	private static void initialize(Context aContext, String databaseName) {

		if (instance == null) {

			// The existence check and the copy must come before the helper opens the database,
			// because opening creates a file at that path and checkDatabase would then report
			// true.
			if (!checkDatabase(aContext, databaseName)) {
				try {
					copyDatabase(aContext, databaseName);
				} catch (Exception e) {
					Log.e(TAG,
							"Database does not exists and there is no copy of database in asset directory");
				}
			}

			Log.i(TAG, "Creating database instance ....");
			instance = new DatabaseHelper(aContext, databaseName, null,
					DATABASE_VERSION);
			// Opening here runs onCreate or onUpgrade synchronously, so the first getInstance call
			// carries the schema work on the calling thread.
			sqliteDb = instance.getWritableDatabase();
			Log.i(TAG, "Database instance created!");
		}
	}

	/**
	 * Example: getInstance(ctx, "ccrdb") followed by getInstance(ctx, "other") returns the ccrdb
	 * helper both times.
	 */
	public static final DatabaseHelper getInstance(Context aContext,
			String databaseName) {
		initialize(aContext, databaseName);
		return instance;
	}

	public SQLiteDatabase getDatabase() {
		return sqliteDb;
	}

	public void copyDatabase(String databaseName) throws IOException {
		copyDatabase(context, databaseName);
	}

	/**
	 * Streams the asset into the path the context reports for that database name, 1024 bytes per
	 * read, replacing any file already there. The parent directory is created first because
	 * FileOutputStream cannot create a file in a missing directory.
	 */
	private static void copyDatabase(Context aContext, String databaseName)
			throws IOException {
		InputStream myInput = aContext.getAssets().open(databaseName);
		String outFileName = getDatabasePath(aContext, databaseName);

		final String dbDirPath = new File(outFileName).getParent();

		File dbDir = new File(dbDirPath);
		if (!dbDir.exists()) {
			dbDir.mkdir();
		}

		Log.i(TAG, "Copying local database into : " + outFileName);
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
		Log.i(TAG, "Database ("+databaseName+") copied successfully!");
	}

	public boolean checkDatabase(String databaseName) {
		return checkDatabase(context, databaseName);
	}

	/**
	 * Reports only whether a file exists at the path; the file is neither opened nor checked.
	 */
	private static boolean checkDatabase(Context aContext, String databaseName) {
		File dbFile = aContext.getDatabasePath(databaseName);
		return dbFile.exists();
	}

	public String getDatabasePath(String databaseName) {
		return getDatabasePath(context, databaseName);
	}

	private static String getDatabasePath(Context aContext, String databaseName) {
		DB_PATH = aContext.getDatabasePath(databaseName).getPath();
		return DB_PATH;
	}

	/**
	 * Runs when SQLiteOpenHelper finds a stored version of 0, which includes a newly created file.
	 * It creates only imagesUpload, which already has updateDate, so the matching ALTER in
	 * onUpgrade is skipped for it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "OnCreate :: Called ");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS imagesUpload ( " +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"groupVehicleId TEXT, " +
				"groupVehicleName TEXT, " +
				"sortOrder TEXT, " +
				"isUpdate TEXT, " +
				"encodedAppsImages TEXT, " +
				"encodedSelectedAppsImages TEXT, " +
				"updateDate TEXT )");
		
	}

	/**
	 * Each ALTER runs only when the column probe reports the column absent, so columns that
	 * already exist are left alone; oldVersion and newVersion are not read.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "OnCreate :: Upgrade ");
		// React to version change
		
		/*<---------Add New Field into Existing Table---------->*/
		if (!isFieldExist(db, "imagesUpload", "updateDate"))
			db.execSQL("ALTER TABLE imagesUpload ADD COLUMN updateDate TEXT");	
		
		if (!isFieldExist(db,"userlogindetails", "IsCorporate"))
			db.execSQL("ALTER TABLE userlogindetails ADD COLUMN IsCorporate TEXT");	
		
		if (!isFieldExist(db, "userlogindetails", "CorporateGuestId"))
			db.execSQL("ALTER TABLE userlogindetails ADD COLUMN CorporateGuestId TEXT");	
		if (!isFieldExist(db, "userlogindetails", "CorporateCompanyId"))
			db.execSQL("ALTER TABLE userlogindetails ADD COLUMN CorporateCompanyId TEXT");	
		if (!isFieldExist(db, "userlogindetails", "CorporateEmailId"))
			db.execSQL("ALTER TABLE userlogindetails ADD COLUMN CorporateEmailId TEXT");	
		if (!isFieldExist(db, "userlogindetails", "CorporateEmpId"))
			db.execSQL("ALTER TABLE userlogindetails ADD COLUMN CorporateEmpId TEXT");	
		if (!isFieldExist(db, "userlogindetails", "CorporateCostCode"))
			db.execSQL("ALTER TABLE userlogindetails ADD COLUMN CorporateCostCode TEXT");	
		
		Log.i(TAG, "OnCreate :: Upgrade ");
	}
	
	public boolean isFieldExist(String tableName, String fieldName, SQLiteDatabase db)
	{
	    boolean isExist = false;
	    Cursor res = db.rawQuery("PRAGMA table_info("+tableName+")", null);
	    while (res.moveToNext())
	        if (fieldName.equals(res.getString(res.getColumnIndex("name"))))
	            isExist = true;
	    res.close();
	    return isExist;
	}
	
	/**
	 * Only the column names of a one-row query are read, so the probe also works on an empty
	 * table. getColumnIndex returns -1 for an absent name. Any error, such as a missing table, is
	 * swallowed, and the method then returns false.
	 */
	public boolean isFieldExist(SQLiteDatabase db, String TableName, String dbfield){
	    Cursor c = null;
	    boolean isExist = false;
	    try{
	        String query = "Select * from " + TableName + " limit 1" ;
	        c = db.rawQuery(query, null);
	        if(c.getColumnIndex(dbfield) != -1){
	            isExist = true;
	        }
	    }catch(Exception e){
	        //Something went wrong with db
	    }finally{
	        try {
	            if(c != null)
	                c.close();
	        }catch(Exception ex){

	        }
	    }
	    return isExist;
	}
    
}
