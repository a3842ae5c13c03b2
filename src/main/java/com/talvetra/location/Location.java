package com.talvetra.location;

/**
 * A located position as the location services hand it to a {@link LocationCallback}: latitude and
 * longitude (-1 where unknown) and the city name.
 */
public class Location {
    /**
     * Both coordinates are 0 by default, not -1, until set.
     */
    private double lat;
    private double lng;
    private String city;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** Whether both coordinates are known (neither is the -1 of an unknown position). */
    public boolean isVaild() {
        // An exact comparison, so only a coordinate of exactly -1 counts as unknown. Latitude 0 is
        // valid.
        return lat != -1 && lng != -1;
    }
}
