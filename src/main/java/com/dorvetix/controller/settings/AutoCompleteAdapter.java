/*
 * Supplies address suggestions from the Places SDK to an autocomplete text field. The Android
 * Filter runs performFiltering on a worker thread, which calls getAutocomplete and blocks for up
 * to 60 seconds waiting for predictions. publishResults then runs on the UI thread, stores the
 * list in mResultList and notifies the view. getCount and getView read that list, and
 * convertResultToString decides the text placed in the field when a suggestion is picked.
 */
package com.dorvetix.controller.settings;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AutoCompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    /**
     * Replaced only by publishResults when results are non-empty; null until the first successful
     * lookup.
     */
    private List<AutocompletePrediction> mResultList;
    private PlacesClient placesClient;

    public AutoCompleteAdapter(Context context,
                               PlacesClient placesClient) {
        // Uses the platform two-line item layout, where text1 gets the primary text and text2 the
        // secondary text.
        super(context, android.R.layout.simple_expandable_list_item_2,
                android.R.id.text1);
        this.placesClient = placesClient;
    }

    @Override
    public int getCount() {
        // Reports zero before any lookup has succeeded, so the dropdown stays empty.
        return mResultList == null ? 0 : mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or recycles the row and fills text1 from the item's toString;
        // both lines are then overwritten below.
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        TextView text1 = (TextView) row.findViewById(android.R.id.text1);
        TextView text2 = (TextView) row.findViewById(android.R.id.text2);
        if (item != null) {
            text1.setText(item.getPrimaryText(null));
            text2.setText(item.getSecondaryText(null));
        }
        return row;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<AutocompletePrediction> filterData = new ArrayList<>();

                if (constraint != null) {
                    filterData = getAutocomplete(constraint);
                }

                filterResults.values = filterData;
                // getAutocomplete returns null when the task fails or times out, which becomes a
                // count of 0.
                if (filterData != null) {
                    filterResults.count = filterData.size();
                } else {
                    filterResults.count = 0;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint,
                                          FilterResults results) {
                try {
                    // With a count of 0 the previous list is kept, but the view is told its data
                    // is invalid.
                    if (results != null && results.count > 0) {
                        mResultList = (List<AutocompletePrediction>) results.values;
                        Log.e("AutoCompleteAdapter", "places" + mResultList);
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // The full prediction text, primary and secondary parts together, is what the
                    // field shows after a suggestion is chosen.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
        return filter;
    }

    private List<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        List<AutocompletePrediction> filteredList = null;
        // The rectangle is built from a southwest corner and then a northeast corner; as a
        // location bias it ranks nearby results higher but does not exclude others.
        RectangularBounds bounds = RectangularBounds.newInstance(
                new LatLng(-33.88049, 151.184363),
                new LatLng(-33.858754, 151.229596));

        FindAutocompletePredictionsRequest.Builder request = FindAutocompletePredictionsRequest.builder()
                .setQuery(constraint.toString())
                .setCountry("")
                .setLocationBias(bounds)
                .setSessionToken(AutocompleteSessionToken.newInstance())
                .setTypeFilter(TypeFilter.ADDRESS);

        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request.build());
        try {
            // The wait blocks the calling thread; its exceptions are only printed, and control
            // falls through to isSuccessful, which is false for a task that has not completed, so
            // null is returned.
            Tasks.await(task, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }

        if (task.isSuccessful()) {
            FindAutocompletePredictionsResponse res = task.getResult();
            if (res != null) {
                filteredList = res.getAutocompletePredictions();
            }
            return filteredList;
        }
        return filteredList;
    }
}
