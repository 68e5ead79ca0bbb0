/*
 * Binds a list of products to list rows that each show an image, a name and a cart quantity.
 * getView inflates a new row or reuses a recycled one, and caches its child views in a ViewHolder
 * kept in the shared holder field. editViews then fills that holder for the requested position.
 * Images load through the Universal Image Loader singleton, and on success Picasso loads the same
 * URI again into the view. Most steps catch and print exceptions, so a failure leaves a row partly
 * filled instead of stopping the list.
 */
package com.dorvetix.controller.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.dorvetix.R;
import com.dorvetix.model.Product;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

public class ProductsGlanceAdapter extends BaseAdapter {

    private Context context = null;
    private ArrayList<Product> products = null;
    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    /**
     * Reassigned on every getView call and then read by editViews and setImage, so it only refers
     * to the row being bound right now; binding must stay on one thread and in this order.
     */
    public ViewHolder holder = null;

    public ProductsGlanceAdapter(Context context1, ArrayList<Product> products1) {
        this.context = context1;
        this.products = products1;
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = Utils.getDisplayImageOptions();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than an exception.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null; a position outside the list still throws from
        // ArrayList.get.
        return products != null ? products.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                // Inflating with a null parent means the row's root layout parameters from the XML
                // are not applied by a parent.
                convertView = inflator.inflate(R.layout.basket_glance_list_item, null);
                holder = new ViewHolder();
                setWidgetReferences(convertView);
                convertView.setTag(holder);
                // Stores the holder under the default tag again, as the line above did, and also
                // stores each child view under its own id key.
                setTag(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new crawler is built and the font applied on every call, including for recycled
            // rows.
            FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) convertView);
            editViews(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private void setWidgetReferences(View convertView) {
        try {
            holder.ivProductImage = (ImageView) convertView.findViewById(R.id.ivProductImage);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTag(View convertView) {
        try {
            convertView.setTag(holder);
            convertView.setTag(R.id.ivProductImage, holder.ivProductImage);
            convertView.setTag(R.id.tvProductName, holder.tvProductName);
            convertView.setTag(R.id.tvQuantity, holder.tvQuantity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void editViews(int position) {
        try {
            Product product = products.get(position);
            setImage(holder.ivProductImage, product.productImageUrl);
            holder.tvProductName.setText(product.productName);
            holder.tvQuantity.setText(product.cartQuantity);
            // Each child's default tag is overwritten with the position on every bind, so a
            // recycled row always carries its current position.
            holder.ivProductImage.setTag(position);
            holder.tvProductName.setTag(position);
            holder.tvQuantity.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter is final so the anonymous listener below can capture it.
     */
    private void setImage(final ImageView ivProductImage, String productImageUrl) {
        try {
            imageLoader.displayImage(productImageUrl, ivProductImage, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loaded bitmap is shown at once, then Picasso fetches the same URI again
                    // with fit(), which scales to the view's measured size; its placeholder can
                    // briefly replace the bitmap set here.
                    ivProductImage.setImageBitmap(loadedImage);
                    Picasso.get()
                            .load(imageUri)
                            .placeholder(R.drawable.basket_blue)
                            .fit()
                            .into(ivProductImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inner, non-static holder for the three child views of one row.
     */
    public class ViewHolder {
        public ImageView ivProductImage;
        public TextView tvProductName;
        public TextView tvQuantity;

    }

}
