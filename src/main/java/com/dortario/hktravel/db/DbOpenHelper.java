/*
 * Creates and versions the local SQLite database that stores one table of per-POI action rows.
 * SQLiteOpenHelper calls onCreate the first time the file is opened, and onUpgrade when
 * DATABASE_VERSION is above the stored version.
 */
package com.dortario.hktravel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "hktravel.db";
	public static final int DATABASE_VERSION = 1;

	public static final String T_LOCAL_POI_ACTION = "poi_action";

	
	/**
	 * Only type and poi_id are required; liked, commented and reserved may stay null.
	 */
	private static final String CREATE_T_POI_ACTION_SQL = "CREATE TABLE poi_action ("
			+ "[_id] integer  PRIMARY KEY AUTOINCREMENT NULL,"
			+ "[type] INTEGER  NOT NULL,"
			+ "[poi_id] text  NOT NULL,"
			+ "[liked] INTEGER  NULL,"
			+ "[commented] text  NULL,"
			+ "[reserved] INTEGER NULL" + ")";

	public DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_T_POI_ACTION_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it, so raising DATABASE_VERSION discards every
		// stored row.
		db.execSQL(String.format("DROP TABLE IF EXISTS [%s]", T_LOCAL_POI_ACTION));
		onCreate(db);
	}

}
