/*
 * Reads and writes poi_action rows through a DbOpenHelper built lazily in open(). open() must run
 * before any query method, since those dereference dbHelper. Rows are matched by the pair of type
 * and poi id, and add() toggles that pair.
 */
package com.dortario.hktravel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PoiActionDao {
	private Context context;
	private DbOpenHelper dbHelper;

	public PoiActionDao(Context context) {
		this.context = context;
	}
	
	public void open(){
		// Repeated open() calls reuse one helper, and getWritableDatabase reopens it after
		// close().
		if(dbHelper==null){
			dbHelper = new DbOpenHelper(context);
		}
	}
	
	public void close(){
		if(dbHelper!=null){
			dbHelper.close();
		}
	}

	public long add(int type, String poiId) {
		long rowId = -1;
		boolean hasPraised = hasLiked(type, poiId);
		// When the pair is already liked, its rows are deleted and rowId stays -1, so callers see
		// the same value as a failed insert.
		if(hasPraised){
			unlike(type, poiId);
		}
		else{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put(PoiActionDefs.COLUMN_TYPE, type);
			values.put(PoiActionDefs.COLUMN_POI_ID, poiId);
			values.put(PoiActionDefs.COLUMN_LIKED, 1);
			rowId = db.insertOrThrow(DbOpenHelper.T_LOCAL_POI_ACTION, null, values);
		}
		return rowId;
	}
	
	
	public boolean hasLiked(int type, String id){
		boolean res = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(DbOpenHelper.T_LOCAL_POI_ACTION, PoiActionDefs.PROJECTION, " type = ? and poi_id = ?", new String[]{ String.valueOf(type), id}, null, null, null);
		if (cursor.getCount() > 0) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				// Index 3 is liked in PROJECTION order. Each row overwrites res, so when several
				// rows match, the last one read decides.
				if(cursor.getInt(3) == 1){
					res = true;
				}
				else
				{
					res = false;
				}
			}
		}
		cursor.close();
		return res;
	}

	public boolean delete(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int ret = db.delete(DbOpenHelper.T_LOCAL_POI_ACTION, " _id = ? ",
				new String[] { String.valueOf(id) });
		
		return ret > 0;
	}
	
	public boolean unlike(int type, String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int ret = db.delete(DbOpenHelper.T_LOCAL_POI_ACTION, " type = ? and poi_id = ?",
				new String[] {String.valueOf(type), id });
		
		return ret > 0;
	}
	
}
