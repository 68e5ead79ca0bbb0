/*
 * Shows a store's overall rating and one row per customer review. Each row has a round letter
 * badge, the reviewer's name, a star rating, a date and a comment. The reviews and store come from
 * the full constructor or, after re-creation through the empty constructor, from the serialized
 * arguments. onCreateView finds the widgets, then editViews sets the summary rating and calls
 * inflateRatingLayout. That method rebuilds the review rows and switches between the summary and a
 * no-results label.
 */
package com.dorvetix.controller.store;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dorvetix.R;
import com.dorvetix.model.RateAndReview;
import com.dorvetix.model.Store;
import com.dorvetix.utils.FontChangeCrawler;

import java.util.ArrayList;

public class ReviewsFragment extends Fragment {

    private RatingBar rbUserRating;
    private LinearLayout llUserRatings;
    private String TAG = getClass().getSimpleName() ;
    private TextDrawable.IBuilder mDrawableBuilder;
    /**
     * MATERIAL maps any key to a color from a fixed palette, so the same key always yields the
     * same color.
     */
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    private ArrayList<RateAndReview> rateAndReviews;
    private Store store ;
    private Context context ;
    private TextView tvRating,tvNoResults;

    public ReviewsFragment() {

    }

    /**
     * The reviews and store also go into the arguments, which the system keeps when it re-creates
     * the fragment through the empty constructor.
     */
    public ReviewsFragment(Context context, ArrayList<RateAndReview> rateAndReviews, Store store) {
        this.context = context;
        this.rateAndReviews = rateAndReviews;
        this.store = store;
        Bundle args = new Bundle();
        args.putSerializable("reviews", rateAndReviews);
        args.putSerializable("store", store);
        setArguments(args);
    }

    // to remove top keyboard focus
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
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
            view = inflater.inflate(R.layout.fragment_reviews, container, false);
            // A null context means the instance came from the empty constructor, so the context
            // comes from the activity and the reviews and store from the arguments.
            if (context == null) {
                context = getActivity();
                rateAndReviews = (ArrayList<RateAndReview>) getArguments().getSerializable("reviews");
                store = (Store) getArguments().getSerializable("store");
            }
            setWidgetReferences(view);
            editViews();
            FontChangeCrawler fontChanger = new FontChangeCrawler(getActivity().getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup)view);
        }catch(Exception e){
            // Any failure here is only printed, such as a non-numeric rating or an empty reviewer
            // name. The fragment then keeps whatever was built before the failure.
            e.printStackTrace();
        }

        return view ;
    }


    private void setWidgetReferences(View view) {
        rbUserRating = (RatingBar)view.findViewById(R.id.rbUserRating);
        tvRating = (TextView)view.findViewById(R.id.tvRating);
        llUserRatings = (LinearLayout)view.findViewById(R.id.llUserRatings);
        tvNoResults = (TextView)view.findViewById(R.id.tvNoResults);
    }

    private void editViews() {
        // store.rating must be a numeric string; for example, "4.5" gives 4.5f. Any other value
        // throws, and the error lands in onCreateView's catch before any review rows are built.
        rbUserRating.setRating(Float.parseFloat(store.rating));
        Log.e("asdasdasd", store.rating);
        tvRating.setText(store.rating+ context.getString(R.string.txt_divided_by_five));
        inflateRatingLayout();
    }


    private void inflateRatingLayout() {
        // Existing rows are removed first, so calling this again rebuilds the list instead of
        // appending duplicates.
        llUserRatings.removeAllViews();
        ArrayList<RateAndReview> rateAndReviews1 = rateAndReviews;
        // The loop needs a non-null list; the null checks below are reached only after it.
        for(int i=0;i<rateAndReviews1.size();i++){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated against llUserRatings without attaching it, so it gets the
            // parent's layout params; it is added at the end of the iteration.
            View view = inflater.inflate(R.layout.review_row_layout, llUserRatings, false);
            TextView leftText =(TextView)view.findViewById(R.id.tvLeftText);
            RatingBar rbUserRating =(RatingBar)view.findViewById(R.id.rbUserRating);
            TextView tv_user_comment=(TextView)view.findViewById(R.id.tv_user_comment);
            TextView tv_date_time=(TextView)view.findViewById(R.id.tv_date_time);
            ImageView image_view = (ImageView)view.findViewById(R.id.image_view);
            mDrawableBuilder = TextDrawable.builder().round();
            // The badge shows the name's first character on a round shape, colored from the whole
            // name, so one reviewer always gets one color. An empty name makes charAt(0) throw,
            // and the rows after it are not added.
            TextDrawable drawableLeft = mDrawableBuilder.build(String.valueOf(rateAndReviews1.get(i).name.charAt(0)), mColorGenerator.getColor(rateAndReviews1.get(i).name));
            image_view.setImageDrawable(drawableLeft);
            leftText.setText(rateAndReviews1.get(i).name);
            Log.e("asjdhas",rateAndReviews1.get(i).name);
            Double rating = Double.valueOf(rateAndReviews1.get(i).rating);
            // Each review's rating string must parse as a float, just like the store's rating.
            rbUserRating.setRating(Float.parseFloat(rateAndReviews1.get(i).rating));
            tv_date_time.setText(rateAndReviews1.get(i).dateTime);
            tv_user_comment.setText(rateAndReviews1.get(i).review);
            tv_user_comment.setText(rateAndReviews1.get(i).review);
            llUserRatings.addView(view);

        }

        tvRating.setText(store.rating + context.getString(R.string.txt_divided_by_five));
        if(rateAndReviews != null && rateAndReviews.size() !=0) {
            tvNoResults.setVisibility(View.GONE);
            // rbUserRating here is the field holding the store's summary bar, not the per-row
            // local from the loop. The summary bar and text are shown only when there is at least
            // one review.
            rbUserRating.setVisibility(View.VISIBLE);
            tvRating.setVisibility(View.VISIBLE);
        }else  if(rateAndReviews != null && rateAndReviews.size()==0){
            tvNoResults.setVisibility(View.VISIBLE);
            rbUserRating.setVisibility(View.GONE);
            tvRating.setVisibility(View.GONE);
        }
    }

}
