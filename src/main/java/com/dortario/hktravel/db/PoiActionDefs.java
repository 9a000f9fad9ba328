/*
 * Column names for poi_action, plus the projection whose order (_id, type, poi_id, liked) fixes
 * cursor indexes 0 to 3.
 */
package com.dortario.hktravel.db;

public class PoiActionDefs {
	public static final String ID = "_id";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_POI_ID = "poi_id";
	public static final String COLUMN_LIKED = "liked";
	
	public static final String[] PROJECTION = { ID, COLUMN_TYPE, COLUMN_POI_ID,
			COLUMN_LIKED };
}
