// Stand-in for the Google Places SDK Place (the Places service can't be reached here): one address
// from places.json with its id, name (street line), area line and coordinates.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    public enum Field { ID, NAME, ADDRESS, LAT_LNG }

    private String id, name, secondary;
    private double lat, lng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    String getSecondary() {
        return secondary;
    }

    public String getAddress() {
        // Joined from the two lines, not the service's own formatted address.
        return name + ", " + secondary;
    }

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    /** The callers do not ask for the PLUS_CODE field, so like the service this answers null. */
    public String getPlusCode() {
        return null;
    }
}
