// Stand-in for the Baidu map SDK (draws no map).
package com.baidu.mapapi.map;

public class MapPoi {
}
