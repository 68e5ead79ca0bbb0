/*
 * Shows a store's categories as a grid or a list, lets the user switch between the two and toggle
 * a search bar, and turns a pick from the search drop-down into the next screen. The constructor
 * puts the categories, vendor id and store into instance fields and into the arguments bundle.
 * onCreateView reads them back from the arguments when context is null, then calls
 * setWidgetReferences, setListenersOnWidgets and editViews in that order. The last two fall back
 * to the static storeCategories and store when the instance copies are null. sendUser posts a
 * search string with Volley and, on a 200 reply, builds a Category list that becomes the search
 * box's adapter.
 */
package com.dorvetix.controller.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorvetix.R;
import com.dorvetix.controller.authorization.SignUpActivity;
import com.dorvetix.controller.product.ProductDetailsActivity;
import com.dorvetix.controller.product.ProductListActivity;
import com.dorvetix.model.Category;
import com.dorvetix.model.Store;
import com.dorvetix.model.StoreCategory;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment implements View.OnClickListener {
    /**
     * Set only by the full constructor, so a null value in onCreateView means the system
     * re-created the fragment through the empty constructor.
     */
    private Context context;
    private String vendorId;
    /**
     * Instance copy of the category list, preferred over the static field wherever both could
     * apply.
     */
    private ArrayList<StoreCategory> ownCategories;
    /**
     * Instance copy of the store, preferred over the static store in the same way as
     * ownCategories.
     */
    private Store ownStore;
    /**
     * Static, so it holds the last list passed to the constructor; each instance keeps its own
     * copy for its views and click handler.
     */
    public static ArrayList<StoreCategory> storeCategories;
    private ImageView ivGrid, ivList, ivSearch;
    private RelativeLayout rlSearchCancel;
    private TextView tvCancel, tvNoResults;
    private GridView gvCategories;
    private ListView lvCategories;
    private CategoriesAdapter categoriesGridAdapter, categoriesListAdapter;
    private EditText etSearchBar;
    /**
     * Static like storeCategories; it holds the last constructed fragment's store, while each
     * instance sends its own copy with every launched screen.
     */
    public static Store store;
    private AutoCompleteTextView autoCompleteTextView;
    SharedPreferences.Editor editor;
    /**
     * Last search string passed to sendUser; it is sent as the "str" form field.
     */
    public String buyer;

    /**
     * Search results from the latest sendUser call; replaced with a new list on each call and
     * filled on the UI thread.
     */
    private ArrayList<Category> arraylist;
    private SearchcategoryAdapter searchcategoryAdapter;
    SharedPreferences sp;
    private ListView lvlist;

    /**
     * Leaves every field unset; onCreateView then fills vendorId, ownCategories and ownStore from
     * the arguments bundle.
     */
    public CategoriesFragment() {
    }

    /**
     * The list, vendorId and store also go into the arguments, which the system keeps when it
     * re-creates the fragment through the empty constructor.
     */
    public CategoriesFragment(Context context, ArrayList<StoreCategory> storeCategories, String vendorId, Store store) {
        // The context is not put into the arguments, which is why onCreateView can use its absence
        // to detect re-creation.
        this.context = context;
        // Although written through this, this assigns the static field, so every instance sees the
        // most recent list.
        this.storeCategories = storeCategories;
        this.vendorId = vendorId;
        this.store = store;
        this.ownCategories = storeCategories;
        this.ownStore = store;
        Bundle args = new Bundle();
        args.putSerializable("categories", storeCategories);
        args.putString("vendor_id", vendorId);
        args.putSerializable("store", store);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() or getActivity() can be null here, so the whole call is guarded and a failure
        // is only logged.
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.fragment_categories, container, false);
            // The static fields are not restored here, so after re-creation only the instance
            // fields hold the arguments' values.
            if (context == null) {
                context = getActivity();
                ownCategories = (ArrayList<StoreCategory>) getArguments().getSerializable("categories");
                vendorId = getArguments().getString("vendor_id");
                ownStore = (Store) getArguments().getSerializable("store");
            }
            // These three steps must stay in this order: the listener and adapter setup use the
            // view references found first.
            setWidgetReferences(v);
            setListenersOnWidgets();
            editViews();
            // Runs after the views are filled so the font from the named asset reaches the whole
            // inflated tree.
            FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) v);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

    private void setWidgetReferences(View v) {
        ivGrid = (ImageView) v.findViewById(R.id.ivGrid);
        ivList = (ImageView) v.findViewById(R.id.ivList);
        ivSearch = (ImageView) v.findViewById(R.id.ivSearch);
        rlSearchCancel = (RelativeLayout) v.findViewById(R.id.rlSearchCancel);
        tvCancel = (TextView) v.findViewById(R.id.tvCancel);
        gvCategories = (GridView) v.findViewById(R.id.gvCategories);
        lvCategories = (ListView) v.findViewById(R.id.lvCategories);
        tvNoResults = (TextView) v.findViewById(R.id.tvNoResults);
        autoCompleteTextView = (AutoCompleteTextView) v.findViewById(R.id.At_auto);
        // Input passes through SignUpActivity's filter and is cut off at 150 characters.
        autoCompleteTextView.setFilters(new InputFilter[]{SignUpActivity.EMOJI_FILTER_EMAIL, new InputFilter.LengthFilter(150)});
    }

    private void setListenersOnWidgets() {
        // Captured by the item-click listener below, so clicks use whichever list was in effect
        // when the listeners were set.
        final ArrayList<StoreCategory> storeCategories = ownCategories != null ? ownCategories : CategoriesFragment.storeCategories;
        final Store store = ownStore != null ? ownStore : CategoriesFragment.store;
        ivGrid.setOnClickListener(this);
        ivList.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Without a network at setup, the search box gets no adapter and no click listener, and
        // only an alert is shown.
        if (Utils.isNetworkAvailable(getActivity())) {
            Log.e("vendorId", "+++++" + vendorId);
            final AutocompleteAdapter adapter = new AutocompleteAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, vendorId);
            autoCompleteTextView.setAdapter(adapter);
            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                    // Network is checked again at click time; offline clicks do nothing at all.
                    if (Utils.isNetworkAvailable(getActivity())) {
                        String countryName = adapter.getItem(pos).getName();
                        autoCompleteTextView.setText(countryName);
                        Log.e("countryName", "+++++" + countryName);
                        Log.e("getId", "+++++" + adapter.getItem(pos).getId());
                        Log.e("getType", "+++++" + adapter.getItem(pos).getType());
                        Log.e("getSubcat_id", "+++++" + adapter.getItem(pos).getSubcat_id());
                        // The picked item's type chooses the screen: "category", "sub_category",
                        // "No result", and any other type is treated as a product.
                        if (adapter.getItem(pos).getType().equals("category")) {
                            // Every category with a matching categoryId starts a screen; the loop
                            // does not stop at the first match.
                            for (int i = 0; i < storeCategories.size(); i++) {
                                Log.e("storeCategories", "categoryId+++" + storeCategories.get(i).categoryId);
                                if (storeCategories.get(i).categoryId.equals(adapter.getItem(pos).getId())) {
                                    autoCompleteTextView.setText("");
                                    // context is either the constructor's context or, after
                                    // re-creation, the hosting activity.
                                    Intent intent = new Intent(context, SubCategoryActivity.class);
                                    intent.putExtra("category", storeCategories.get(i));
                                    intent.putExtra("vendor_id", vendorId);
                                    intent.putExtra("store_info", store);
                                    context.startActivity(intent);
                                    Utils.openActivityAnimation(context);
                                }
                            }
                        } else if (adapter.getItem(pos).getType().equals("sub_category")) {
                            autoCompleteTextView.setText("");
                            Intent intent = new Intent(context, ProductListActivity.class);
                            intent.putExtra("vendor_id", vendorId);
                            intent.putExtra("store_info", store);
                            // For a subcategory pick, the item's own id is sent as the subcategory
                            // id and "flag" is the string "false".
                            intent.putExtra("SubCat_id",
                                    adapter.getItem(pos).getId());
                            intent.putExtra("flag", "false");
                            context.startActivity(intent);
                            Utils.openActivityAnimation(context);
                        } else if (adapter.getItem(pos).getType().equals("No result")) {
                            autoCompleteTextView.setText("");
                        } else {
                            autoCompleteTextView.setText("");
                            Intent intent = new Intent(context, ProductDetailsActivity.class);
                            intent.putExtra("vendor_id", vendorId);
                            intent.putExtra("SubCat_Id", adapter.getItem(pos).getSubcat_id());
                            intent.putExtra("product_id", adapter.getItem(pos).getId());
                            intent.putExtra("store_info", store);
                            intent.putExtra("is_refresh", false);
                            intent.putExtra("is_grid", false);
                            intent.putExtra("search", false);
                            context.startActivity(intent);
                            Utils.openActivityAnimation(context);
                        }

                    }
                }
            });
        } else {
            MessageDisplayer.defaultAlert(getActivity(), "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
        }
    }

    /**
     * Builds a grid adapter and a list adapter over the same list, vendor id and store, both also
     * given the no-results label.
     */
    private void editViews() {
        final ArrayList<StoreCategory> storeCategories = ownCategories != null ? ownCategories : CategoriesFragment.storeCategories;
        final Store store = ownStore != null ? ownStore : CategoriesFragment.store;
        // The boolean passed to CategoriesAdapter is true for the grid adapter and false for the
        // list adapter.
        categoriesGridAdapter = new CategoriesAdapter(context, storeCategories, true, vendorId, store, tvNoResults);
        gvCategories.setAdapter(categoriesGridAdapter);
        categoriesListAdapter = new CategoriesAdapter(context, storeCategories, false, vendorId, store, tvNoResults);
        lvCategories.setAdapter(categoriesListAdapter);

        // A null list leaves the label's visibility as the layout set it; an empty list shows it
        // and a non-empty list hides it.
        if (storeCategories != null && storeCategories.size() != 0) {
            tvNoResults.setVisibility(View.GONE);
        } else if (storeCategories != null && storeCategories.size() == 0) {
            tvNoResults.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Offline, every click here, including the grid and list switch, only shows the alert.
        if (!Utils.isNetworkAvailable(getActivity())) {
            MessageDisplayer.defaultAlert(getActivity(), "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
        } else {
            switch (v.getId()) {
                // Grid and list are mutually exclusive: one becomes VISIBLE, the other GONE, and
                // both icons swap to match.
                case R.id.ivGrid:
                    gvCategories.setVisibility(View.VISIBLE);
                    lvCategories.setVisibility(View.GONE);
                    ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon));
                    ivList.setImageDrawable(getResources().getDrawable(R.drawable.list_view_icon_deselect));
                    break;

                case R.id.ivList:
                    gvCategories.setVisibility(View.GONE);
                    lvCategories.setVisibility(View.VISIBLE);
                    ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon_deselect));
                    ivList.setImageDrawable(getResources().getDrawable(R.drawable.list_view_icon_select));
                    break;

                case R.id.ivSearch:
                    // Toggles the search bar; if it is INVISIBLE neither branch runs and the click
                    // has no effect.
                    if (rlSearchCancel.getVisibility() == View.GONE) {
                        rlSearchCancel.setVisibility(View.VISIBLE);
                        ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_blue));
                    } else if (rlSearchCancel.getVisibility() == View.VISIBLE) {
                        rlSearchCancel.setVisibility(View.GONE);
                        ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_gray));
                    }
                    break;

                // Cancel closes the search bar, resets the grid adapter's filter with an empty
                // query, clears the typed text and hides the keyboard.
                case R.id.tvCancel:
                    rlSearchCancel.setVisibility(View.GONE);
                    ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_gray));
                    categoriesGridAdapter.getFilter().filter("");
                    categoriesGridAdapter.getFilter().filter("");
                    autoCompleteTextView.setText("");
                    Utils.hideSoftKeyboard(getActivity());
                    break;
            }
        }
    }

    /**
     * Sends the search string and vendor id as a POST form request; the request runs
     * asynchronously and this method returns once it is queued.
     */
    private void sendUser(String buyer) {
        this.buyer = buyer;
        final Store store = ownStore != null ? ownStore : CategoriesFragment.store;
        Log.e("buyer", "" + this.buyer);
        // A fresh list per call, so results from an earlier search are not carried over.
        arraylist = new ArrayList<Category>();
        // Only dismissed here, never shown
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        // Create a new RequestQueue
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // Define request URL
        String URL = " https://shop-backend.example/mobile/getStoreSearch";
        Log.e("requestURL", "API=" + URL);
        // Setup a new request. This is the request we are going to perform.
        StringRequest strReq = new StringRequest(Request.Method.POST, URL.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.e("response", "code=" + response);
                // This receives the value parseNetworkResponse returned: the Content-Type header
                // on status 200 or the status code as text otherwise, not the reply body.
                if (response != null) {
                    if (response.contains("")) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                    if (response != null) {
                        Log.e(" message", " Records Available");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any failure the dialog is dismissed if showing and nothing else changes.
                Log.e("check code", "call on error responce");
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("str", buyer);
                params.put("vender_id", vendorId);
                Log.d("vendorId", "" + vendorId);
                Log.e("params", "" + params);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                Log.e("paramss", "" + params);
                return params;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                    Log.e("networkRes.statusCode", "==" + volleyError.networkResponse.statusCode);

                    if (volleyError.networkResponse.statusCode == 303) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    // The Response returned here is discarded; the call matters only for logging
                    // and, on status 200, the posted list rebuild.
                    parseNetworkResponse(volleyError.networkResponse);
                    // Decodes the error body with the platform default charset, unlike
                    // parseToString.
                    VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                    volleyError = error;
                    dialog.dismiss();
                }

                Log.e("parseNetworkError", "==" + volleyError);
                Log.e("parseNetworkError", "string==" + volleyError.toString());
                Log.e("parseNetworkError", "msg==" + volleyError.getMessage());
                return volleyError;
            }

            @Override
            protected Response<String> parseNetworkResponse(final NetworkResponse response) {
                Log.e("response", "" + response);
                String responseString = "";
                if (response!=null) {
                    Log.e("code333", "=======" + response.statusCode);
                    // Holds the status code as text, for example "404", and becomes the result for
                    // any non-200 reply.
                    responseString = String.valueOf(response.statusCode);

                }
                    Log.e("responseString",""+responseString);
                        Map<String, String> headers = response.headers;
                        Log.e("code", "-----" + response.statusCode);
                        Log.d("response.headerssss", "-----" + response.headers);

                        if (response.statusCode == 200) {
                            // On 200 the delivered value is the Content-Type header; the body is
                            // parsed separately in the posted runnable.
                            Response<String> response2 = Response.success(headers.get("Content-Type"), HttpHeaderParser.parseCacheHeaders(response));
                            Log.e("Response_registration", "response=" + parseToString(response));
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        String responseStr = parseToString(response);

                                        JSONObject jObj = new JSONObject(responseStr);

                                        // Expects an object with a "search_result" array whose
                                        // items each hold id, name and type strings; a missing key
                                        // throws and stops the loop.
                                        JSONArray countries_array = jObj.getJSONArray("search_result");

                                        for (int i = 0; i < countries_array.length(); i++) {
                                            Category category = new Category();
                                            JSONObject jsonObj = countries_array.getJSONObject(i);
                                            category.setId(jsonObj.getString("id"));
                                            category.setName(jsonObj.getString("name"));
                                            category.setType(jsonObj.getString("type"));
                                            Log.d("qqqqq", jsonObj.getString("name"));
                                            // Items parsed before a failure stay in arraylist, but
                                            // the adapter is not replaced when the loop throws.
                                            arraylist.add(category);
                                            Log.d("arraylist", "" + arraylist.size());
                                        }
                                        // Replaces the search box's AutocompleteAdapter with one
                                        // built from the parsed results.
                                        searchcategoryAdapter =
                                                new SearchcategoryAdapter(context, arraylist, false, vendorId, store, tvNoResults);
                                        autoCompleteTextView.setAdapter(searchcategoryAdapter);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return response2;
                        } else {
                            Log.e("Error message", "Other Code");
                        }

                        // Reached for every non-200 status, with the status code text as the
                        // value.
                        return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            // Decodes the body with the charset from the response headers, which Volley's parser
            // takes as ISO-8859-1 when none is declared; an unsupported charset falls back to the
            // platform default.
            public String parseToString(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return parsed;
            }

        };
        // Each attempt waits up to 10 seconds, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(strReq);
    }
}
