// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): makes marker images from resources.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
