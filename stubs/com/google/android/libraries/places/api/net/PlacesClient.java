// Stand-in for the Google Places SDK client (the Places service can't be reached here): suggestions and
// place details come from the small address list places.json on the classpath, matched by the
// query's words, and are returned as completed Tasks.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacesClient {

    private static Place[] loadPlaces() {
        try (Reader reader = new InputStreamReader(PlacesClient.class.getResourceAsStream(
                "/com/google/android/libraries/places/api/places.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Place[].class);
        } catch (Exception e) {
            throw new IllegalStateException("places.json could not be read", e);
        }
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        // Matches by query words alone: the country, location bias and type filter set on the
        // request are ignored here, while the Places service applies them.
        String[] words = request.getQuery().toLowerCase(Locale.UK).trim().split("\\s+");
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : loadPlaces()) {
            String address = place.getAddress().toLowerCase(Locale.UK);
            boolean matches = true;
            for (String word : words) {
                matches &= address.contains(word);
            }
            if (matches) {
                predictions.add(new AutocompletePrediction(place));
            }
        }
        // The returned Task is already complete, whereas the SDK's Task completes only when the
        // service replies.
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place place : loadPlaces()) {
            if (place.getId().equals(request.getPlaceId())) {
                return Tasks.forResult(new FetchPlaceResponse(place));
            }
        }
        return Tasks.forException(new IllegalArgumentException("Unknown place id: " + request.getPlaceId()));
    }
}
