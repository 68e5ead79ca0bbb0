/*
 * Shows a list of stores as RecyclerView cards and lets the user open a store, mark it as a
 * favourite or search stores by name. Rows are bound from datastoreList (StoreModelClass), which
 * the filter may swap for a subset. storeList (Store) is searched by vendor id to find the Store
 * that goes to the details screen and to keep its favourite flag in step. Opening a store can
 * first show a welcome dialog. It then writes the store's payment and fee settings to shared
 * preferences and starts StoreDetailsActivity. A favourite toggle needs stored credentials and a
 * Retrofit call, and on success it updates both lists and redraws.
 */
package com.dorvetix.controller.home;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.comix.rounded.RoundedCornerImageView;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.mybasket.CheckoutAddressActivity;
import com.dorvetix.controller.store.StoreDetailsActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.Store;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreAdapters extends RecyclerView.Adapter<StoreAdapters.ViewHolder> implements
        CompoundButton.OnCheckedChangeListener, DialogCallback,Filterable {

    private final String TAG = this.getClass().getSimpleName();
    public ViewHolder holder = null;
    private ArrayList<Store> storeList = null;
    public static int flag;
    private Context context;
    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    private LayoutInflater mLayoutInflater;
    /**
     * When true, the rows leave out the delivery charge, minimum order and distance blocks, and
     * show only the other store details.
     */
    private boolean isFromFavourite;
    /**
     * May be null, in which case publishResults makes no HomeActivity callbacks after a search.
     */
    private RelativeLayout rlNoStoreFound;
    Button activity;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * Snapshot of datastoreList, taken the first time performFiltering runs. Every later search
     * scans this snapshot, so clearing the query brings back the full list. The filtered lists
     * hold the same objects, so a favourite change made on a filtered row also shows in the
     * snapshot.
     */
    private ArrayList<StoreModelClass> mOriginalValues;
    /**
     * The list every position in this adapter indexes. After a search it is the filtered subset,
     * not the list passed to the constructor.
     */
    private ArrayList<StoreModelClass> datastoreList;

    /**
     * Keeps references to the caller's lists rather than copies. It also opens the "dorvetix"
     * preferences that onBindViewHolder's click handler writes to.
     */
    public StoreAdapters(Context context,ArrayList<StoreModelClass> datastoreList,boolean isFromFavourite, RelativeLayout rlNoStoreFound, ArrayList<Store> storeList,Button activity) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.storeList = storeList;
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = Utils.getDisplayImageOptions();
        this.isFromFavourite = isFromFavourite;
        this.rlNoStoreFound = rlNoStoreFound;
        this.context=context;
        this.activity=activity;
        this.datastoreList=datastoreList;
        // Values saved under "dorvetix" are written when a store is opened, for use by later
        // screens.
        sp = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    @Override
    public StoreAdapters.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching here
        // would add it twice.
        View view = mLayoutInflater.inflate(R.layout.store_listing_new_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreAdapters.ViewHolder holder, final int position) {
        Typeface type = Typeface.createFromAsset(context.getAssets(),"Comfortaa-Bold.ttf");
        holder.tvStoreName.setTypeface(type);
        Log.e("onBindViewHolder - ",storeList.get(position).isOpen);
        // Picasso loads the image asynchronously, so the view can still show an earlier image for
        // a moment.
        Picasso.get().load(datastoreList.get(position).getStoreImage()).into(holder.ivStoreImage);
        holder.tvStoreName.setText(datastoreList.get(position).getTradingName());

        // An empty per-mile charge is shown as "£0.00". Any other value is shown exactly as the
        // server sent it.
        if (datastoreList.get(position).getDeliveryChargesValuePerMile().equals("")) {
            holder.tvDeliveryChargesValuePerMile.setText("£0.00");
        } else {
            holder.tvDeliveryChargesValuePerMile.setText(datastoreList.get(position).getDeliveryChargesValuePerMile());
        }
        // Service fee display: an empty type shows "£0.00" and type "price" shows the fee
        // unchanged. Any other non-empty type adds a percent sign, so fee "2.5" shows as "2.5%".
        if (datastoreList.get(position).getMerchantServiceFeeType().equals("")) {
            holder.tvServiceChargesValue.setText("£0.00");
        } else {
            if (datastoreList.get(position).getMerchantServiceFeeType().equals("price")) {
                holder.tvServiceChargesValue.setText(datastoreList.get(position).getMerchantServiceFee());
            } else {
                holder.tvServiceChargesValue.setText(datastoreList.get(position).getMerchantServiceFee() + "%");
            }
        }

        holder.tvDelivery.setText(datastoreList.get(position).getDeliveryTiming());

        holder.tvCollection.setText(datastoreList.get(position).getCollectionTime());

        // Only the exact string "0" hides the rating; an empty rating still shows the block with
        // blank text.
        if (datastoreList.get(position).getRating().equals("0")) {
            holder.rlRating.setVisibility(View.GONE);
        } else {
            holder.rlRating.setVisibility(View.VISIBLE);
            holder.tvRating.setText(datastoreList.get(position).getRating());
        }

        if (isFromFavourite) {
            holder.tvDeliveryCharges.setVisibility(View.GONE);
            holder.tvDeliveryChargesValue.setVisibility(View.GONE);
        } else {
            // Only the exact string "0" becomes "£0.00"; a value such as "0.00" is shown as sent.
            if (datastoreList.get(position).getDeliveryCharges().equals("0")) {
                holder.tvDeliveryChargesValue.setText("£0.00");
            } else {
                holder.tvDeliveryChargesValue.setText(datastoreList.get(position).getDeliveryCharges());
            }
            holder.tvDeliveryCharges.setVisibility(View.VISIBLE);
            holder.tvDeliveryChargesValue.setVisibility(View.VISIBLE);
        }
        // Every "£" is stripped so the value can be compared with "0" and prefixed with exactly
        // one "£". For example "£10" becomes "10" and is shown as "£10", while "£0" becomes "0"
        // and hides the block.
        String minOrderPrice = datastoreList.get(position).getMinOrderPrice();
        if (minOrderPrice.contains("£")) {
            minOrderPrice = minOrderPrice.replace("£", "");
        }

        if (minOrderPrice.contains("££")) {
            minOrderPrice = minOrderPrice.replace("££", "");
        }


        // In favourites mode the minimum order is always hidden. Otherwise it is hidden only when
        // the stripped value is "0".
        if (isFromFavourite) {
            holder.rlMinOrder.setVisibility(View.GONE);
        } else {

            holder.rlMinOrder.setVisibility(View.VISIBLE);
            if (minOrderPrice.equals("0")) {
                holder.rlMinOrder.setVisibility(View.GONE);
            } else {
                holder.rlMinOrder.setVisibility(View.VISIBLE);
                holder.tvMinOrderValue.setText("£" + minOrderPrice);
            }

            // Distance is shown with the miles suffix only when it is non-null and non-empty;
            // otherwise its block is hidden.
            if (datastoreList.get(position).getDistance() != null && datastoreList.get(position).getDistance().length() > 0) {
                holder.rlDistance.setVisibility(View.VISIBLE);
                holder.tvDistance.setText(datastoreList.get(position).getDistance() + context.getString(R.string.txt_miles));
            } else {
                holder.rlDistance.setVisibility(View.GONE);
            }
        }

        // The click handler captures the position from this bind and reads datastoreList at click
        // time. notifyDataSetChanged rebinds the rows, so the position stays current after a
        // filter or a favourite update.
        holder.rlStoreRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The welcome dialog appears only when the flag is "1" and the message is
                // non-empty. In that case the store opens from the dialog's CONTINUE button; in
                // every other case it opens at once through the else branch.
                if(!datastoreList.get(position).getWelcomeMessageFlag().equals("") && !datastoreList.get(position).getWelcomeMessage().equals("")
                        && datastoreList.get(position).getWelcomeMessageFlag().equals("1")) {
                    new CFAlertDialog.Builder(context)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                            .setTitle(context.getString(R.string.app_name))
                            .setTextColor(context.getResources().getColor(R.color.app_blue))
                            .setIcon(R.drawable.basket_bucket_orange_icon)
                            .setMessage(datastoreList.get(position).getWelcomeMessage())
                            .addButton("CONTINUE", context.getColor(R.color.white), context.getColor(R.color.app_blue), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.CENTER, (dialog, which) -> {
                                // The network check runs when CONTINUE is pressed, and the dialog
                                // is dismissed whether or not the store opened.
                                if (Utils.isNetworkAvailable(context)) {
                                    Intent intent = new Intent(context, StoreDetailsActivity.class);

                                    intent.putExtra("vendor_id", datastoreList.get(position).getVendorId());

                                    // Finds the Store whose vendorId matches this row. If none
                                    // matches, obj stays null: the intent extra is null and Gson
                                    // writes the string "null" to preferences.
                                    Store obj = null;
                                    for (int i = 0; i < storeList.size(); i++) {
                                        if (datastoreList.get(position).getVendorId().equals(storeList.get(i).vendorId)) {
                                            obj = storeList.get(i);
                                            break;
                                        }
                                    }
                                    intent.putExtra("store_info", obj);
                                    // Static field, so the store name stays shared through that
                                    // activity class until another store is opened.
                                    CheckoutAddressActivity.str_store_name = datastoreList.get(position).getTradingName();
                                    // Each key gets its own editor and apply. apply updates the
                                    // in-memory preferences at once, so the next activity can read
                                    // these values even before the disk write ends.
                                    sp.edit().putString("vendor_id", datastoreList.get(position).getVendorId()).apply();
                                    Gson gson = new Gson();
                                    String json = gson.toJson(obj);
                                    sp.edit().putString("store_info", json).apply();
                                    sp.edit().putString("api_key", datastoreList.get(position).getMerchantApiKey()).apply();
                                    sp.edit().putString("merchant_id", datastoreList.get(position).getMerchantPaymentID()).apply();
                                    sp.edit().putString("skin_id", datastoreList.get(position).getMerchantSkinID()).apply();
                                    sp.edit().putString("service_fee", datastoreList.get(position).getMerchantServiceFee()).apply();
                                    sp.edit().putString("service_fee_type", datastoreList.get(position).getMerchantServiceFeeType()).apply();
                                    sp.edit().putString("payment_method_type", datastoreList.get(position).getPaymentMethodType()).apply();
                                    context.startActivity(intent);
                                    Utils.openActivityAnimation(context);
                            } else {
                                    MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                                }
                                dialog.dismiss();
                            })
                            .show();
                } else {
                    // Same steps as the CONTINUE handler above, run directly because no welcome
                    // message is to be shown.
                    if (Utils.isNetworkAvailable(context)) {
                        Intent intent = new Intent(context, StoreDetailsActivity.class);
                        intent.putExtra("vendor_id", datastoreList.get(position).getVendorId());

                        Store obj = null;
                        for (int i = 0; i < storeList.size(); i++) {
                            if (datastoreList.get(position).getVendorId().equals(storeList.get(i).vendorId)) {
                                obj = storeList.get(i);
                                break;
                            }
                        }
                        intent.putExtra("store_info", obj);
                        CheckoutAddressActivity.str_store_name = datastoreList.get(position).getTradingName();
                        sp.edit().putString("vendor_id", datastoreList.get(position).getVendorId()).apply();
                        Gson gson = new Gson();
                        String json = gson.toJson(obj);
                        sp.edit().putString("store_info", json).apply();
                        sp.edit().putString("api_key", datastoreList.get(position).getMerchantApiKey()).apply();
                        sp.edit().putString("merchant_id", datastoreList.get(position).getMerchantPaymentID()).apply();
                        sp.edit().putString("skin_id", datastoreList.get(position).getMerchantSkinID()).apply();
                        sp.edit().putString("service_fee", datastoreList.get(position).getMerchantServiceFee()).apply();
                        sp.edit().putString("service_fee_type", datastoreList.get(position).getMerchantServiceFeeType()).apply();
                        sp.edit().putString("payment_method_type", datastoreList.get(position).getPaymentMethodType()).apply();

                        context.startActivity(intent);
                        Utils.openActivityAnimation(context);
                    } else {
                        MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                    }
                }
            }
        });

        // A value other than "1" or "0" leaves the icon background as it was.
        if (datastoreList.get(position).getIsFavourite().equals("1")) {
            holder.cbFavouriteIconImage.setBackgroundResource(R.drawable.fav_icon);
        } else if (datastoreList.get(position).getIsFavourite().equals("0")){
            holder.cbFavouriteIconImage.setBackgroundResource(R.drawable.favourite_icon_deselect);
        }

        holder.cbFavouriteIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no stored credentials, a login prompt is shown. Its answer comes back to
                // onDialogButtonClick with request code DIALOG_LOGIN_NEEDED.
                if (SharedPreferencesManager.getCredentialsFromSharedPreferences(context) == null) {
                    MessageDisplayer.defaultAlert(context, "Message", "You have to login first. Do you want to login?", "Yes", "No", StoreAdapters.this, PopUpMessages.DIALOG_LOGIN_NEEDED);
                } else {
                    // Asks the server for the opposite of the row's current state. The row only
                    // changes once the server confirms.
                    if (datastoreList.get(position).getIsFavourite().equals("1")) {
                        setFavouriteStatus("0", position);
                    } else {
                        setFavouriteStatus("1", position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Because every position is its own view type, RecyclerView reuses a row view only for the
        // same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return datastoreList.size();
    }

    @Override
    public int getItemCount() {
        return datastoreList.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Handles answers from alerts raised by this adapter, chosen by the request code passed to
     * defaultAlert.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonText, int requestCode) {
        switch (requestCode) {
            // On session expiry it clears the stored user data and preferences, cancels all
            // notifications and goes to sign-in. Any exception is logged and dropped.
            case PopUpMessages.DIALOG_SESSION_EXPIRED: {
                try {
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancelAll();
                    Utils.moveToNextActivity(context, SignInActivity.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case PopUpMessages.DIALOG_LOGIN_NEEDED: {
                try {
                    // Matches on the button labels, so these strings must stay the same as the
                    // "Yes"/"No" labels passed in the favourite click handler.
                    if (buttonText.equals("Yes")) {
                        Utils.moveToNextActivity(context, SignInActivity.class, true);
                    } else if (buttonText.equals("No")) {
                        dialog.cancel();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            default:
                break;
        }
    }

    private void setTag(View convertView) {
        try {
            convertView.setTag(holder);
            convertView.setTag(R.id.ivStoreImage, holder.ivStoreImage);
            convertView.setTag(R.id.tvStoreName, holder.tvStoreName);
            convertView.setTag(R.id.tvDelivery, holder.tvDelivery);
            convertView.setTag(R.id.tvCollection, holder.tvCollection);
            convertView.setTag(R.id.tvRating, holder.tvRating);
            convertView.setTag(R.id.rlRating, holder.rlRating);
            convertView.setTag(R.id.tvMinOrderValue, holder.tvMinOrderValue);
            convertView.setTag(R.id.tvDeliveryCharges, holder.tvDeliveryCharges);
            convertView.setTag(R.id.tvDeliveryChargesValue, holder.tvDeliveryChargesValue);
            convertView.setTag(R.id.rlMinOrder, holder.rlMinOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the favourite change for the row at position and shows a progress dialog until the
     * reply comes. Local state changes only when the server reports success. Without a network
     * connection it shows an alert and sends nothing.
     */
    private void setFavouriteStatus(final String statusValue, final int position) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                // If context is not an Activity, the cast throws. The outer catch then swallows it
                // and no request is sent.
                Utils.hideSoftKeyboard((Activity) context);
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User userDetails = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                // position refers to the (possibly filtered) datastoreList, so take the vendor id from there
                final String vendorId = datastoreList.get(position).getVendorId();
                // The buyer id falls back to "0" when it is missing or empty.
                Call<ServerResult> call = apiInterface.setFavouriteStore(
                        (userDetails != null && userDetails.buyerId != null && userDetails.buyerId.length() > 0) ? userDetails.buyerId : "0",
                        userDetails.authorizedId,
                        vendorId,
                        statusValue);
                // The call runs asynchronously, and Retrofit delivers its callbacks on the Android
                // main thread, so they can touch views and show toasts directly.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // The progress dialog is dismissed first in both callbacks, so it closes
                        // even when the reply cannot be handled.
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                Log.e(TAG, "BUYER_SET_FAVOURITE_STORE" + metadata.status);
                                // Success needs both status "1" and authorizedStatus "1". The
                                // matching Store in storeList and the row object are then updated,
                                // and notifyDataSetChanged redraws the icons.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    for (int i = 0; i < storeList.size(); i++) {
                                        if (vendorId.equals(storeList.get(i).vendorId)) {
                                            storeList.get(i).isFavourite = statusValue;
                                            break;
                                        }
                                    }
                                    if (statusValue.equals("1")) {
                                        Toast.makeText(context, "Added in Favourite", Toast.LENGTH_SHORT).show();
                                        datastoreList.get(position).setIsFavourite("1");
                                    } else {
                                        Toast.makeText(context, "Removed from Favourite", Toast.LENGTH_SHORT).show();
                                        datastoreList.get(position).setIsFavourite("0");
                                        datastoreList.get(position).setIsFavourite("0");
                                    }
                                    notifyDataSetChanged();
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", StoreAdapters.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", StoreAdapters.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // When the query is empty, results.values is the snapshot list itself, so
                // datastoreList and mOriginalValues become the same object.
                datastoreList = (ArrayList<StoreModelClass>) results.values; // has the filtered values
                notifyDataSetChanged();
                Log.e("Data_search - ","Demo");
                Log.e("Data_search - ","Demo"+datastoreList.size());
                // If context is a HomeActivity, a non-empty result calls its setData and an empty
                // one calls its setOnClick. Otherwise only the list is redrawn.
                if (rlNoStoreFound != null) {
                    if (datastoreList != null && datastoreList.size() != 0) {
                        rlNoStoreFound.setVisibility(View.GONE);
                        Log.e("Data_search - ","rlNoStoreFound");
                        if(context instanceof HomeActivity){
                            ((HomeActivity)context).setData();
                        }
                        notifyDataSetChanged();
                    } else if (datastoreList != null) {
                        datastoreList.size();
                        if(context instanceof HomeActivity){
                            ((HomeActivity)context).setOnClick();
                        }
                    }
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<StoreModelClass> FilteredArrList = new ArrayList<StoreModelClass>();

                // The snapshot is taken only once. Later searches therefore ignore any list the
                // caller passes in or changes after the first search.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<StoreModelClass>(datastoreList); // saves the original data in mOriginalValues
                }
                Log.e("Data_search - ","constraint-"+constraint);
                /********
                 *
                 *  If constraint(CharSequence that is received) is null or empty returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Lower-cases the query with the default locale so the match ignores case.
                    constraint = constraint.toString().toLowerCase();
                    Log.e("Data_search - ","toLowerCase-"+constraint);
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String data = mOriginalValues.get(i).getTradingName();
                        // A name matches if it contains the query anywhere. For example "PIZ"
                        // becomes "piz" and matches "Best Pizza" as well as a name starting with
                        // it.
                        if (data.toLowerCase().startsWith(constraint.toString()) || data.toLowerCase().contains(constraint)) {
                            Log.e("Data_search - ","In-"+data.toLowerCase());
                            Log.e("Data_search - ","In-"+constraint);

                            FilteredArrList.add(mOriginalValues.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }

    /**
     * Looks up each row's child views once, when the row view is inflated, so binding does not
     * search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView cbFavouriteIconImage;
        public CardView rlStoreRoot;
        public TextView tvStoreName;
        public TextView tvDistance;
        public TextView tvDelivery;
        public TextView tvCollection;
        public TextView tvMinOrderValue;
        public TextView tvDeliveryCharges;
        public TextView tvDeliveryChargesValue;
        public TextView tvRating;
        public TextView tvServiceChargesValue;
        public TextView tvDeliveryChargesValuePerMile;
        public RelativeLayout rlDistance;
        public RelativeLayout rlMinOrder;
        public RelativeLayout rlRating;
        public RoundedCornerImageView ivStoreImage;

        public ViewHolder(View view){
            super(view);
            ivStoreImage = (RoundedCornerImageView) view.findViewById(R.id.ivStoreImage);
            cbFavouriteIconImage = (ImageView) view.findViewById(R.id.cbFavouriteIconImage);
            tvStoreName = (TextView) view.findViewById(R.id.tvStoreName);
            rlStoreRoot = (CardView) view.findViewById(R.id.rlStoreRoot);
            rlDistance = (RelativeLayout) view.findViewById(R.id.rlDistance);
            tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            tvDelivery = (TextView) view.findViewById(R.id.tvDelivery);
            tvCollection = (TextView) view.findViewById(R.id.tvCollection);
            rlRating = (RelativeLayout) view.findViewById(R.id.rlRating);
            tvMinOrderValue = (TextView) view.findViewById(R.id.tvMinOrderValue);
            tvDeliveryCharges = (TextView) view.findViewById(R.id.tvDeliveryCharges);
            tvRating = (TextView) view.findViewById(R.id.tvRating);
            tvDeliveryChargesValue = (TextView) view.findViewById(R.id.tvDeliveryChargesValue);
            rlMinOrder = (RelativeLayout) view.findViewById(R.id.rlMinOrder);
            tvServiceChargesValue = (TextView) view.findViewById(R.id.tvServiceChargesValue);
            tvDeliveryChargesValuePerMile = (TextView) view.findViewById(R.id.tvDeliveryChargesValuePerMile);
        }
    }

}
