/*
 * Supplies autocomplete suggestions for one vendor by asking a remote search endpoint about each
 * typed constraint and showing each returned entry's name. The filter's performFiltering runs a
 * DownloadSearchResults task and waits for it. publishResults then swaps the shared mCategory list
 * and refreshes the view. getCount, getItem and getView all read mCategory, so rows follow the
 * last non-empty list that was published. A failed download keeps the previous list, and an empty
 * result set becomes a single placeholder entry.
 */
package com.dorvetix.controller.store;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.model.Category;
import com.dorvetix.utils.FontChangeCrawler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Autocomplete adapter, which queries the store search endpoint for items matching user input.
 */

public class AutocompleteAdapter extends ArrayAdapter implements Filterable {

    /**
     * Backing list for counts, items and rows; publishResults replaces it as a whole rather than
     * editing it in place.
     */
    private ArrayList<Category> mCategory = new ArrayList<>();
    /**
     * Base endpoint, which a JVM system property can override; it ends with the query separator,
     * so doInBackground appends parameters directly.
     */
    private String SEARCH_URL = System.getProperty("dorvetix.search", "https://shop-backend.example/mobile/getStoreSearch?");
    /**
     * Sent as the vender_id query parameter on every search request.
     */
    String vendor_id;

    public AutocompleteAdapter(Context context, int resource,String vendor_id) {
        super(context, resource);
        this.vendor_id = vendor_id;
    }

    @Override
    public int getCount() {
        return mCategory.size();
    }

    @Override
    public Category getItem(int position) {
        return mCategory.get(position);
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    // Starts as the current list, so if the download throws or returns null, the
                    // filter republishes what is already shown.
                    ArrayList<Category> list = mCategory;

                    try {
                        String searchText = constraint.toString();
                        // get() blocks this filtering thread until the background task finishes,
                        // so the results exist before FilterResults is filled; it throws if
                        // interrupted, and the catch below logs that.
                        ArrayList<Category> downloaded = new DownloadSearchResults().execute(searchText).get();
                        // keep the previous list when the download failed
                        if (downloaded != null) {
                            list = downloaded;
                        }

                    } catch (Exception e) {
                        Log.d("HUS", "EXCEPTION " + e);
                    }

                    // count and values are set only for a non-null constraint; a null constraint
                    // yields empty results, which publishResults ignores.
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                Log.e("HUS","results.count  "+results.count);
                Log.e("HUS","results.count  " +results.values);
                // Only non-empty results replace the list, so a zero-count result never clears
                // suggestions that are already shown.
                if (results.values != null && results.count > 0) {
                    mCategory = (ArrayList<Category>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
        return filter;
    }

    /**
     * Async task to get data from API
     */
    private class DownloadSearchResults extends AsyncTask<String, Void, ArrayList> {

        /**
         * Builds a GET URL from the vendor id and the URL-encoded term, reads the whole body line
         * by line and turns its search_result array into Category objects; for example, the term
         * tea cup is sent as str=tea+cup.
         */
        @Override
        protected ArrayList doInBackground(String... searchTerm) {

            try {
                String urlString = SEARCH_URL + "vender_id="+vendor_id + "&" +"str="+ URLEncoder.encode(searchTerm[0], "UTF-8" );

                Log.e("global_searh","JSON RESPONSE URL "+urlString);

                HttpURLConnection urlConnection = null;
                URL url = null;
                url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder response = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    response.append(line);
                    response.append("\n");
                }
                Log.e("global_searh","JSON RESPONSE URL "+response.toString());

                JSONObject json = new JSONObject(response.toString());
                // getJSONArray throws when the key is missing, which sends control to the catch
                // and a null result.
                JSONArray results = json.getJSONArray("search_result");
                ArrayList<Category> resultList = new ArrayList<>();
                 if (results.length() > 0) {
                    for (int i = 0; i < results.length(); ++i) {
                        JSONObject resultJson = results.getJSONObject(i);

                        Category subCategory = new Category();
                        // getString throws when any of these five keys is absent, so one
                        // incomplete entry abandons the whole list.
                        subCategory.setName(resultJson.getString("name"));
                        subCategory.setCat_id(resultJson.getString("cat_id"));
                        subCategory.setId(resultJson.getString("id"));
                        subCategory.setType(resultJson.getString("type"));
                        subCategory.setSubcat_id(resultJson.getString("sub_category_id"));

                        resultList.add(subCategory);
                    }
                    return resultList;
                }else{

                     Log.d("HUS","'dlsdlfsldkfm ");

                     // With zero matches, one placeholder entry is returned, so a successful
                     // search never yields an empty list and publishResults still replaces the old
                     // suggestions.
                     Category subCategory = new Category();
                     subCategory.setName("No result found");
                     subCategory.setCat_id("");
                     subCategory.setId("");
                     subCategory.setType("No result");
                     subCategory.setSubcat_id("");

                     resultList.add(subCategory);
                     return resultList;
                 }
            } catch (Exception e) {
                Log.d("HUS","EXCEPTION "+e);

            }
            // Reached only after an exception; null tells performFiltering to keep the previous
            // list.
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call without reusing convertView, so the font is reapplied
        // every time.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.auto_complete_layout, parent, false);

        FontChangeCrawler fontChanger = new FontChangeCrawler(getContext().getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup)convertView);
        // Lookup view for data population
         final Category category = mCategory.get(position);

        TextView txt_productName = convertView.findViewById(R.id.txt_productName);
         txt_productName.setText(category.getName());

        // Return the completed view to render on screen
        return convertView;
    }

}
