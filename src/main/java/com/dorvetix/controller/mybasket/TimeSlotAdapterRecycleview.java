/*
 * Adapter that shows a list of time-slot strings as rows and highlights the chosen one with a blue
 * fill and white text. When binding, it first checks the tapped position held in mSelectedItem.
 * Failing that, it checks the string saved under "mTimeSelectedSlot" in the "dorvetix" shared
 * preferences, and picks row 0 when that saved value is empty. Each highlighted row reports its
 * string through TimeSlotItemInterface.onTimeSelection. A tap stores the position and triggers a
 * full rebind, so the highlight is worked out again for every row.
 */
package com.dorvetix.controller.mybasket;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvetix.R;

import java.util.List;
import java.util.Objects;

public class TimeSlotAdapterRecycleview extends RecyclerView.Adapter<TimeSlotAdapterRecycleview.ViewHolder> {

    private List<String> mTimeList;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds -1 until a row is chosen. Binding may also set it, from the saved slot or from row 0.
     */
    public int mSelectedItem = -1;
    private Context context;
    private TimeSlotItemInterface mTimeSlotItemInterface;

    public TimeSlotAdapterRecycleview(Context context, List<String> mTimeList, TimeSlotItemInterface mTimeSlotItemInterface) {
        this.mTimeList = mTimeList;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.mTimeSlotItemInterface = mTimeSlotItemInterface;

        // Only read here. The saved slot is looked up on every bind rather than once.
        sp = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }


    @Override
    public TimeSlotAdapterRecycleview.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.time_list_dialog, parent, false);
        return new TimeSlotAdapterRecycleview.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeSlotAdapterRecycleview.ViewHolder holder, final int position) {
        holder.mTimeSlot.setText(mTimeList.get(position));
        Log.e("userLocation","mSelectedItem - "+mSelectedItem);
        Log.e("userLocation","mTimeSelectedSlot - "+sp.getString("mTimeSelectedSlot",""));

        Log.e("userLocation","mTimeSelectedSlot - "+sp.getString("mTimeSelectedSlot",""));
        // An explicit selection is checked first, so it wins over the saved slot for this row.
        if (mSelectedItem == position) {
            holder.mTimeSlot.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_fill_bg_blue));
            holder.mTimeSlot.setTextColor(ContextCompat.getColor(context, R.color.white));
            // This runs on every bind of the selected row, so the listener can receive the same
            // value many times.
            mTimeSlotItemInterface.onTimeSelection(mTimeList.get(position));
        } else {
            // This branch is taken when nothing is saved: the saved value is "" and the list does
            // not contain "". For example, with a saved value of "" and a list ["10:00", "11:00"],
            // row 0 is highlighted and reported.
            if(Objects.requireNonNull(sp.getString("mTimeSelectedSlot","")).equals("") && !mTimeList.contains(sp.getString("mTimeSelectedSlot",""))){
                if(position==0){
                    holder.mTimeSlot.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_fill_bg_blue));
                    holder.mTimeSlot.setTextColor(ContextCompat.getColor(context, R.color.white));
                    mTimeSlotItemInterface.onTimeSelection(mTimeList.get(position));   
                    // Recording row 0 makes its later binds take the first branch.
                    mSelectedItem = position;
                }
            }
            else{
                // The saved value must equal the row text exactly, or the row stays outlined.
                if(mTimeList.get(position).equals(sp.getString("mTimeSelectedSlot",""))){
                    holder.mTimeSlot.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_fill_bg_blue));
                    holder.mTimeSlot.setTextColor(ContextCompat.getColor(context, R.color.white));
                    mTimeSlotItemInterface.onTimeSelection(mTimeList.get(position));
                    mSelectedItem = position;
                }
                else{
                    holder.mTimeSlot.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_outline_blue));
                    holder.mTimeSlot.setTextColor(ContextCompat.getColor(context, R.color.app_blue));
                }
            }
        }
        // The listener captures this bind's position. The rebind below installs fresh listeners on
        // every row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called twice per tap, once here and once after the styling.
                mTimeSlotItemInterface.onTimeSelection(mTimeList.get(position));
                holder.mTimeSlot.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_fill_bg_blue));
                holder.mTimeSlot.setTextColor(ContextCompat.getColor(context, R.color.white));
                mTimeSlotItemInterface.onTimeSelection(mTimeList.get(position));
                Log.e("userLocation", "mTimeSelected - " + mTimeList.get(position));
                mSelectedItem = position;
                // Rebinding all rows redraws the previously highlighted row using the new
                // mSelectedItem.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is held by the same reference the caller passed, so row count follows that
        // list.
        return mTimeList.size();
    }

    /**
     * Caches the slot's TextView so binding does not search the view again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTimeSlot;

        private ViewHolder(View itemView) {
            super(itemView);
            mTimeSlot = itemView.findViewById(R.id.mTimeSlot);

        }
    }

    /**
     * Implemented by the caller to receive each highlighted or tapped slot string.
     */
    public interface TimeSlotItemInterface{
        void onTimeSelection(String mTimeSelected);
    }
}
