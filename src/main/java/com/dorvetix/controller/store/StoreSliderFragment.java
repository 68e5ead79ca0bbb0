/*
 * Fills banner_item_layout for one slider page: either a banner image that opens its support URL,
 * or an offer card with product image, name and promotion subject that opens
 * ProductDetailsActivity. onCreateView binds the views and runs editViews inside one try. A
 * failure after inflation returns a partly filled view; a failure during inflation returns null.
 */
package com.dorvetix.controller.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvetix.R;
import com.dorvetix.controller.product.ProductDetailsActivity;
import com.dorvetix.model.Banner;
import com.dorvetix.model.Product;
import com.dorvetix.model.Store;
import com.dorvetix.utils.Utils;

/**
 * Banner or promoted-product card inside the store slider. The lint suppression allows the
 * non-default constructor. Fragments recreated by the system go through the empty constructor and
 * take their banner or product back from the arguments.
 */
@SuppressLint("ValidFragment")
public class StoreSliderFragment extends Fragment {

    private boolean isBanner;
    private String vendorId;
    private Product product;
    private Store store;
    private Context context = null;
    private ImageView ivProductImage;
    private TextView tvProductName;
    private TextView tvOfferTitle;
    private RelativeLayout rlOffer;
    private ImageView ivBannerImage;
    private Banner banner;


    /**
     * Every field stays at its default until onCreateView reads the arguments.
     */
    public StoreSliderFragment() {

    }

    public StoreSliderFragment(Context context, Product product, boolean isBanner, Banner banner, String vendorId,
                               Store store) {
        this.context = context;
        this.product = product;
        this.isBanner = isBanner;

        this.banner = banner;
        this.vendorId = vendorId;
        this.store = store;
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        args.putBoolean("is_banner", isBanner);
        args.putSerializable("banner", banner);
        args.putString("vendor_id", vendorId);
        args.putSerializable("store", store);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Hides the soft keyboard for this fragment's window once the activity exists; a null view
        // or service throws and is only printed.
        super.onActivityCreated(savedInstanceState);
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity
                    .INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.banner_item_layout, container, false);
            // A null context means the empty constructor was used, so every value is restored from
            // the arguments. Null arguments would throw here and be absorbed by the catch.
            if (context == null) {
                context = getActivity();
                product = (Product) getArguments().getSerializable("product");
                isBanner = getArguments().getBoolean("is_banner");
                banner = (Banner) getArguments().getSerializable("banner");
                vendorId = getArguments().getString("vendor_id");
                store = (Store) getArguments().getSerializable("store");
            }
            setWidgetReferences(rootView);
            editViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void setWidgetReferences(View rootView) {
        ivProductImage = (ImageView) rootView.findViewById(R.id.ivProductImage);
        tvProductName = (TextView) rootView.findViewById(R.id.tvProductName);
        tvOfferTitle = (TextView) rootView.findViewById(R.id.tvOfferTitle);
        ivBannerImage = (ImageView) rootView.findViewById(R.id.ivBannerImage);
        rlOffer = (RelativeLayout) rootView.findViewById(R.id.rlOffer);


    }

    private void editViews() {
        ImageLoader.getInstance();
        Utils.getDisplayImageOptions();

        // isBanner picks which of the layout's two areas is shown; the other is set to GONE so it
        // takes no space.
        if (isBanner) {
            rlOffer.setVisibility(View.GONE);
            ivBannerImage.setVisibility(View.VISIBLE);

            Glide
                    .with(context)
                    .load(banner.bannerImageUrl)
                    .placeholder(R.drawable.coming_soon_banner)// default image until the actual image is loaded
                    .dontAnimate()
                    .into(ivBannerImage);      // The view that the image will be loaded into

            ivBannerImage.setOnClickListener(v -> {
                // The banner's support URL is handed to whatever app can view it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.bannerSupportUrl));
                startActivity(intent);
            });
        } else {
            rlOffer.setVisibility(View.VISIBLE);
            ivBannerImage.setVisibility(View.GONE);
            // An empty image URL shows the basket drawable instead of a network load; a null URL
            // throws and is caught in onCreateView.
            if (product.productImageUrl.isEmpty()) {
                ivProductImage.setImageResource(R.drawable.basket_blue);
            } else {
                Glide
                        .with(context)
                        .load(product.productImageUrl)
                        .placeholder(R.drawable.coming_soon_banner)// default image until the actual image is loaded
                        .dontAnimate()
                        .into(ivProductImage);      // The view that the image will be loaded into

            }
            tvProductName.setText(product.productName);
            // A product without a promotion throws here, leaving the name set but the offer title
            // and click listener unset.
            tvOfferTitle.setText(product.promotion.promotionSubject);
            rlOffer.setOnClickListener(v -> {
                // Opens product details with the product, vendor id and store, and the search flag
                // set to true; the opening animation runs after startActivity.
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("product", product);
                intent.putExtra("vendor_id", vendorId);
                intent.putExtra("store_info", store);
                intent.putExtra("search", true);
                context.startActivity(intent);
                Utils.openActivityAnimation(context);
            });
        }

    }
}
