/*
 * Shows the offers of one store in a list, or a no-results message when the product list is empty.
 * Data comes from the four-argument constructor, which also copies it into the fragment arguments.
 * When the fragment is re-created, the context field is null, and onCreateView reads the products,
 * vendor id and store back from those arguments. onCreateView then binds the list through
 * OfferListAdapter and applies the Comfortaa font.
 */
package com.dorvetix.controller.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvetix.R;
import com.dorvetix.model.Product;
import com.dorvetix.model.Store;
import com.dorvetix.utils.FontChangeCrawler;

import java.util.ArrayList;

public class OffersFragment extends Fragment {

    private String TAG = this.getClass().getSimpleName();
    private ListView lvOffers;
    private TextView tvNoResults;
    private Context context;
    private ArrayList<Product> products;

    private String vendorId;
    private Store store;

    public OffersFragment() {

    }

    /**
     * Data arrives only through this constructor; it also goes into the arguments, which the
     * system keeps when it re-creates the fragment through the empty constructor.
     */
    public OffersFragment(Context context, ArrayList<Product> products, String vendorId, Store store) {
        this.context = context;
        this.products = products;
        this.vendorId = vendorId;
        this.store = store;
        Bundle args = new Bundle();
        args.putSerializable("products", products);
        args.putString("vendor_id", vendorId);
        args.putSerializable("store", store);
        setArguments(args);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Hides the soft keyboard once the activity exists, using the window token of the
            // fragment's root view; a null view or service is caught and printed.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;

        try {

            rootView = inflater.inflate(R.layout.fragment_offers, container, false);
            // Only the four-argument constructor sets context, so null here means the other fields
            // must be read back from the arguments.
            if (context == null) {
                context = getActivity();
                products = (ArrayList<Product>) getArguments().getSerializable("products");
                vendorId = getArguments().getString("vendor_id");
                store = (Store) getArguments().getSerializable("store");
            }

            setWidgetReferences(rootView);
            editViews();

            FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) rootView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rootView;
    }

    private void setWidgetReferences(View rootView) {
        lvOffers = (ListView) rootView.findViewById(R.id.lvOffers);
        tvNoResults = (TextView) rootView.findViewById(R.id.tvNoResults);
    }

    private void editViews() {
        // A new adapter is built on each onCreateView, sharing the same list object.
        OfferListAdapter offerListAdapter = new OfferListAdapter(context, products, vendorId, store);
        lvOffers.setAdapter(offerListAdapter);
        // A null list matches neither branch, so both views keep their layout visibility; zero
        // products shows only tvNoResults, and any other count shows only the list.
        if (products!=null && products.size()==0){
            lvOffers.setVisibility(View.GONE);
            tvNoResults.setVisibility(View.VISIBLE);

        } else if (products!= null && products.size()!=0){
            lvOffers.setVisibility(View.VISIBLE);
            tvNoResults.setVisibility(View.GONE);
        }
    }
}
