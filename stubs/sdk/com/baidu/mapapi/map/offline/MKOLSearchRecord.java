// Stand-in for the Baidu map SDK (draws no map).
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
}
