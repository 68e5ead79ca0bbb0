/*
 * Binds a list of orders to rows in a RecyclerView, shows each order's prices, progress stepper
 * and status panels, and lets the user rate completed orders or open them in OrderDetailsActivity.
 * onBindViewHolder first calls editViews, which fills the texts and picks which widgets are shown
 * from orderStatus, isDelivery and isBuyerVerified, and then setListenersOnWidgets, which wires
 * clicks to navigation or to a rating dialog. Each rating dialog that is accepted ends in
 * submitUserRating, which posts the review through Retrofit and reports the outcome in an alert.
 * The hosting context must be an Activity that also implements DialogCallback, because both the
 * dialogs and the server reply handling cast it.
 */
package com.dorvetix.controller.orders;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Order;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter over a caller-owned list of Order objects; each row is bound from the Order at its
 * adapter position, and every click handler reads the list again at that same position.
 */
public class OrderRecycleViewAdapter extends RecyclerView.Adapter<OrderRecycleViewAdapter.MyViewHolder> {

    /**
     * Stored by reference, not copied, so changes the caller makes show up here once the adapter
     * is notified; getItemCount and every listener read it directly.
     */
    private ArrayList<Order> orderList = null;
    /**
     * Used for string resources, layout inflation, dialogs and startActivity; the dialog code
     * casts it to Activity and the reply handling casts it to DialogCallback, so a plain
     * application context would make those steps throw inside their try blocks.
     */
    private Context context = null;
    String placeOrder;
    private static final int ORDER_AMENDED = 56;
    private static Activity object1;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Order order;

    /**
     * Keeps the context and the list for later binding; it does no binding or network work itself.
     */
    public OrderRecycleViewAdapter(Context context, ArrayList<Order> orderList) {
        this.context = context;
        this.orderList = orderList;

        sp = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    /**
     * Inflates one order_item_layout row without attaching it, then swaps its fonts before
     * wrapping it in a holder. The layout root must be a ViewGroup because the font crawler is
     * handed the cast view.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_item_layout, parent, false);
        // The font is loaded from the app's assets each time a row is created; since
        // getItemViewType gives each position its own type, this runs roughly once per position
        // that is shown.
        FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) itemView);
        return new MyViewHolder(itemView);
    }

    /**
     * Defers to the base adapter, which returns RecyclerView.NO_ID, so rows have no stable ids.
     */
    @Override
    public long getItemId(int item) {
        return super.getItemId(item);
    }

    /**
     * Using the position as the view type means RecyclerView only hands a holder back to the
     * position it was created for: row 3 gets type 3, and a holder of type 3 is never bound to row
     * 4. Widget state left over from one order therefore cannot leak into a different row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Visual state is set before listeners are attached, so on a holder's first bind the setRating
     * calls made in editViews happen while no rating-change listener exists yet.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        editViews(holder, position);
        setListenersOnWidgets(holder, position);
    }

    /**
     * Counts the shared list as it is now; the list must not be null once the RecyclerView asks
     * for a count.
     */
    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Writes the order's texts, then uses a switch on orderStatus to decide visibility for the
     * stepper, completed panel, rating bar, rejection banner and return banner. Statuses not named
     * in the switch leave those widgets as the layout or an earlier bind left them.
     */
    private void editViews(final MyViewHolder holder, int position) {
        // Any exception here, such as a null isDelivery or a non-numeric rating, is printed and
        // stops the rest of the bind, so later steps like the status switch are skipped for that
        // row.
        try {
            Order order = orderList.get(position);

            Log.e("order_total",order.totalPrice);

            // The total is shown exactly as received, with no currency prefix added, unlike the
            // delivery charge and service fee below.
            holder.tvOrderPrice.setText(order.totalPrice);
            // Prefixes the order reference with the R.string.txt_order_hash label; the same
            // placeOrder value is what the click handlers send on as "place_order".
            holder.tvOrderNumber.setText(context.getString(R.string.txt_order_hash) + order.placeOrder);
            holder.tvOrderPlacedTime.setText(context.getString(R.string.txt_placed) + order.orderPlacedDate);
            holder.tvStoreName.setText(order.storeName);
            // The delivery charge text is the txt_pound string followed by the raw deliveryCharges
            // value, for example txt_pound + "2.99".
            holder.tvDeliveredChargesValue.setText(context.getString(R.string.txt_pound) + order.deliveryCharges);
            // The "delivered by" value column holds addressDate; the label beside it is switched
            // between delivery and collection wording further down.
            holder.tvDeliveredByValue.setText(order.addressDate);

            // A promo value is only written when it parses to a non-zero number: "2.50" gives "-"
            // + txt_pound + "2.50", while "0" or "0.00" leaves the widget's existing text in
            // place. A null value shows a fixed zero discount, and a value that does not parse
            // throws and ends the bind.
            if (order.total_promo_discount != null) {
                if (Float.parseFloat(order.total_promo_discount) != 0)
                    holder.tvPromoDiscountValue.setText("-"+context.getString(R.string.txt_pound) + order.total_promo_discount);

            } else {
                holder.tvPromoDiscountValue.setText("-£0.00");
            }

            // Any txt_pound already in the fee is stripped before the prefix is added, so the fee
            // carries exactly one prefix whether or not the server included it; for example
            // txt_pound + "1.50" and "1.50" both display as txt_pound + "1.50".
            if (order.service_fee != null) {
                holder.tvSeriveFeeValue.setText(context.getString(R.string.txt_pound) + order.service_fee.replace(context.getString(R.string.txt_pound),""));
            } else {
                holder.tvSeriveFeeValue.setText(context.getString(R.string.txt_pound) + "0.0");
            }

            // Only the exact string "1" counts as a delivery order; any other value is treated as
            // collection and gets collection labels and cl_ stepper images throughout this method.
            if (order.isDelivery.equals("1")) {
                holder.tvDispatched.setText(context.getString(R.string.txt_dispatched));
                holder.tvDeliveredBy.setText(context.getString(R.string.txt_delivered_by));
            } else {
                holder.tvDispatched.setText(context.getString(R.string.txt_ready_to_collect));
                holder.tvDeliveredBy.setText(context.getString(R.string.txt_collected_by));
            }

            // The link is made INVISIBLE rather than GONE when there is no description, so it
            // keeps its space in the row layout.
            if (order.orderDescription != null && order.orderDescription.length() > 0) {
                holder.tvShowDescription.setVisibility(View.VISIBLE);
            } else {
                holder.tvShowDescription.setVisibility(View.INVISIBLE);
            }

            // The string comparison is exact and case-sensitive, and a null orderStatus makes the
            // switch throw, which the outer catch absorbs.
            switch (order.orderStatus) {
                // For "pending" the layout depends on isBuyerVerified: "18" shows the rejection
                // banner in place of the stepper, while "19" and "0" show the first stepper step.
                // Any other value leaves those widgets untouched, and only the delivery charge
                // rows are set below.
                case "pending":
                    // The banner text colour becomes app_blue, but its text is not set in this
                    // branch, so the layout's own text, or text set earlier for this row, is kept.
                    if (order.isBuyerVerified.equals("18")) {
                        holder.rlRejected.setVisibility(View.VISIBLE);
                        holder.tvRejected.setTextColor(context.getResources().getColor(R.color.app_blue));
                        holder.llOrderPhase.setVisibility(View.GONE);
                        holder.llCompletedOrder.setVisibility(View.GONE);
                        holder.ratingBar.setVisibility(View.INVISIBLE);
                        holder.ivOrderPhase.setVisibility(View.GONE);
                        holder.tvDeliveredBy.setVisibility(View.VISIBLE);
                        holder.tvDeliveredByValue.setVisibility(View.VISIBLE);
                        holder.tvReturnRequest.setVisibility(View.GONE);
                    } else if (order.isBuyerVerified.equals("19")) {
                        holder.llOrderPhase.setVisibility(View.VISIBLE);
                        holder.ivOrderPhase.setVisibility(View.VISIBLE);
                        if (order.isDelivery.equals("1")) {
                            holder.ivOrderPhase.setImageResource(R.drawable.steper_first);
                            holder.rlOnTheWay.setVisibility(View.VISIBLE);
                        } else {
                            holder.ivOrderPhase.setImageResource(R.drawable.cl_steper_first);
                            holder.rlOnTheWay.setVisibility(View.GONE);
                        }

                        holder.ivProcessing.setVisibility(View.VISIBLE);
                        holder.ratingBar.setVisibility(View.INVISIBLE);
                        holder.tvReturnRequest.setVisibility(View.GONE);
                        holder.llCompletedOrder.setVisibility(View.GONE);
                        holder.tvDeliveredBy.setVisibility(View.VISIBLE);
                        holder.tvDeliveredByValue.setVisibility(View.VISIBLE);
                    } else if (order.isBuyerVerified.equals("0")) {
                        holder.llOrderPhase.setVisibility(View.VISIBLE);
                        holder.ivOrderPhase.setVisibility(View.VISIBLE);
                        if (order.isDelivery.equals("1")) {
                            holder.ivOrderPhase.setImageResource(R.drawable.steper_first);
                            holder.rlOnTheWay.setVisibility(View.VISIBLE);
                        } else {
                            holder.ivOrderPhase.setImageResource(R.drawable.cl_steper_first);
                            holder.rlOnTheWay.setVisibility(View.GONE);
                        }
                        holder.ivProcessing.setVisibility(View.VISIBLE);
                        holder.ratingBar.setVisibility(View.INVISIBLE);
                        holder.tvReturnRequest.setVisibility(View.GONE);
                        holder.llCompletedOrder.setVisibility(View.GONE);
                        holder.tvDeliveredBy.setVisibility(View.VISIBLE);
                        holder.tvDeliveredByValue.setVisibility(View.VISIBLE);
                    }
                    // Charges rows appear only for delivery orders, whichever isBuyerVerified
                    // branch ran above.
                    if (order.isDelivery.equals("1")) {
                        holder.tvDeliveredCharges.setVisibility(View.VISIBLE);
                        holder.tvDeliveredChargesValue.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvDeliveredCharges.setVisibility(View.GONE);
                        holder.tvDeliveredChargesValue.setVisibility(View.GONE);
                    }
                    break;
                // "new" and "amended" share one layout: first stepper step, no rating bar, and the
                // completed panel INVISIBLE so the row keeps its height.
                case "new":
                case "amended":
                    holder.tvReturnRequest.setVisibility(View.GONE);
                    holder.llCompletedOrder.setVisibility(View.INVISIBLE);
                    holder.ratingBar.setVisibility(View.INVISIBLE);
                    holder.llOrderPhase.setVisibility(View.VISIBLE);
                    holder.ivOrderPhase.setVisibility(View.VISIBLE);
                    if (order.isDelivery.equals("1")) {
                        holder.ivOrderPhase.setImageResource(R.drawable.steper_first);
                        holder.rlOnTheWay.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivOrderPhase.setImageResource(R.drawable.cl_steper_first);
                        holder.rlOnTheWay.setVisibility(View.GONE);
                    }
                    // These make the charge rows visible unconditionally, but the isDelivery check
                    // a few lines down runs afterwards and hides them again for collection orders,
                    // so that later check decides the final state.
                    holder.tvDeliveredCharges.setVisibility(View.VISIBLE);
                    holder.tvDeliveredChargesValue.setVisibility(View.VISIBLE);
                    holder.tvDeliveredBy.setVisibility(View.VISIBLE);
                    holder.tvDeliveredByValue.setVisibility(View.VISIBLE);
                    holder.ivProcessing.setVisibility(View.VISIBLE);

                    if (order.isDelivery.equals("1")) {
                        holder.tvDeliveredCharges.setVisibility(View.VISIBLE);
                        holder.tvDeliveredChargesValue.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvDeliveredCharges.setVisibility(View.GONE);
                        holder.tvDeliveredChargesValue.setVisibility(View.GONE);
                    }
                    break;
                // Collection-ready orders move the stepper to the second step and always hide the
                // delivery charge rows, even when isDelivery is "1".
                case "ready_to_collect":
                    holder.tvDeliveredCharges.setVisibility(View.GONE);
                    holder.tvDeliveredChargesValue.setVisibility(View.GONE);
                    holder.tvDeliveredBy.setVisibility(View.VISIBLE);
                    holder.tvDeliveredByValue.setVisibility(View.VISIBLE);
                    holder.llCompletedOrder.setVisibility(View.INVISIBLE);
                    holder.llOrderPhase.setVisibility(View.VISIBLE);
                    holder.ivProcessing.setVisibility(View.VISIBLE);
                    // The progress spinner is hidden from this stage onward; the pending and new
                    // branches do not touch it, so there it keeps the layout's visibility.
                    holder.pbProcessing.setVisibility(View.GONE);
                    if (order.isDelivery.equals("1")) {
                        holder.ivOrderPhase.setImageResource(R.drawable.steper_second);
                        holder.rlOnTheWay.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivOrderPhase.setImageResource(R.drawable.cl_steper_second);
                        holder.rlOnTheWay.setVisibility(View.GONE);
                    }
                    holder.ratingBar.setVisibility(View.INVISIBLE);
                    holder.ivOrderPhase.setVisibility(View.VISIBLE);
                    holder.tvReturnRequest.setVisibility(View.GONE);
                    break;
                // Same widget layout as "ready_to_collect" except that the delivery charge rows
                // stay visible.
                case "dispatched":
                    holder.tvDeliveredCharges.setVisibility(View.VISIBLE);
                    holder.tvDeliveredChargesValue.setVisibility(View.VISIBLE);
                    holder.tvDeliveredBy.setVisibility(View.VISIBLE);
                    holder.tvDeliveredByValue.setVisibility(View.VISIBLE);
                    holder.llCompletedOrder.setVisibility(View.INVISIBLE);
                    holder.llOrderPhase.setVisibility(View.VISIBLE);
                    holder.ivProcessing.setVisibility(View.VISIBLE);
                    holder.pbProcessing.setVisibility(View.GONE);
                    if (order.isDelivery.equals("1")) {
                        holder.ivOrderPhase.setImageResource(R.drawable.steper_second);
                        holder.rlOnTheWay.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivOrderPhase.setImageResource(R.drawable.cl_steper_second);
                        holder.rlOnTheWay.setVisibility(View.GONE);
                    }
                    holder.ivOrderPhase.setVisibility(View.VISIBLE);
                    holder.ratingBar.setVisibility(View.INVISIBLE);
                    holder.tvReturnRequest.setVisibility(View.GONE);
                    break;
                // Delivery orders advance to the third step image here; collection orders stay on
                // cl_steper_second, the same image as "dispatched".
                case "on_the_way":
                    holder.tvDeliveredCharges.setVisibility(View.VISIBLE);
                    holder.tvDeliveredChargesValue.setVisibility(View.VISIBLE);
                    holder.tvDeliveredBy.setVisibility(View.VISIBLE);
                    holder.tvDeliveredByValue.setVisibility(View.VISIBLE);
                    holder.llCompletedOrder.setVisibility(View.INVISIBLE);
                    holder.llOrderPhase.setVisibility(View.VISIBLE);
                    holder.ivProcessing.setVisibility(View.VISIBLE);
                    holder.pbProcessing.setVisibility(View.GONE);
                    if (order.isDelivery.equals("1")) {
                        holder.ivOrderPhase.setImageResource(R.drawable.steper_third);
                        holder.rlOnTheWay.setVisibility(View.VISIBLE);
                    } else {
                        // Collection orders have no separate "on the way" step, so the second
                        // collection step is reused and the on-the-way block stays hidden.
                        holder.ivOrderPhase.setImageResource(R.drawable.cl_steper_second);
                        holder.rlOnTheWay.setVisibility(View.GONE);
                    }
                    holder.ivOrderPhase.setVisibility(View.VISIBLE);
                    holder.ratingBar.setVisibility(View.INVISIBLE);
                    holder.tvReturnRequest.setVisibility(View.GONE);
                    break;
                // Completed orders hide the stepper and show the completed panel with the rating
                // bar, which holds the stored rating.
                case "completed":
                    holder.tvDeliveredCharges.setVisibility(View.VISIBLE);
                    holder.tvDeliveredChargesValue.setVisibility(View.VISIBLE);
                    holder.tvDeliveredBy.setVisibility(View.VISIBLE);
                    holder.tvDeliveredByValue.setVisibility(View.VISIBLE);
                    holder.llCompletedOrder.setVisibility(View.VISIBLE);
                    holder.ratingBar.setVisibility(View.VISIBLE);
                    // A stored rating above zero, such as "4", disables the bar so the user cannot
                    // rate again; "0" leaves it enabled. A rating that does not parse throws and
                    // ends the bind here.
                    if(Float.valueOf(order.rating)>0){
                        holder.ratingBar.setClickable(false);
                        holder.ratingBar.setEnabled(false);
                    }
                    holder.llOrderPhase.setVisibility(View.INVISIBLE);
                    holder.ivOrderPhase.setVisibility(View.GONE);
                    holder.tvReturnRequest.setVisibility(View.GONE);
                    // The bar value is set after enabling is decided; a rating of "3.5" shows
                    // three and a half stars if the bar's step size allows it.
                    holder.ratingBar.setRating(Float.valueOf(order.rating));
                    break;
                // The rejection banner is only raised when isBuyerVerified is "18"; for other
                // values the row keeps whatever stepper and banner state it already had, with only
                // the charge and rating widgets set.
                case "rejected":
                    holder.tvDeliveredCharges.setVisibility(View.VISIBLE);
                    holder.ratingBar.setVisibility(View.INVISIBLE);
                    holder.tvDeliveredChargesValue.setVisibility(View.VISIBLE);
                    holder.tvDeliveredBy.setVisibility(View.VISIBLE);
                    holder.tvDeliveredByValue.setVisibility(View.VISIBLE);
                    if (order.isBuyerVerified.equals("18")) {
                        Log.e("isBuyerVerified", "hvcjashd");
                        holder.rlRejected.setVisibility(View.VISIBLE);
                        holder.tvRejected.setText(context.getString(R.string.txt_rejected));
                        holder.llCompletedOrder.setVisibility(View.GONE);
                        holder.tvRejected.setTextColor(context.getResources().getColor(R.color.app_blue));
                        holder.llOrderPhase.setVisibility(View.GONE);
                        holder.ivOrderPhase.setVisibility(View.GONE);
                    }
                    holder.tvReturnRequest.setVisibility(View.GONE);
                    break;
                // Cancelled orders always show the banner, with the txt_cancelled_order text in
                // red, and hide the stepper.
                case "cancelled":
                    holder.rlRejected.setVisibility(View.VISIBLE);
                    holder.tvDeliveredCharges.setVisibility(View.VISIBLE);
                    holder.tvDeliveredChargesValue.setVisibility(View.VISIBLE);
                    holder.tvDeliveredBy.setVisibility(View.VISIBLE);
                    holder.tvDeliveredByValue.setVisibility(View.VISIBLE);
                    holder.llCompletedOrder.setVisibility(View.GONE);
                    holder.ratingBar.setVisibility(View.INVISIBLE);
                    holder.tvRejected.setText(context.getString(R.string.txt_cancelled_order));
                    // Red here contrasts with the app_blue used for the rejected and verification
                    // banners.
                    holder.tvRejected.setTextColor(Color.RED);
                    holder.llOrderPhase.setVisibility(View.GONE);
                    holder.ivOrderPhase.setVisibility(View.GONE);
                    holder.tvReturnRequest.setVisibility(View.GONE);
                    holder.ratingBar.setRating(Float.valueOf(order.rating));
                    break;
                // Only the "18" case changes the banner and stepper; the delivery-charge rows
                // follow isDelivery as in "pending".
                case "partially_accepted":
                    if (order.isBuyerVerified.equals("18")) {
                        holder.rlRejected.setVisibility(View.VISIBLE);
                        holder.tvRejected.setTextColor(context.getResources().getColor(R.color.app_blue));
                        holder.llOrderPhase.setVisibility(View.GONE);
                        holder.llCompletedOrder.setVisibility(View.GONE);
                        holder.ratingBar.setVisibility(View.INVISIBLE);
                        holder.ivOrderPhase.setVisibility(View.GONE);
                        holder.tvDeliveredBy.setVisibility(View.VISIBLE);
                        holder.tvDeliveredByValue.setVisibility(View.VISIBLE);
                    }
                    if (order.isDelivery.equals("1")) {
                        holder.tvDeliveredCharges.setVisibility(View.VISIBLE);
                        holder.tvDeliveredChargesValue.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvDeliveredCharges.setVisibility(View.GONE);
                        holder.tvDeliveredChargesValue.setVisibility(View.GONE);
                    }
                    break;
                // Return states replace the first stepper label with txt_accepted and a completed
                // icon, overwriting the dispatch wording set before the switch.
                case "return_request":
                    holder.tvDeliveredCharges.setVisibility(View.GONE);
                    holder.tvDeliveredChargesValue.setVisibility(View.GONE);
                    holder.tvDeliveredBy.setVisibility(View.GONE);
                    holder.tvDeliveredByValue.setVisibility(View.GONE);
                    holder.llCompletedOrder.setVisibility(View.INVISIBLE);
                    holder.tvReturnRequest.setVisibility(View.VISIBLE);
                    holder.llOrderPhase.setVisibility(View.VISIBLE);
                    // Written after the isDelivery labels above, so this text wins for return
                    // rows.
                    holder.tvDispatched.setText(context.getString(R.string.txt_accepted));
                    holder.ivDispatched.setImageResource(R.drawable.completed_icon);
                    holder.ivProcessing.setVisibility(View.VISIBLE);
                    holder.ivOrderPhase.setVisibility(View.VISIBLE);
                    holder.ratingBar.setVisibility(View.INVISIBLE);
                    if (order.isDelivery.equals("1")) {
                        holder.ivOrderPhase.setImageResource(R.drawable.steper_first);
                        holder.rlOnTheWay.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivOrderPhase.setImageResource(R.drawable.cl_steper_first);
                        holder.rlOnTheWay.setVisibility(View.GONE);
                    }
                    break;
                // The return banner is shown with fixed English text, and the stepper sits on the
                // second step.
                case "return_request_received":
                    holder.tvDeliveredBy.setVisibility(View.GONE);
                    holder.tvDeliveredByValue.setVisibility(View.GONE);
                    holder.llCompletedOrder.setVisibility(View.INVISIBLE);
                    holder.tvReturnRequest.setVisibility(View.VISIBLE);
                    holder.llOrderPhase.setVisibility(View.VISIBLE);
                    holder.tvDispatched.setText(context.getString(R.string.txt_accepted));
                    holder.ivDispatched.setImageResource(R.drawable.completed_icon);
                    holder.ivProcessing.setVisibility(View.VISIBLE);
                    holder.pbProcessing.setVisibility(View.GONE);
                    holder.ivOrderPhase.setVisibility(View.VISIBLE);
                    if (order.isDelivery.equals("1")) {
                        holder.ivOrderPhase.setImageResource(R.drawable.steper_second);
                        holder.rlOnTheWay.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivOrderPhase.setImageResource(R.drawable.cl_steper_second);
                        holder.rlOnTheWay.setVisibility(View.GONE);
                    }
                    holder.tvDeliveredCharges.setVisibility(View.GONE);
                    holder.tvDeliveredChargesValue.setVisibility(View.GONE);
                    holder.ratingBar.setVisibility(View.INVISIBLE);
                    // Literal text rather than a resource string; it overwrites whatever the
                    // banner held before.
                    holder.tvReturnRequest.setText("accept return order");
                    break;
                // Delivery returns use the fourth step image and collection returns the third
                // collection image, one step beyond "return_request_received".
                case "return_completed":
                    holder.tvDeliveredCharges.setVisibility(View.GONE);
                    holder.tvDeliveredChargesValue.setVisibility(View.GONE);
                    holder.tvDeliveredBy.setVisibility(View.GONE);
                    holder.tvDeliveredByValue.setVisibility(View.GONE);
                    holder.llCompletedOrder.setVisibility(View.INVISIBLE);
                    holder.tvReturnRequest.setVisibility(View.VISIBLE);
                    holder.llOrderPhase.setVisibility(View.VISIBLE);
                    holder.tvDispatched.setText(context.getString(R.string.txt_accepted));
                    holder.ivDispatched.setImageResource(R.drawable.completed_icon);
                    holder.ivProcessing.setVisibility(View.VISIBLE);
                    holder.pbProcessing.setVisibility(View.GONE);
                    holder.ratingBar.setVisibility(View.INVISIBLE);
                    holder.ivOrderPhase.setVisibility(View.VISIBLE);
                    if (order.isDelivery.equals("1")) {
                        // The drawable name is spelled steper_forth; it must stay as written to
                        // match the resource.
                        holder.ivOrderPhase.setImageResource(R.drawable.steper_forth);
                        holder.rlOnTheWay.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivOrderPhase.setImageResource(R.drawable.cl_steper_third);
                        holder.rlOnTheWay.setVisibility(View.GONE);
                    }
                    holder.tvReturnRequest.setText("complete return order");
                    break;
            }

            // Each widget is tagged with the row position it was bound for.
            holder.tvOrderPrice.setTag(position);
            holder.tvOrderNumber.setTag(position);
            holder.tvOrderPlacedTime.setTag(position);
            holder.tvStoreName.setTag(position);
            holder.tvDeliveredChargesValue.setTag(position);
            holder.tvDeliveredByValue.setTag(position);
            holder.tvProcessing.setTag(position);
            holder.ivProcessing.setTag(position);
            holder.pbProcessing.setTag(position);
            holder.ivDispatched.setTag(position);
            holder.tvDispatched.setTag(position);
            holder.tvCompleted.setTag(position);
            holder.ivCompleted.setTag(position);
            holder.ivOrderPhase.setTag(position);
            holder.llOrderPhase.setTag(position);
            holder.llCompletedOrder.setTag(position);
            holder.tvReturnRequest.setTag(position);
            holder.rlRejected.setTag(position);
            holder.tvShowDescription.setTag(position);
            holder.tvRejected.setTag(position);
            holder.tvDeliveredBy.setTag(position);
            holder.tvDeliveredCharges.setTag(position);
            holder.rlCompletedOrder.setTag(position);
            holder.rlOnTheWay.setTag(position);
            holder.rlBuyAgain.setTag(position);
            holder.rlReturn.setTag(position);
            holder.ratingBar.setTag(position);

            holder.tvPromoDiscount.setTag(position);
            holder.tvPromoDiscountValue.setTag(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds direct references to every widget of one order row, looked up once when the row is
     * created so binding does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Every one of these ids must exist in order_item_layout; a missing id leaves the field
         * null, and the first call on it during binding throws into editViews' catch.
         */
        public TextView tvOrderPrice, tvOrderNumber, tvOrderPlacedTime, tvStoreName, tvDeliveredChargesValue, tvDeliveredByValue, tvProcessing, tvDispatched, tvCompleted, tvReturnRequest, tvRejected, tvShowDescription, tvDeliveredBy, tvDeliveredCharges;
        public ImageView ivProcessing, ivDispatched, ivCompleted, ivOrderPhase;
        public LinearLayout llOrderPhase, llCompletedOrder;
        public ProgressBar pbProcessing;
        public RelativeLayout rlOrderRoot, rlCompletedOrder, rlOnTheWay, rlRejected, rlBuyAgain, rlReturn;
        public RatingBar ratingBar;
        /**
         * tvSeriveFeeValue keeps this spelling in both the field and the layout id; its displayed
         * text is also what the click handlers pass on as "serviceFee".
         */
        public TextView tvSeriveFeeValue,tvPromoDiscount,tvPromoDiscountValue;

        /**
         * Looks up each widget by id under the given row view; it does no binding, which happens
         * later in editViews.
         */
        public MyViewHolder(View view) {
            super(view);
            tvOrderPrice = view.findViewById(R.id.tvOrderPrice);
            tvOrderNumber = view.findViewById(R.id.tvOrderNumber);
            tvOrderPlacedTime = view.findViewById(R.id.tvOrderPlacedTime);
            tvStoreName = view.findViewById(R.id.tvStoreName);
            tvDeliveredChargesValue = view.findViewById(R.id.tvDeliveredChargesValue);
            tvDeliveredByValue = view.findViewById(R.id.tvDeliveredByValue);
            tvSeriveFeeValue = view.findViewById(R.id.tvSeriveFeeValue);
            tvProcessing = view.findViewById(R.id.tvProcessing);
            ivProcessing = view.findViewById(R.id.ivProcessing);
            pbProcessing = view.findViewById(R.id.pbProcessing);
            tvDispatched = view.findViewById(R.id.tvDispatched);
            ivDispatched = view.findViewById(R.id.ivDispatched);
            ivCompleted = view.findViewById(R.id.ivCompleted);
            rlOrderRoot = view.findViewById(R.id.rlOrderRoot);
            tvCompleted = view.findViewById(R.id.tvCompleted);
            ivOrderPhase = view.findViewById(R.id.ivOrderPhase);
            llOrderPhase = view.findViewById(R.id.llOrderPhase);
            llCompletedOrder = view.findViewById(R.id.llCompletedOrder);
            tvReturnRequest = view.findViewById(R.id.tvReturnRequest);
            rlRejected = view.findViewById(R.id.rlRejected);
            tvShowDescription = view.findViewById(R.id.tvShowDescription);
            tvRejected = view.findViewById(R.id.tvRejected);
            tvDeliveredBy = view.findViewById(R.id.tvDeliveredBy);
            tvDeliveredCharges = view.findViewById(R.id.tvDeliveredCharges);
            rlCompletedOrder = view.findViewById(R.id.rlCompletedOrder);
            rlOnTheWay = view.findViewById(R.id.rlOnTheWay);
            rlBuyAgain = view.findViewById(R.id.rlBuyAgain);
            rlReturn = view.findViewById(R.id.rlReturn);
            rlOrderRoot = view.findViewById(R.id.rlOrderRoot);
            // The field name differs from its layout id, rbratingorderlist.
            ratingBar = view.findViewById(R.id.rbratingorderlist);
            tvPromoDiscount = view.findViewById(R.id.tvPromoDiscount);
            tvPromoDiscountValue = view.findViewById(R.id.tvPromoDiscountValue);
        }
    }

    /**
     * Attaches all row listeners for the bound position. Each listener captures that position and
     * reads orderList again when it fires, so it acts on the current contents of the list at that
     * index.
     */
    private void setListenersOnWidgets(final MyViewHolder holder, final int position) {
        try {
            // Shows the description as plain text by converting its HTML markup; an empty
            // description shows "Not Available". The link is only visible when the description is
            // non-empty, which editViews decides.
            holder.tvShowDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = "Description";
                    // The HTML is converted before the length check, so the description must be
                    // non-null whenever this link can be tapped.
                    String message = Html.fromHtml(orderList.get(position).orderDescription).toString();
                    if (orderList.get(position).orderDescription.length() > 0) {
                        MessageDisplayer.defaultAlert(context, title, message, "OK", "", null, 0);
                    } else {
                        MessageDisplayer.defaultAlert(context, title, "Not Available", "OK", "", null, 0);
                    }
                }
            });
            // Opens the order details screen with the order's own status as the action, unlike the
            // root row handler, which remaps some statuses.
            holder.rlCompletedOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("place_order", orderList.get(position).placeOrder);
                    intent.putExtra("total_price",orderList.get(position).totalPrice);
                    intent.putExtra("order_action", orderList.get(position).orderStatus);
                    intent.putExtra("vendorId", orderList.get(position).vendorId);
                    // The fee passed on is the formatted on-screen text, including the txt_pound
                    // prefix, not the raw order field.
                    intent.putExtra("serviceFee",holder.tvSeriveFeeValue.getText().toString());
                    context.startActivity(intent);
                    Utils.openActivityAnimation(context);
                }
            });
            // Touching the delivery-charge value of a completed, unrated order opens the rating
            // dialog. The dialog is built when the finger lifts, so a press that is cancelled does
            // not open it.
            holder.tvDeliveredChargesValue.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only ACTION_UP is acted on; down and move events are still consumed by the
                    // return value below.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (orderList.get(position).orderStatus.equals("completed")) {
                            // The check is an exact string match: a rating of "0" opens the
                            // dialog, while "0.0" or null does not.
                            if (orderList.get(position).rating.equals("0")) {

                                try {
                                    // Inflates the rating dialog layout using the activity's
                                    // rlAddServiceRootlayout only for layout parameters
                                    // (attachToRoot is false); if the context is not an Activity
                                    // the cast throws and the catch below drops the dialog.
                                    LayoutInflater[] layoutInflater = new LayoutInflater[]{(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)};
                                    View dialogLayout = layoutInflater[0].inflate(R.layout.edit_product_detail_layout,
                                            (ViewGroup) ((Activity) context).findViewById(R.id.rlAddServiceRootlayout), false);
                                    final Button btnUpdate = dialogLayout.findViewById(R.id.btnUpdate);
                                    final RatingBar ratingBar_dialog = dialogLayout.findViewById(R.id.ratingbar_dialog);
                                    final EditText etcomment = dialogLayout.findViewById(R.id.etcomment);

                                    final Dialog dialog;
                                    // On KitKat and older the dialog uses CustomDialogTheme; newer
                                    // versions use the default dialog theme.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                        dialog = new Dialog(context, R.style.CustomDialogTheme);
                                    } else {
                                        dialog = new Dialog(context);
                                    }
                                    dialog.setContentView(dialogLayout);
                                    // The window is given a transparent background so the inflated
                                    // layout's own background and shape show through.
                                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.show();


                                    Log.d("rat", "" + holder.ratingBar.getRating());
                                    // Seeds the dialog with the row's current star value, so the
                                    // user starts from what the list shows.
                                    ratingBar_dialog.setRating(holder.ratingBar.getRating());

                                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            float rating = ratingBar_dialog.getRating();
                                            Log.e("rating = ", String.valueOf(rating));
                                            // Submission needs either a rating or a non-empty
                                            // comment; with zero stars and an empty box the user
                                            // gets a prompt and the dialog stays open.
                                            if (etcomment.getText().toString().equals("") && rating == 0) {
                                                String title = "Description";
                                                String message = "Please give rating or comment.";
                                                MessageDisplayer.defaultAlert(context, title, message, "OK", "", null, 0);
                                            } else {
                                                // The comment is trimmed here, after the emptiness
                                                // check, so a comment of only spaces passes the
                                                // check and is sent as an empty string when stars
                                                // are also set.
                                                submitUserRating(ratingBar_dialog.getRating(), etcomment.getText().toString().trim(), orderList.get(position).placeOrder);
                                                dialog.cancel();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                    // Returning true consumes every touch on this view, so touches on it do not
                    // fall through to the enclosing row's click handler.
                    return true;
                }
            });

            // The same rating dialog as the touch handler, opened when the rating bar itself is
            // clicked and the stored rating is exactly "0".
            holder.ratingBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rated orders have a disabled bar from editViews, and this check also blocks
                    // the dialog for them.
                    if (orderList.get(position).rating.equals("0")) {

                        try {
                            LayoutInflater[] layoutInflater = new LayoutInflater[]{(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)};
                            View dialogLayout = layoutInflater[0].inflate(R.layout.edit_product_detail_layout,
                                    (ViewGroup) ((Activity) context).findViewById(R.id.rlAddServiceRootlayout), false);
                            final Button btnUpdate = dialogLayout.findViewById(R.id.btnUpdate);
                            final RatingBar ratingBar_dialog = dialogLayout.findViewById(R.id.ratingbar_dialog);
                            final EditText etcomment = dialogLayout.findViewById(R.id.etcomment);

                            final Dialog dialog;
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                dialog = new Dialog(context, R.style.CustomDialogTheme);
                            } else {
                                dialog = new Dialog(context);
                            }
                            dialog.setContentView(dialogLayout);
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();


                            Log.d("rat", "" + holder.ratingBar.getRating());
                            ratingBar_dialog.setRating(holder.ratingBar.getRating());

                            btnUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    float rating = ratingBar_dialog.getRating();
                                    Log.e("rating = ", String.valueOf(rating));
                                    if (etcomment.getText().toString().equals("") && rating == 0) {
                                        String title = "Description";
                                        String message = "Please give rating or comment.";
                                        MessageDisplayer.defaultAlert(context, title, message, "OK", "", null, 0);
                                    } else {
                                        submitUserRating(ratingBar_dialog.getRating(), etcomment.getText().toString().trim(), orderList.get(position).placeOrder);
                                        dialog.cancel();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

            // Opens the rating dialog with the bar's new value preselected whenever the bar's
            // value changes. The from-user flag is not consulted, so a change made through
            // setRating on a later bind can also trigger it.
            holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                    // Only unrated orders, with the exact rating string "0", get the dialog.
                    if (orderList.get(position).rating.equals("0")) {
                        // Captured before the dialog is built so it can be shown as the dialog's
                        // starting value.
                        Float ratingss = ratingBar.getRating();

                        try {
                            LayoutInflater[] layoutInflater = new LayoutInflater[]{(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)};
                            View dialogLayout = layoutInflater[0].inflate(R.layout.edit_product_detail_layout,
                                    (ViewGroup) ((Activity) context).findViewById(R.id.rlAddServiceRootlayout), false);
                            final Button btnUpdate = dialogLayout.findViewById(R.id.btnUpdate);
                            final RatingBar ratingBar_dialog = dialogLayout.findViewById(R.id.ratingbar_dialog);
                            final EditText etcomment = dialogLayout.findViewById(R.id.etcomment);

                            final Dialog dialog;
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                dialog = new Dialog(context, R.style.CustomDialogTheme);
                            } else {
                                dialog = new Dialog(context);
                            }
                            dialog.setContentView(dialogLayout);
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();


                            Log.d("rat", "" + ratingss);
                            // The dialog starts from the value the user just picked, for example 4
                            // stars if the user dragged to four.
                            ratingBar_dialog.setRating(ratingss);

                            btnUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // This path submits whatever the dialog holds without the
                                    // rating-or-comment check the other two dialogs use, so zero
                                    // stars with no comment is sent as it stands.
                                    submitUserRating(ratingBar_dialog.getRating(), etcomment.getText().toString().trim(), orderList.get(position).placeOrder);
                                    dialog.cancel();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Sends the fixed action "buy_again" rather than the order's status, with the same
            // order details as the other navigations.
            holder.rlBuyAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("place_order", orderList.get(position).placeOrder);
                    intent.putExtra("order_action", "buy_again");
                    intent.putExtra("total_price",orderList.get(position).totalPrice);
                    intent.putExtra("vendorId", orderList.get(position).vendorId);
                    intent.putExtra("serviceFee",holder.tvSeriveFeeValue.getText().toString());
                    context.startActivity(intent);
                    Utils.openActivityAnimation(context);
                }
            });
            // Sends the fixed action "return" for this order.
            holder.rlReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("place_order", orderList.get(position).placeOrder);
                    intent.putExtra("total_price",orderList.get(position).totalPrice);
                    intent.putExtra("order_action", "return");
                    intent.putExtra("vendorId", orderList.get(position).vendorId);
                    intent.putExtra("serviceFee",holder.tvSeriveFeeValue.getText().toString());
                    context.startActivity(intent);
                    Utils.openActivityAnimation(context);
                }
            });

            // Tapping the row body opens the details screen with an action derived from status and
            // isBuyerVerified.
            holder.rlOrderRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("place_order", orderList.get(position).placeOrder);
                    intent.putExtra("total_price",orderList.get(position).totalPrice);
                    intent.putExtra("vendorId", orderList.get(position).vendorId);
                    // For example "pending" with "18" gives "verify", "completed" gives
                    // "complete", "partially_accepted" with "18" gives "verify", and "pending"
                    // with "19" falls through to the status itself, "pending".
                    if (orderList.get(position).orderStatus.equals("pending") && orderList.get(position).isBuyerVerified.equals("18")) {
                        intent.putExtra("order_action", "verify");
                    } else if (orderList.get(position).orderStatus.equals("completed")) {
                        intent.putExtra("order_action", "complete");
                    } else if (orderList.get(position).orderStatus.equals("partially_accepted") && orderList.get(position).isBuyerVerified.equals("18")) {
                        intent.putExtra("order_action", "verify");
                    } else if(orderList.get(position).orderStatus.equals("return_completed") && orderList.get(position).isBuyerVerified.equals("19")){
                        intent.putExtra("order_action", "return_completed");
                    }else {
                        intent.putExtra("order_action", orderList.get(position).orderStatus);
                    }
                    // As with the other handlers, the fee extra is the displayed text, including
                    // the txt_pound prefix.
                    intent.putExtra("serviceFee",holder.tvSeriveFeeValue.getText().toString());
                    context.startActivity(intent);
                    Utils.openActivityAnimation(context);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the rating and comment for one order and reports the outcome in an alert. The request
     * is asynchronous; the list row is not updated here, so after a successful post it keeps its
     * old rating until the data is reloaded and rebound.
     */
    private void submitUserRating(Float rating, String comment, String placeOrder) {
        try {

            // With no network, no request is built and only the "No Internet" alert is shown.
            if (Utils.isNetworkAvailable(context)) {
                // The progress dialog stays up until one of the Retrofit callbacks dismisses it.
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");
                // Create REST call
                ApiInterface apiService =
                        ApiClientConnection.getInstance().createService();
                User userCredentials = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                // The buyer id falls back to "0" when there are no stored credentials or the id is
                // empty. The rating is sent as String.valueOf on a Float, so 4 stars is sent as
                // "4.0".
                Call<ServerResult> call = apiService.submitReview(userCredentials != null && userCredentials.buyerId != null && userCredentials.buyerId.length() > 0 ? userCredentials.buyerId : "0", userCredentials.authorizedId, placeOrder, String.valueOf(rating), comment);
                // Retrofit delivers these callbacks on the main thread on Android, which lets them
                // dismiss dialogs and show alerts directly.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call,
                                           Response<ServerResult> response) {
                        // Dismissed first, so the spinner goes away even if parsing the reply
                        // throws below.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            // Only 2xx replies are parsed; a 2xx reply with no body makes the
                            // metadata access throw into the catch, which also leaves the user
                            // without an alert.
                            if (response.isSuccessful()) {
                                // Success
                                ServerResult serverResult = response.body();
                                Utils.printLogs("DeviceShareDialogFragment", "onResponse : Success : -- " + serverResult);

                                // Both status fields are compared as strings; a reply is a success
                                // only when status and authorizedStatus are both "1".
                                Metadata metaData = serverResult.metadata;

                                if (metaData.status.equals("1") && metaData.authorizedStatus.equals("1")) {
                                    String message = "Thanks for your comment!";
                                    String negative = "OK";
                                    String title = "Message";
                                    // Passing the context as DialogCallback with
                                    // DIALOG_RATING_SUBMITTED lets the host activity react once
                                    // the user closes the thanks alert; a context that is not a
                                    // DialogCallback makes the cast throw into the catch, so no
                                    // alert appears.
                                    MessageDisplayer.defaultAlert(context, title, message, negative, "", (DialogCallback) context, PopUpMessages.DIALOG_RATING_SUBMITTED);
                                } else if (metaData.authorizedStatus.equals("0")) {
                                    // Do nothing.
                                } else if (metaData.authorizedStatus.equals("2")) {
                                    // An authorizedStatus of "2" shows the server's popUpText with
                                    // the session-expired dialog id, handing the follow-up to the
                                    // host's DialogCallback.
                                    MessageDisplayer.defaultAlert(context, "Message", metaData.popUpText, "OK", "", (DialogCallback) context, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metaData.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metaData.popUpText, "OK", "", (DialogCallback) context, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    // Any other combination, for example status "0" with
                                    // authorizedStatus "1", shows the server's popUpText with no
                                    // callback.
                                    MessageDisplayer.defaultAlert(context, "Message", metaData.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                // Non-2xx replies get a generic retry message; the server's error
                                // body is not shown to the user.
                                Utils.printLogs("DeviceShareDialogFragment", "onResponse : Failure : -- " + response.body());
                                String message = "Something went wrong. Please try again.";
                                MessageDisplayer.defaultAlert(context, "Message", message, "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils.printLogs("DeviceShareDialogFragment", "onFailure : -- " + t.getCause());
                        String message = "Something went wrong. Please try again.";
                        MessageDisplayer.defaultAlert(context, "Message", message, "OK", "", null, 0);
                    }
                });
            } else {
                // Shown instead of sending the request, so the rating is not queued for a later
                // retry.
                String message = "Unable to connect to the Internet. Please try again.";
                String negative = "OK";
                String title = "No Internet";
                MessageDisplayer.defaultAlert(context, title, message, negative, "", null, 0);
            }
        } catch (Exception e) {
            // Exceptions raised while building or sending the request are printed here; if one is
            // thrown after the progress dialog has appeared, that dialog is not dismissed by this
            // method.
            e.printStackTrace();
        }

    }
}
