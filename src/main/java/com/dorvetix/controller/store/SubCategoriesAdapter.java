/*
 * Shows a store's sub-categories as grid or list cells, each with a Glide-loaded image and its
 * name, and opens the product list for a sub-category when its cell is tapped. The filter from
 * getFilter narrows the shown list by a case-insensitive substring of the name: it searches a
 * snapshot of the full list taken the first time it runs, then on the UI thread swaps in the
 * result, refreshes the view and toggles the no-results label. getView, getCount and getItem all
 * read storeSubCategories, so they follow whatever the last filter published.
 */
package com.dorvetix.controller.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorvetix.R;
import com.dorvetix.controller.product.ProductListActivity;
import com.dorvetix.model.Store;
import com.dorvetix.model.StoreSubCategory;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class SubCategoriesAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private boolean isGrid;
    private String vendorId;
    private Store store;

    /**
     * Full list captured on the first filtering; later filters search it, so a new query never
     * works from an already narrowed result.
     */
    private ArrayList<StoreSubCategory> mOriginalValues;
    /**
     * The list currently shown; replaced by each published filter result.
     */
    private ArrayList<StoreSubCategory> storeSubCategories;
    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    /**
     * Label shown when a filter leaves no matches and hidden when some remain.
     */
    private TextView tvNoResults;

    public SubCategoriesAdapter(Context context, ArrayList<StoreSubCategory> storeSubCategories, boolean isGrid, String vendorId, Store store, TextView tvNoResults) {
        this.context = context;
        this.storeSubCategories = storeSubCategories;
        this.isGrid = isGrid;
        this.imageLoader = ImageLoader.getInstance();
        this.displayImageOptions = Utils.getDisplayImageOptions();

        this.vendorId = vendorId;
        this.store = store;

        this.tvNoResults = tvNoResults;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled view is offered; isGrid picks the grid or the list cell
        // layout.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (isGrid)
                view = inflater.inflate(R.layout.category_grid_item_layout, null);
            else
                view = inflater.inflate(R.layout.category_list_item_layout, null);
        }
        // Created and run on every call, recycled views included.
        FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Bold.ttf");
        fontChanger.replaceFonts((ViewGroup) view);

        final ImageView ivCategoryImage = (ImageView) view.findViewById(R.id.ivCategoryImage);
        TextView tvCategoryName = (TextView) view.findViewById(R.id.tvCategoryName);
        RelativeLayout rlGridRoot = (RelativeLayout) view.findViewById(R.id.rlGridRoot);

        // The placeholder icon shows until Glide finishes, and dontAnimate turns off the crossfade
        // into the loaded image.
        Glide.with(context).load(storeSubCategories.get(position).subCategoryImageUrl).placeholder(R.drawable.basket_bucket_orange_icon).dontAnimate().into(ivCategoryImage);
        tvCategoryName.setText(storeSubCategories.get(position).subCategoryName);

        // A fresh listener is attached on each bind, so a recycled cell opens the sub-category at
        // its current position, read from the list at tap time.
        rlGridRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent productListIntent = new Intent(context, ProductListActivity.class);
                productListIntent.putExtra("vendor_id", vendorId);
                // The flag is sent as the string "true", not as a boolean extra.
                productListIntent.putExtra("flag", "true");
                productListIntent.putExtra("store_info", store);
                productListIntent.putExtra("sub_category", (Serializable) storeSubCategories.get(position));
                context.startActivity(productListIntent);
                Utils.openActivityAnimation(context);
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cells are shown.
        return (storeSubCategories != null) ? storeSubCategories.size() : 0;
    }

    @Override
    public StoreSubCategory getItem(int position) {
        return storeSubCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a filter removes items.
        return position;
    }


    /**
     * Loads imageUrl through the Universal Image Loader with the adapter's display options and
     * sets the returned bitmap on the view when loading completes; the start, failure and cancel
     * callbacks do nothing.
     */
    private void setImage(final ImageView ivCategoryImage, String imageUrl) {
        try {

            this.imageLoader.displayImage(imageUrl, ivCategoryImage, this.displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ivCategoryImage.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread with what performFiltering returned; for an empty query
                // this is the snapshot list itself, not a copy.
                storeSubCategories = (ArrayList<StoreSubCategory>) results.values;
                notifyDataSetChanged();

                // A null result leaves the label as it was.
                if (storeSubCategories != null && storeSubCategories.size() != 0) {
                    tvNoResults.setVisibility(View.GONE);
                } else if (storeSubCategories != null && storeSubCategories.size() == 0) {
                    tvNoResults.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<StoreSubCategory> filteredArrayList = new ArrayList<>();

                // The snapshot is taken once, from whatever list is shown at that moment.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(storeSubCategories);
                }

                // An empty or null query restores the full snapshot.
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Lowercasing both the query and each name makes the match case-insensitive.
                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String strSubCategoryName = mOriginalValues.get(i).subCategoryName;
                        // The contains test already covers every prefix match, so a name is kept
                        // wherever the query appears in it: "fru" keeps "Fresh Fruits" because
                        // "fresh fruits" contains "fru".
                        if (strSubCategoryName.toLowerCase().startsWith(constraint.toString()) || strSubCategoryName.toLowerCase().contains(constraint)) {
                            StoreSubCategory orderListData = mOriginalValues.get(i);
                            filteredArrayList.add(orderListData);
                        }
                    }

                    // set the Filtered result to return
                    results.count = filteredArrayList.size();
                    results.values = filteredArrayList;
                }
                return results;
            }
        };

        return filter;
    }

}
