// Stand-in for the Google Places SDK AutocompletePrediction (the Places service can't be reached
// here): one suggested place, its street line as primary text and area line as secondary text.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {

    private final Place place;

    public AutocompletePrediction(Place place) {
        this.place = place;
    }

    public String getPlaceId() {
        return place.getId();
    }

    /**
     * The style is ignored, unlike the Places SDK, which marks the matched text with it.
     */
    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return new SpannableString(place.getName());
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return new SpannableString(place.getSecondary());
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return new SpannableString(place.getAddress());
    }
}
