/*
 * Supplies the side-menu ListView with one row per SideMenu in the given list, filling each row's
 * icon and title from that item. Row ids are just positions. The custom font is applied only when
 * a row is first inflated, because recycled rows already carry it.
 */
package com.dorvetix.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.model.SideMenu;

import java.util.ArrayList;

/**
 * Rows of the side menu list: icon and title of each {@link SideMenu}.
 */
public class SideMenuAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<SideMenu> sideMenus;

    /**
     * Keeps the caller's list itself, so the count and rows always reflect its current contents.
     */
    public SideMenuAdapter(Context context, ArrayList<SideMenu> sideMenus) {
        this.context = context;
        this.sideMenus = sideMenus;
    }

    @Override
    public int getCount() {
        return sideMenus.size();
    }

    @Override
    public SideMenu getItem(int position) {
        return sideMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new FontChangeCrawler, which loads the font from assets again, runs only for newly
        // inflated rows; a recycled convertView skips this.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.side_menu_row, parent, false);
            new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf").replaceFonts((ViewGroup) convertView);
        }
        // Icon and title are set on every call, inflated or recycled, so a reused row never shows
        // the previous item's data.
        SideMenu sideMenu = sideMenus.get(position);
        ((ImageView) convertView.findViewById(R.id.ivSideMenuIcon)).setImageResource(sideMenu.getMenuIcon());
        ((TextView) convertView.findViewById(R.id.tvSideMenuTitle)).setText(sideMenu.getMenuTitle());
        return convertView;
    }
}
