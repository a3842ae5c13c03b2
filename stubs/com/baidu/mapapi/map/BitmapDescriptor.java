// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): an image that marks a point on the map.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
