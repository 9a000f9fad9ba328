/*
 * Wraps each PoiActionDao call in open and close, releasing the database in finally even when the
 * call throws.
 */
package com.dortario.hktravel.db;

import android.content.Context;

public class PoiActionManager {
	private PoiActionDao dao;

	public PoiActionManager(Context context) {
		dao = new PoiActionDao(context);

	}

	public boolean like(int type, String poiId) {
		long id= -1;
		try {
			dao.open();
			id = dao.add(type, poiId);	
		} finally {
			dao.close();
		}

		// A like() that removed an existing like returns false, because add() then yields -1.
		return id > 0;
	}

	public boolean unlike(int id) {
		boolean res = false;
		try {
			dao.open();
			res = dao.delete(id);
		} finally {
			dao.close();
		}

		return res;
	}

	public boolean hasLiked(int type, String poiId) {
		boolean res = false;
		try {
			dao.open();
			res = dao.hasLiked(type, poiId);
		} finally {
			dao.close();
		}

		return res;
	}
}
