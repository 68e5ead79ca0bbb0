/*
 * Fills a list view with one row per product on offer, showing its image, name, promotion subject,
 * end date and price. getView inflates a row or reuses a recycled one, then stores its widgets in
 * the shared holder field, which editViews and setListenersOnWidgets then read for that position.
 * Images are shown through the shared Universal Image Loader instance and, once loaded, loaded
 * again through Picasso into the same view. Tapping a row opens the product details screen with
 * the product, vendor id, store and cart quantity, and sets static fields on two product
 * activities.
 */
package com.dorvetix.controller.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.dorvetix.R;
import com.dorvetix.controller.product.ProductDetailsActivity;
import com.dorvetix.controller.product.ProductListActivity;
import com.dorvetix.model.Product;
import com.dorvetix.model.Store;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class OfferListAdapter extends BaseAdapter {
    /**
     * Holds the holder of the row getView handled last; the helpers read it instead of taking a
     * parameter, so they are only valid right after getView sets it.
     */
    public OfferListAdapter.ViewHolder holder = null;
    private ArrayList<Product> productList = null;
    private Context context = null;
    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    private String vendorId;
    private Store store;

    /**
     * The list is kept by reference, so changes to it appear after notifyDataSetChanged; a null
     * list gives zero rows.
     */
    public OfferListAdapter(Context context, ArrayList<Product> products, String vendorId, Store store) {
        this.context = context;
        this.productList = products;
        this.vendorId = vendorId;
        this.store = store;
        this.imageLoader = ImageLoader.getInstance();
        this.displayImageOptions = Utils.getDisplayImageOptions();
    }

    @Override
    public int getCount() {
        int iReturnCount = 0;

        if (this.productList != null) {
            iReturnCount = this.productList.size();
        }

        return iReturnCount;
    }

    @Override
    public Object getItem(int position) {
        Object objReturn = null;

        if (this.productList != null)
            objReturn = this.productList.get(position);

        return objReturn;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View paramView, ViewGroup paramViewGroup) {

        // Failures are printed and swallowed; the view is still returned, and it is null if
        // inflation itself failed.
        try {


            LayoutInflater layoutInflater = null;

            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A null paramView means there is no recycled row: inflate one, build a holder and
            // attach it as the tag, so later binds fetch it instead of searching the view tree
            // again.
            if (paramView == null) {

                paramView = layoutInflater.inflate(R.layout.offer_list_item, null);
                holder = new OfferListAdapter.ViewHolder();
                setWidgetReferences(paramView);
                paramView.setTag(holder);
                setTag(paramView);

            } else {

                holder = (OfferListAdapter.ViewHolder) paramView.getTag();

            }

            // Fonts are replaced on every bind, recycled rows included.
            FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) paramView);
            editViews(position);
            setListenersOnWidgets(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return paramView;
    }

    private void setWidgetReferences(View paramView) {
        try {
            holder.ivCategoryImage = (ImageView) paramView.findViewById(R.id.ivCategoryImage);

            holder.tvProductName = (TextView) paramView.findViewById(R.id.tvProductName);
            holder.tvOfferTitle = (TextView) paramView.findViewById(R.id.tvOfferTitle);
            holder.tvOfferValidity = (TextView) paramView.findViewById(R.id.tvOfferValidity);

            holder.tvOfferPrice = (TextView) paramView.findViewById(R.id.tvOfferPrice);

            holder.rlOfferRoot = (RelativeLayout) paramView.findViewById(R.id.rlOfferRoot);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setTag(View paramView) {
        try {
            // Besides the holder, each widget is stored under its own id key, so a single widget
            // can be fetched from the row without going through the holder.
            paramView.setTag(holder);
            paramView.setTag(R.id.ivCategoryImage, holder.ivCategoryImage);
            paramView.setTag(R.id.tvProductName, holder.tvProductName);
            paramView.setTag(R.id.tvOfferTitle, holder.tvOfferTitle);
            paramView.setTag(R.id.tvOfferValidity, holder.tvOfferValidity);
            paramView.setTag(R.id.tvOfferPrice, holder.tvOfferPrice);
            paramView.setTag(R.id.rlOfferRoot, holder.rlOfferRoot);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void editViews(int position) {
        try {
            // product.promotion must be non-null; otherwise the exception is caught and printed,
            // and the fields after the product name, tags included, keep their values from before.
            Product product = productList.get(position);

            setImage(holder.ivCategoryImage, product.productImageUrl);

            holder.tvProductName.setText(product.productName);
            holder.tvOfferTitle.setText(product.promotion.promotionSubject);
            // The promotion end date is appended as is, with no formatting, after the localized
            // prefix.
            holder.tvOfferValidity.setText(context.getString(R.string.txt_valid_until) + product.promotion.endDate);

            holder.tvOfferPrice.setText(product.promotion.price);

            // Tags each widget with its current row position, replacing any position it held
            // before the row was recycled.
            holder.ivCategoryImage.setTag(position);
            holder.tvProductName.setTag(position);
            holder.tvOfferTitle.setTag(position);
            holder.tvOfferValidity.setTag(position);
            holder.tvOfferPrice.setTag(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setListenersOnWidgets(final int position) {
        try {
            // A new listener replaces the old one on each bind, so a recycled row opens the
            // product at its current position.
            holder.rlOfferRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OfferListAdapter.this.context, ProductDetailsActivity.class);
                    intent.putExtra("product", (Serializable) OfferListAdapter.this.productList.get(position));
                    intent.putExtra("vendor_id", OfferListAdapter.this.vendorId);
                    intent.putExtra("store_info", OfferListAdapter.this.store);
                    intent.putExtra("is_refresh", false);
                    // Besides the extras, the promotion id and vendor id are written to static
                    // fields of the product activities, set before startActivity runs.
                    ProductDetailsActivity.str_promotion_id = productList.get(position).promotion.promotionId;
                    ProductListActivity.vendorId = vendorId;
                    intent.putExtra("qty", OfferListAdapter.this.productList.get(position).cartQuantity);
                    intent.putExtra("search", true);
                    OfferListAdapter.this.context.startActivity(intent);
                    Utils.openActivityAnimation(OfferListAdapter.this.context);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void setImage(final ImageView ivCategoryImage, String imgUrl) {
        try {

            // Uses the shared loader with the common options from Utils. On completion, the
            // loader's bitmap is shown first, then Picasso loads the same URL into the view,
            // fitted to its size, with basket_blue as the placeholder. Start, failure and cancel
            // are ignored.
            imageLoader.displayImage(imgUrl, ivCategoryImage, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    ivCategoryImage.setImageBitmap(bitmap);
                    Picasso.get().load(s).placeholder(R.drawable.basket_blue).fit().into(ivCategoryImage);

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds one row's widgets; setWidgetReferences fills it once for each inflated row.
     */
    public class ViewHolder {
        public ImageView ivCategoryImage;

        public TextView tvProductName;
        public TextView tvOfferTitle;
        public TextView tvOfferValidity;

        public TextView tvOfferPrice;

        public RelativeLayout rlOfferRoot;


    }
}
