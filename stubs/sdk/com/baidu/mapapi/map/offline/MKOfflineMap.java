// Stand-in for the Baidu map SDK (draws no map). Any city name is found; a download completes at once and is kept for the life of the process.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;
	private static final List<String> cities = new ArrayList<String>();
	private static final Map<Integer, MKOLUpdateElement> elements = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		if (!cities.contains(name))
			cities.add(name);
		MKOLSearchRecord r = new MKOLSearchRecord();
		// IDs follow first-search order, 1, 2 and so on, not the real SDK's fixed city codes.
		r.cityID = cities.indexOf(name) + 1;
		r.cityName = name;
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		list.add(r);
		return list;
	}

	public boolean start(final int cityID) {
		if (cityID < 1 || cityID > cities.size())
			return false;
		final MKOLUpdateElement e = new MKOLUpdateElement();
		e.cityID = cityID;
		e.cityName = cities.get(cityID - 1);
		elements.put(cityID, e);
		Handler h = new Handler(Looper.getMainLooper());
		// Two progress reports, 50 then 100, replace the real SDK's stream of download progress.
		for (final int ratio : new int[] { 50, 100 }) {
			h.post(new Runnable() {
				public void run() {
					e.ratio = ratio;
					if (listener != null)
						listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
				}
			});
		}
		return true;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return elements.get(cityID);
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
		for (MKOLUpdateElement e : elements.values())
			if (e.ratio == 100)
				list.add(e);
		return list.isEmpty() ? null : list;
	}

	public void destroy() {
		listener = null;
	}
}
