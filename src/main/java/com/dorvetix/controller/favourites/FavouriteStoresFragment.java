/*
 * Shows the buyer's favourite stores as a list, or a no-results message, inside one tab of the
 * favourites pager. The pager adapter builds it with a context, the raw store list, and the model
 * list already mapped from that list. onCreateView inflates the layout and binds the two widgets
 * into static fields, then editViews decides which one is visible from those lists. Widget lookup
 * must run before editViews, because editViews writes through those fields.
 */
package com.dorvetix.controller.favourites;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvetix.R;
import com.dorvetix.controller.home.StoreModelClass;
import com.dorvetix.model.Store;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

public class FavouriteStoresFragment extends Fragment {

    private String TAG = getClass().getSimpleName();
    /**
     * These fields are static, so every instance shares them, and each onCreateView overwrites
     * them with the widgets of the newest inflated view.
     */
    public static ListView lvStores;
    public static TextView tvNoResults;
    private Context context;
    private ArrayList<Store> stores;
    private ArrayList<StoreModelClass> modelListViewArrayList;


    public FavouriteStoresFragment() {
    }


    public FavouriteStoresFragment(Context context, ArrayList<Store> stores, ArrayList<StoreModelClass> modelListViewArrayList) {
        this.context = context;
        this.stores = stores;
        this.modelListViewArrayList = modelListViewArrayList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The window token comes from getView() here, and any exception from the lookup is printed
        // and otherwise ignored.
        super.onActivityCreated(savedInstanceState);
        // Hiding Keyboard
        try {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Utils.printLogs(TAG, "Inside onCreateView()");
        View view = null;
        // If inflating or setup throws, the exception is printed and the returned view can be null
        // or only partly set up.
        try {
            view = inflater.inflate(R.layout.fragment_offers, container, false);
            setWidgetReferences(view);
            editViews();

            FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.printLogs(TAG, "Outside onCreateView()");
        return view;
    }

    private void setWidgetReferences(View view) {
        lvStores = (ListView) view.findViewById(R.id.lvOffers);
        tvNoResults = (TextView) view.findViewById(R.id.tvNoResults);
    }

    private void editViews() {
        Log.e("List_size :", String.valueOf(modelListViewArrayList.size()));
        // A non-empty model list shows the list and hides the message, and the adapter gets both
        // the raw stores and their mapped models.
        if (modelListViewArrayList != null && modelListViewArrayList.size() != 0) {
            lvStores.setVisibility(View.VISIBLE);
            tvNoResults.setVisibility(View.GONE);

            FavouriteStoreListAdapter adapter = new FavouriteStoreListAdapter(context, stores, true, null, modelListViewArrayList);
            lvStores.setAdapter(adapter);
        } else {
            // The no-store message is shown only when the model list is empty and stores is null.
            // An empty model list with a non-null stores list, such as an empty list from the
            // server, leaves both views as the layout sets them.
            if (modelListViewArrayList != null && modelListViewArrayList.size() != 0 || stores != null) {

            } else {
                lvStores.setVisibility(View.GONE);
                tvNoResults.setVisibility(View.VISIBLE);
                tvNoResults.setText(getResources().getString(R.string.txt_no_store_found));
            }
        }


    }

}
