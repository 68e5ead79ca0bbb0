/*
 * Shows a store's promotions in either a grid or a list, which the user switches between. It also
 * has a search box whose suggestions come from an AutocompleteAdapter given the vendor id; picking
 * one opens a category, subcategory or product screen. onCreateView finds the widgets, wires the
 * listeners and builds two PromosAdapter instances over the same promotion list, in that order,
 * because each later step uses the widget fields set earlier. The promotion list and store are
 * static, so every instance shares them and a re-created fragment still sees them, while vendorId
 * is carried in the arguments. Every click handled here first checks for a network connection and
 * shows an alert instead when there is none.
 */
package com.dorvetix.controller.store;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvetix.R;
import com.dorvetix.controller.authorization.SignUpActivity;
import com.dorvetix.controller.product.ProductDetailsActivity;
import com.dorvetix.controller.product.ProductListActivity;
import com.dorvetix.model.Store;
import com.dorvetix.model.StorePromoTypes;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

public class PromosFragment extends Fragment implements View.OnClickListener {

    private Context context ;
    private ImageView ivGrid, ivList,ivSearch;
    private GridView gvPromos;
    private ListView lvPromos;
    private RelativeLayout rlSearchCancel;
    private TextView tvCancel,tvNoResults;
    /**
     * Static, so a fragment re-created through the empty constructor still finds the list from the
     * last call to the full constructor. Each new call replaces it for all instances at once.
     */
    public  static ArrayList<StorePromoTypes> storePromoTypes;
    private PromosAdapter promosGridAdapter,promosListAdapter;
    private String vendorId;
    private AutoCompleteTextView autoCompleteTextView;
    public String buyer;
    public static Store store;
    SharedPreferences sp;
    SharedPreferences.Editor editor;


    /**
     * Used on re-creation; context and vendorId are not set by this path: onCreateView takes them
     * from the activity and the arguments, and the list and store carry over in the static fields.
     */
    public PromosFragment() {

    }
    /**
     * Context and vendor id go on the instance, and the list and store go into the static fields.
     * The vendor id is also written to the arguments so it can be read back after re-creation.
     */
    public PromosFragment(Context context, ArrayList<StorePromoTypes> storePromoTypes,String vendorId,Store store) {
        this.context = context;
        PromosFragment.storePromoTypes = storePromoTypes;
        this.vendorId = vendorId;
        PromosFragment.store = store;
        Bundle args = new Bundle();
        args.putString("vendor_id", vendorId);
        setArguments(args);
    }

    // to remove top keyboard focus
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            // If onCreateView returned null, getView() is null here; the exception that follows is
            // printed and the keyboard is left as it was.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null ;
        try{
            view = inflater.inflate(R.layout.fragment_promotypes, container, false);
            // A null context means the instance came from the empty constructor, so the context
            // comes from the hosting activity and the vendor id from the arguments.
            if (context == null) {
                context = getActivity();
                vendorId = getArguments().getString("vendor_id");
            }
            // This must run first, because the listener and adapter steps dereference the widget
            // fields it fills.
            setWidgetReferences(view);
            setListenersOnWidgets();
            editViews();
            FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup)view);


        }catch(Exception e){
            // Any failure during setup is only printed. The fragment may then show partly wired
            // views, or no view at all if inflation itself failed.
            e.printStackTrace();
        }
        return view ;

    }

    private void setWidgetReferences(View view) {

        ivGrid = (ImageView)view.findViewById(R.id.ivGrid) ;
        ivList = (ImageView)view.findViewById(R.id.ivList) ;
        ivSearch = (ImageView)view.findViewById(R.id.ivSearch) ;
        rlSearchCancel = (RelativeLayout)view.findViewById(R.id.rlSearchCancel) ;
        tvCancel = (TextView)view.findViewById(R.id.tvCancel) ;
        gvPromos = (GridView)view.findViewById(R.id.gvPromoTypes) ;
        lvPromos= (ListView)view.findViewById(R.id.lvPromoTypes) ;
        tvNoResults = (TextView)view.findViewById(R.id.tvNoResults) ;
        autoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.At_auto);

        // Typed text passes through the shared filter from SignUpActivity and then a 150-character
        // cap.
        autoCompleteTextView.setFilters(new InputFilter[]{
                SignUpActivity.EMOJI_FILTER_EMAIL,
                new InputFilter.LengthFilter(150)
        });
    }

    private void  setListenersOnWidgets() {
        ivGrid.setOnClickListener(this);
        ivList.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // The suggestion adapter and its item handler are attached only if the network is up when
        // the view is built. Otherwise an alert is shown and the box gives no suggestions for the
        // life of this view.
        if (Utils.isNetworkAvailable(getActivity())) {
            Log.e("vendorId","+++++"+vendorId);
            final AutocompleteAdapter adapter = new AutocompleteAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line,vendorId);
            autoCompleteTextView.setAdapter(adapter);
            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (Utils.isNetworkAvailable(getActivity())) {

                        String countryName =  adapter.getItem(position).getName();
                        autoCompleteTextView.setText(countryName);
                        Log.e("countryName","+++++"+countryName);
                        Log.e("getId","+++++"+adapter.getItem(position).getId());
                        Log.e("getType","+++++"+adapter.getItem(position).getType());
                        Log.e("getSubcat_id","+++++"+adapter.getItem(position).getSubcat_id());

                        String type = adapter.getItem(position).getType();
                        // Looks the id up in CategoriesFragment's static category list, which must
                        // already be filled. Every entry with a matching id opens
                        // SubCategoryActivity with that category, the vendor id and the store.
                        if (type.equals("category")){
                            for (int i=0;i<CategoriesFragment.storeCategories.size();i++){
                                Log.e("storeCategories","categoryId+++"+CategoriesFragment.storeCategories.get(i).categoryId);
                                if (CategoriesFragment.storeCategories.get(i).categoryId.equals(adapter.getItem(position).getId())){
                                    autoCompleteTextView.setText("");
                                    Intent intent = new Intent(context, SubCategoryActivity.class);
                                    intent.putExtra("category", CategoriesFragment.storeCategories.get(i));
                                    intent.putExtra("vendor_id", vendorId);
                                    intent.putExtra("store_info", store);
                                    context.startActivity(intent);
                                    Utils.openActivityAnimation(context);
                                }
                            }
                        }else  if (type.equals("sub_category")){
                            autoCompleteTextView.setText("");
                            Intent intent = new Intent(context, ProductListActivity.class);
                            intent.putExtra("vendor_id", vendorId);
                            intent.putExtra("store_info", store);
                            intent.putExtra("SubCat_id", adapter.getItem(position).getId());
                            intent.putExtra("flag", "false");
                            context.startActivity(intent);
                            Utils.openActivityAnimation(context);

                        }else  if (type.equals("No result")){
                            autoCompleteTextView.setText("");
                        }else  {
                            autoCompleteTextView.setText("");
                            Intent intent = new Intent(context, ProductDetailsActivity.class);
                            intent.putExtra("vendor_id", vendorId);
                            intent.putExtra("SubCat_Id", adapter.getItem(position).getSubcat_id());
                            intent.putExtra("product_id", adapter.getItem(position).getId());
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
        }
        else {
            MessageDisplayer.defaultAlert(getActivity(), "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
        }
        }


    private void editViews() {
        // Both adapters get the same list object and the same no-results label. The grid and the
        // list both stay bound, and onClick only changes which one is visible.
        promosGridAdapter = new PromosAdapter(context,storePromoTypes,true,vendorId,store, tvNoResults);
        gvPromos.setAdapter(promosGridAdapter);
        promosListAdapter = new PromosAdapter(context,storePromoTypes,false,vendorId,store, tvNoResults);
        lvPromos.setAdapter(promosListAdapter);
        // With a null list, neither branch runs and the label keeps the visibility set in the
        // layout.
        if(storePromoTypes != null && storePromoTypes.size()!=0) {
            tvNoResults.setVisibility(View.GONE);
        }else if(storePromoTypes != null && storePromoTypes.size()==0) {
            tvNoResults.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        if (Utils.isNetworkAvailable(getActivity())) {
            switch (v.getId()) {
                case R.id.ivGrid:
                    gvPromos.setVisibility(View.VISIBLE);
                    lvPromos.setVisibility(View.GONE);
                    ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon));
                    ivList.setImageDrawable(getResources().getDrawable(R.drawable.list_view_icon_deselect));
                    break;
                case R.id.ivList:
                    gvPromos.setVisibility(View.GONE);
                    lvPromos.setVisibility(View.VISIBLE);
                    ivGrid.setImageDrawable(getResources().getDrawable(R.drawable.grid_icon_deselect));
                    ivList.setImageDrawable(getResources().getDrawable(R.drawable.list_view_icon_select));
                    break;
                case R.id.ivSearch:
                    // Tapping the icon toggles the search bar between GONE and VISIBLE; a bar that
                    // is INVISIBLE matches neither branch and stays as it is.
                    if (rlSearchCancel.getVisibility() ==  View.GONE) {
                        rlSearchCancel.setVisibility(View.VISIBLE);
                        ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_blue));
                    } else if (rlSearchCancel.getVisibility() ==  View.VISIBLE) {
                        rlSearchCancel.setVisibility(View.GONE);
                        ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_gray));
                    }
                    break;
                case R.id.tvCancel:
                    rlSearchCancel.setVisibility(View.GONE);
                    ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_icon_gray));
                    // Both the grid and list adapters are reset to their full contents.
                    promosGridAdapter.getFilter().filter("");
                    promosListAdapter.getFilter().filter("");
                    autoCompleteTextView.setText("");
                    Utils.hideSoftKeyboard(getActivity());
                    break;
            }
        }
        else {
            MessageDisplayer.defaultAlert(getActivity(), "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
        }

    }


}
