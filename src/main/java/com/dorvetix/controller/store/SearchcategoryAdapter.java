/*
 * Feeds the store search box's suggestion list from a fixed list of search results. The Filter
 * matches each result's name against the typed text, ignoring case. It then swaps in the matching
 * subset as the shown list and toggles the empty-state view. getView shows only the name, and
 * convertResultToString gives the same name as the text placed in the box once a suggestion is
 * picked.
 */
package com.dorvetix.controller.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.model.Category;
import com.dorvetix.model.Store;
import com.dorvetix.utils.FontChangeCrawler;

import java.util.ArrayList;

/**
 * Suggestions of the store search box: the names of the search results (categories,
 * sub-categories and products), narrowed to those containing the typed text.
 * tvNoResults is shown when nothing matches.
 */
public class SearchcategoryAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * The full list, which every filtering pass reads from. Filtering never changes it; only the
     * categories reference is replaced.
     */
    private final ArrayList<Category> allCategories;
    /**
     * Starts as the same list as allCategories, and each publishResults call replaces it with a
     * new list of matches.
     */
    private ArrayList<Category> categories;
    private final TextView tvNoResults;

    public SearchcategoryAdapter(Context context, ArrayList<Category> data, boolean isGrid, String vendorId, Store store, TextView tvNoResults) {
        this.context = context;
        this.allCategories = data;
        this.categories = data;
        this.tvNoResults = tvNoResults;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Category getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated and their fonts replaced only when no recycled view is supplied. A
        // reused row keeps its fonts and only has its text set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.auto_complete_layout, parent, false);
            new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf").replaceFonts((ViewGroup) convertView);
        }
        ((TextView) convertView.findViewById(R.id.txt_productName)).setText(categories.get(position).getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<Category> matches = new ArrayList<>();
                // A null constraint becomes "", and since every name contains the empty string,
                // clearing the box shows all results again.
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                for (Category category : allCategories) {
                    // Matching is a lowercase substring test. For example, typing "Sho" becomes
                    // "sho" and matches both "Shoes" and "Flip-Shorts".
                    if (category.getName().toLowerCase().contains(text))
                        matches.add(category);
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                categories = (ArrayList<Category>) results.values;
                tvNoResults.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((Category) resultValue).getName();
            }
        };
    }
}
