/*
 * Backs a grid or a list of store promotions, with one row per promotion showing an image and the
 * promotion's name, and opens the promotion's screen when a row is tapped. The shown list can be
 * narrowed by a name filter. performFiltering keeps a one-time copy of the full list and collects
 * the matches. publishResults swaps the matches in as the shown list, refreshes the views, and
 * shows or hides a no-results label. The caller owns that label and may hand the same one to
 * several adapters, so whichever adapter publishes last decides its visibility.
 */
package com.dorvetix.controller.store;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvetix.R;
import com.dorvetix.model.Store;
import com.dorvetix.model.StorePromoTypes;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

public class PromosAdapter extends BaseAdapter implements Filterable {

    private Context context ;
    /**
     * The list the views actually read. It starts as the caller's list and is replaced by each
     * published filter result, so getCount, getView and the tap handlers all see whatever was
     * published last.
     */
    private ArrayList<StorePromoTypes> storePromoTypes;
    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    /**
     * Full, unfiltered copy made on the first filter run and never refreshed afterwards, so
     * changes to the caller's list after that point are not seen by later filters. It lives on the
     * adapter, so every Filter returned by getFilter shares it.
     */
    private ArrayList<StorePromoTypes> mOriginalValues;
    private boolean isGrid ;
    private String vendorId ;
    private Store store;
    private final TextView tvNoResults;


    public PromosAdapter(Context context, ArrayList<StorePromoTypes> storePromoTypes,
                         boolean isGrid,String vendorId,Store store, TextView tvNoResults) {
        this.context = context ;
        this.storePromoTypes = storePromoTypes;
        this.isGrid = isGrid ;
        imageLoader = ImageLoader.getInstance() ;
        displayImageOptions = Utils.getDisplayImageOptions();
        this.vendorId = vendorId;
        this.store = store;
        this.tvNoResults = tvNoResults;
    }


    @Override
    public Filter getFilter()
    {
        // A new Filter object is built on each call, but all of its state lives in the adapter's
        // fields, so every one of them works from the same saved snapshot.
        return new Filter()
        {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {

                // For an empty constraint this is the snapshot list itself, not a copy, so the
                // shown list and mOriginalValues become the same object.
                storePromoTypes = (ArrayList<StorePromoTypes>) results.values; // has the filtered values
                notifyDataSetChanged();

                // If the published list is null, neither branch runs and the label keeps its
                // previous visibility.
                if(storePromoTypes != null && storePromoTypes.size()!=0) {
                    tvNoResults.setVisibility(View.GONE);
                }else if(storePromoTypes != null && storePromoTypes.size()==0) {
                    tvNoResults.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values
                ArrayList<StorePromoTypes> FilteredArrList = new ArrayList<StorePromoTypes>();

                // The Android Filter runs this method on a worker thread, and the snapshot is
                // taken lazily on the first run, which is the first search or reset.
                if (mOriginalValues == null)
                {
                    mOriginalValues = new ArrayList<StorePromoTypes>(storePromoTypes); // saves the original data in mOriginalValues
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0)
                {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                }
                else
                {
                    // Lowercasing both sides makes the match case-insensitive. For example, the
                    // constraint "Sale" becomes "sale"; a promotion named "Weekend SALE"
                    // lowercases to "weekend sale", which contains "sale", so it is kept, while
                    // "Clearance" is dropped.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++)
                    {
                        String data = mOriginalValues.get(i).promoName;
                        if (data.toLowerCase().startsWith(constraint.toString()) ||
                                data.toLowerCase().contains(constraint))
                        {
                            FilteredArrList.add(mOriginalValues.get(i));

                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget draws nothing instead of asking for
        // items.
        if(storePromoTypes != null) {
            return storePromoTypes.size();
        } else {
            return 0 ;
        }
    }

    @Override
    public StorePromoTypes getItem(int position) {
        return storePromoTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever filtering moves it.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled view is reused as is, and a row is inflated only when the widget has none to
        // give back. isGrid picks the layout, so both layouts must contain the ivPromoImage,
        // tvPromoTypeName and rlGridRoot ids looked up below.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(isGrid){
                view = inflater.inflate(R.layout.promo_grid_layout, null);
            }else {
                view = inflater.inflate(R.layout.promo_list_layout, null);
            }
        }
        // The bold font is applied again on every bind, recycled rows included.
        FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(),"Comfortaa-Bold.ttf");
        fontChanger.replaceFonts((ViewGroup)view);

        ImageView ivPromoImage = (ImageView)view.findViewById(R.id.ivPromoImage);
        TextView tvPromoTypeName = (TextView)view.findViewById(R.id.tvPromoTypeName);

        RelativeLayout rlGridRoot = (RelativeLayout)view.findViewById(R.id.rlGridRoot);

        // Every row loads the same fixed image address, with the placeholder from setImage shown
        // until the image arrives.
        setImage(ivPromoImage,"https://shop-assets.example/upload/cat/default.png");
        tvPromoTypeName.setText(storePromoTypes.get(position).promoName);

        // The listener is replaced on each bind. It keeps only the position and reads
        // storePromoTypes at tap time, so it uses the list as it stands when tapped, filtered or
        // not.
        rlGridRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PromoTypeActivity.class);
                intent.putExtra("promo_number", storePromoTypes.get(position).promoNumber);
                intent.putExtra("promo_id", storePromoTypes.get(position).promoNumber);
                intent.putExtra("promo_name", storePromoTypes.get(position).promoName);
                intent.putExtra("vendor_id", vendorId);
                // The store object travels as an Intent extra, so Store must be serializable or
                // parcelable for putExtra to accept it.
                intent.putExtra("store_info", store);
                context.startActivity(intent);
                // The transition animation is applied right after the new activity is started,
                // using the same context.
                Utils.openActivityAnimation(context);

            }
        });

        return view ;
    }

    /**
     * Glide ties the load to the context's lifecycle and shows the orange basket drawable until
     * the image loads. dontAnimate turns off the fade-in, so a recycled row switches images at
     * once.
     */
    private void  setImage(final ImageView imageView, String referenceURL) {
        Glide.with(context)
                .load(referenceURL)
                .placeholder(R.drawable.basket_bucket_orange_icon)
                .dontAnimate()
                .into(imageView);
    }

}
