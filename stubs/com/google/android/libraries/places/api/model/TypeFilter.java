// Stand-in for the Google Places SDK TypeFilter (the Places service can't be reached here); every
// place in places.json is an address.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
