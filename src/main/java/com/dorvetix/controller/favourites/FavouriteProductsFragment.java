/*
 * Shows a list of favourite products in a ListView, or a no-product message when the list is null,
 * empty or holds only one null entry. The context, products, vendor id and store come in through
 * the constructor. onCreateView inflates the layout, binds the views into static fields, then
 * builds the adapter and picks which view is visible. The list, message and notification views are
 * static, so every instance shares them. onDestroyView and onDestroy clear them only when they
 * still belong to this fragment or its activity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvetix.R;
import com.dorvetix.model.Product;
import com.dorvetix.model.Store;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

public class FavouriteProductsFragment extends Fragment {
    /**
     * Static fields, so each new instance's views replace those of earlier instances; they are set
     * in setWidgetReferences and cleared in onDestroyView.
     */
    public static ListView lvProducts;
    public static TextView tvNoResults, tvNotification;
    private Context context;
    private ArrayList<Product> products;
    private String TAG = getClass().getSimpleName();
    private String vendorId;
    private Store store;
    private boolean countable;

    public FavouriteProductsFragment() {
    }

    /**
     * The passed TextView goes into the static tvNotification, replacing any value set by another
     * instance, and is later handed to the adapter.
     */
    public FavouriteProductsFragment(Context context, ArrayList<Product> products, String vendorId, Store store, TextView textView) {
        this.context = context;
        this.products = products;
        this.vendorId = vendorId;
        this.store = store;
        this.tvNotification = textView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard for this fragment's window; any exception, such as a null
        // activity or view, is printed and ignored.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getView().
                            getWindowToken(),
                    0);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Utils.printLogs(TAG, "Inside onCreateView()");
        View view = null;
        // If a step throws, the exception is printed and the method returns null when inflation
        // failed, or the partly set-up view otherwise.
        try {
            view = inflater.inflate(R.layout.fragment_offers, container, false);
            // Views must be bound before editViews runs, because it uses lvProducts and
            // tvNoResults.
            setWidgetReferences(view);
            editViews();

            FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(),
                    "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);

        } catch (Exception e) {

            e.printStackTrace();
        }
        Utils.printLogs(TAG, "Outside onCreateView()");

        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // Compares by identity so that views already stored by a newer instance are not cleared.
        if (view != null && lvProducts == view.findViewById(R.id.lvOffers)) {
            lvProducts = null;
            tvNoResults = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the notification view only when the activity is finishing or being recreated and
        // the view was created with this activity as its context.
        if (getActivity() != null && (getActivity().isFinishing() || getActivity().isChangingConfigurations())
                && tvNotification != null && tvNotification.getContext() == getActivity()) {
            tvNotification = null;
        }
        super.onDestroy();
    }


    private void setWidgetReferences(View view) {
        lvProducts = (ListView) view.findViewById(R.id.lvOffers);


        tvNoResults = (TextView) view.findViewById(R.id.tvNoResults);

    }

    private void editViews() {
        FavProductListAdapter productListAdapter = new FavProductListAdapter(context, products, false,
                false, vendorId, store,true,tvNotification,null,true,
                null,false,"P");
        lvProducts.setAdapter(productListAdapter);
        // A list holding just one null entry, such as [null], counts as empty and shows the
        // no-product message. Any other non-empty list, such as two products, shows the list. A
        // null or empty list shows the message.
        if (products != null) {
            if(products.contains(null) && products.size()==1){
                Log.e("product_list","qweqwe "+String.valueOf(products.size()));
                lvProducts.setVisibility(View.GONE);
                tvNoResults.setVisibility(View.VISIBLE);
                tvNoResults.setText(context.getResources().getString(R.string.txt_no_product_found));
            }else if(products !=null && products.size()!=0){
                lvProducts.setVisibility(View.VISIBLE);
                tvNoResults.setVisibility(View.GONE);
            }else if(products !=null && products.size()==0||products ==null){
                lvProducts.setVisibility(View.GONE);
                tvNoResults.setVisibility(View.VISIBLE);
                tvNoResults.setText(context.getResources().getString(R.string.txt_no_product_found));
            }


        } else {
            lvProducts.setVisibility(View.GONE);
            tvNoResults.setVisibility(View.VISIBLE);
            tvNoResults.setText(context.getResources().getString(R.string.txt_no_product_found));
        }
    }

}
