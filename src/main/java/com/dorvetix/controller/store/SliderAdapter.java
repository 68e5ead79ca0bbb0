/*
 * Supplies the pages of the store banner slider, one per Banner. Each page loads the banner image
 * with Glide and opens the banner's support link when tapped. The view holder hides the offer
 * views the shared layout also carries.
 */
package com.dorvetix.controller.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvetix.R;
import com.dorvetix.model.Banner;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

/**
 * Pages of the store banner slider: one banner image each; a tap opens the banner's link.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.BannerViewHolder> {

    private final Context context;
    /**
     * Held by reference, so getCount and onBindViewHolder follow any change made to the caller's
     * list.
     */
    private final ArrayList<Banner> banners;

    public SliderAdapter(Context context, ArrayList<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.banner_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BannerViewHolder viewHolder, int position) {
        final Banner banner = banners.get(position);
        // The placeholder shows while the image loads. dontAnimate turns off the fade, so swapping
        // images on a recycled page does not flash.
        Glide.with(context)
                .load(banner.bannerImageUrl)
                .placeholder(R.drawable.coming_soon_banner)
                .dontAnimate()
                .into(viewHolder.ivBannerImage);
        // The listener is set again on every bind and captures that position's banner, so a
        // recycled page opens its new banner's link rather than the old one.
        viewHolder.ivBannerImage.setOnClickListener(v ->
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.bannerSupportUrl))));
    }

    static class BannerViewHolder extends SliderViewAdapter.ViewHolder {
        final ImageView ivBannerImage;

        BannerViewHolder(View itemView) {
            super(itemView);
            // The layout also holds the product offer views, which only the product slides use.
            itemView.findViewById(R.id.rlOffer).setVisibility(View.GONE);
            ivBannerImage = itemView.findViewById(R.id.ivBannerImage);
            ivBannerImage.setVisibility(View.VISIBLE);
        }
    }
}
