// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): a point of interest tapped on the map.
package com.baidu.mapapi.map;

public class MapPoi {
}
