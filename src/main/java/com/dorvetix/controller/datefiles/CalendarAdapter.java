/*
 * Binds a list of MyCalendar entries to inflated date_list_row views and styles each row as
 * selected or not, based on a date string kept in the "dorvetix" shared preferences. When no date
 * is saved, binding position 0 highlights it, saves its date and reports it to the
 * DateItemInterface. After that, any row whose date matches the saved value is highlighted and
 * reported again each time it is bound. Date numbers below 10 are shown zero-padded.
 */
package com.dorvetix.controller.datefiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvetix.R;

import java.util.List;

/**
 * Shows a horizontal row of dates and highlights the one whose date string is stored under
 * "tvSelectedDateNumber" in the "dorvetix" preferences.
 */
public class CalendarAdapter  extends RecyclerView.Adapter<CalendarAdapter.MyViewHolder> {

    private List<MyCalendar> mCalendar;
    Context mContext;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private int recyclecount = 0;

    DateItemInterface dateItemInterface;

    public CalendarAdapter(List<MyCalendar> mCalendar, Context mContext, DateItemInterface dateItemInterface) {
        this.mCalendar = mCalendar;
        this.mContext = mContext;
        this.dateItemInterface = dateItemInterface;
        // Preferences are opened once here, and every bind reads the saved selection through this
        // same instance.
        sp = mContext.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_list_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        MyCalendar calendar = mCalendar.get(position);


        // With no saved selection, the first date becomes the selected one
        if(sp.getString("tvSelectedDateNumber", "").equals("")){
            if(position == 0){
                holder.mRelativeDate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_fill_bg_blue));
                holder.tb_day.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.tb_date.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                // Saving the first row's date means later binds take the matching branch below, so
                // position 0 stays highlighted on rebinds.
                sp.edit().putString("tvSelectedDateNumber", calendar.getDate()).apply();
                dateItemInterface.onDateSelection(position);

            }
        }else {
            // The match is on the date string alone, so two entries with equal date strings would
            // both be highlighted and both reported.
            if (calendar.getDate().equals(sp.getString("tvSelectedDateNumber", ""))) {
                holder.mRelativeDate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_fill_bg_blue));
                holder.tb_day.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.tb_date.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                // This runs on every bind, not only on a tap, so scrolling the selected row back
                // into view calls the listener again.
                dateItemInterface.onDateSelection(position);
            } else {
                holder.mRelativeDate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_outline_gray_22));
                holder.tb_day.setTextColor(ContextCompat.getColor(mContext, R.color.app_blue));
                holder.tb_date.setTextColor(ContextCompat.getColor(mContext, R.color.app_blue));
            }
        }
        // The date must parse as an int or this throws NumberFormatException; for example "7" is
        // shown as "07" while "12" is shown unchanged.
        if(Integer.parseInt(calendar.getDate())<=9)
            holder.tb_date.setText("0"+calendar.getDate());
        else
            holder.tb_date.setText(calendar.getDate());

        holder.tb_day.setText(calendar.getDay());


    }

    @Override
    public int getItemCount() {
        return mCalendar.size();
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        recyclecount++;
    }


    /**
     * Looks up the row's two labels and its background container once, when the row view is
     * created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tb_day,tb_date;
       RelativeLayout mRelativeDate;

        public MyViewHolder(View view) {
            super(view);

            tb_day = (TextView)view.findViewById(R.id.day_1);
            tb_date = (TextView)view.findViewById(R.id.date_1);
            mRelativeDate = (RelativeLayout)view.findViewById(R.id.mRelativeDate);
        }
    }

    /**
     * Receives the adapter position of a row that has just been bound as the selected date.
     */
    public interface DateItemInterface {
        void onDateSelection(int pos);
    }
}
