/*
 * Shows a list of stores as rows and handles the two actions a row offers: opening an open store
 * and toggling it as a favourite. getView builds each row through a fixed chain: it inflates the
 * layout, creates a ViewHolder, binds the widgets, tags the row, fills it from the Store and
 * attaches listeners. The holder field is shared by these helpers and replaced on every getView
 * call, so they only work in that order. A tap on a row saves the vendor id to preferences, sets a
 * static store name and starts the details screen. A favourite toggle sends a Retrofit request and
 * updates the Store when the server accepts it. Dialogs raised along the way report back through
 * onDialogButtonClick, which either clears the session or sends the user to sign-in.
 */
package com.dorvetix.controller.home;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.ImageHelper;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreListAdapter extends BaseAdapter implements DialogCallback
{
    private final String TAG=getClass().getSimpleName();
    /**
     * Reassigned on every getView call; setWidgetReferences, setTag and setListenersOnWidgets read
     * this field rather than taking the holder as a parameter.
     */
    public ViewHolder holder=null;
    private ArrayList<Store> storeList=null,mOriginalValues;
    private Context context=null;
    private DisplayImageOptions displayImageOptions=null;
    private ImageLoader imageLoader=null;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * When true, the delivery charge, minimum order and distance widgets are hidden in every row.
     */
    private boolean isFromFavourite;
    private RelativeLayout rlNoStoreFound;

    /**
     * The caller's list is kept by reference, so later changes to it show up on the next getCount
     * or getView. Favourite changes written into its Store objects are also visible to the caller.
     */
    StoreListAdapter(Context context,ArrayList<Store> storeList,boolean isFromFavourite,RelativeLayout rlNoStoreFound) {
        this.context=context;
        this.storeList=storeList;
        this.imageLoader=ImageLoader.getInstance();
        this.displayImageOptions= Utils.getDisplayImageOptions();
        this.isFromFavourite=isFromFavourite;
        this.mOriginalValues=storeList;
        this.rlNoStoreFound=rlNoStoreFound;
        // The same "dorvetix" preferences file receives vendor_id when a row is tapped.
        sp=context.getSharedPreferences("dorvetix",Context.MODE_PRIVATE);
        editor=sp.edit();
        editor.apply();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of throwing.
        if(storeList!=null) {
            return storeList.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; a position outside the list still throws from ArrayList.get.
        if(storeList!=null) {
            return storeList.get(position);
        }else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes order or
        // size.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each row gets its own view type, one per store, so a recycled view is only offered back
        // for the same position. The count moves with the list size, but never drops below one.
        return Math.max(1,getCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater mInflater;
        try
        {
            // If the inflater cannot be obtained, the incoming convertView is handed back
            // unchanged, and it may be null.
            mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        catch(Exception e) {
            e.printStackTrace();
            return convertView;
        }
        // A fresh row view is inflated on every call; recycled views are not reused
        try
        {
            // The holder is cleared before inflating; if inflation throws, null is returned for
            // this row.
            this.holder=null;
            convertView=mInflater.inflate(R.layout.store_list_item,null);
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        try
        {
            // The new holder must exist before the next four calls, which all read it through the
            // field.
            holder=new ViewHolder();
            setWidgetReferences(convertView);
            setTag(convertView);
            // Data is bound before listeners are attached, so the setChecked call made during
            // binding cannot fire the favourite listener and send a request.
            editViews(holder,position);
            setListenersOnWidgets(position);
            // Fonts are replaced last, so every TextView in the freshly filled tree gets the
            // typeface. An exception in any earlier step is swallowed and the partly filled row is
            // still returned.
            FontChangeCrawler fontChanger=new FontChangeCrawler(context.getAssets(),"Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup)convertView);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Holds the widgets of one inflated store_list_item row; a new instance is made for each
     * getView call.
     */
    public class ViewHolder
    {
        public ImageView ivStoreImage,ivOpenClose;
        public TextView tvStoreName,tvDelivery,tvCollection,tvRating,tvMinOrderValue,
                tvDeliveryCharges,tvDeliveryChargesValue,tvFeatured,tvDistance;
        public RelativeLayout rlStoreRoot,rlRating,rlMinOrder,rlDistance;
        public CheckBox cbFavouriteIcon;
    }


    private void setWidgetReferences(View convertView)
    {
        try
        {
            holder.ivStoreImage=(ImageView)convertView.findViewById(R.id.ivStoreImage);
            holder.tvStoreName=(TextView)convertView.findViewById(R.id.tvStoreName);
            holder.tvDelivery=(TextView)convertView.findViewById(R.id.tvDelivery);
            holder.tvCollection=(TextView)convertView.findViewById(R.id.tvCollection);
            holder.tvRating=(TextView)convertView.findViewById(R.id.tvRating);
            holder.cbFavouriteIcon=(CheckBox)convertView.findViewById(R.id.cbFavouriteIcon);
            holder.rlStoreRoot=(RelativeLayout)convertView.findViewById(R.id.rlStoreRoot);
            holder.rlRating=(RelativeLayout)convertView.findViewById(R.id.rlRating);
            holder.tvMinOrderValue=(TextView)convertView.findViewById(R.id.tvMinOrderValue);
            holder.tvDeliveryCharges=(TextView)convertView.findViewById(R.id.tvDeliveryCharges);
            holder.tvDeliveryChargesValue=(TextView)convertView.findViewById(R.id.tvDeliveryChargesValue);
            holder.rlMinOrder=(RelativeLayout)convertView.findViewById(R.id.rlMinOrder);
            holder.tvFeatured=(TextView)convertView.findViewById(R.id.tvFeatured);
            holder.tvDistance=(TextView)convertView.findViewById(R.id.tvDistance);
            holder.rlDistance=(RelativeLayout)convertView.findViewById(R.id.rlDistance);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Besides the holder as the default tag, each widget is stored under its own view id, so code
     * holding the row can reach a widget without another findViewById.
     */
    private void setTag(View view) {
        try {
            view.setTag(holder);
            view.setTag(R.id.ivStoreImage,holder.ivStoreImage);
            view.setTag(R.id.tvStoreName,holder.tvStoreName);
            view.setTag(R.id.tvDelivery,holder.tvDelivery);
            view.setTag(R.id.tvCollection,holder.tvCollection);
            view.setTag(R.id.tvRating,holder.tvRating);
            view.setTag(R.id.cbFavouriteIcon,holder.cbFavouriteIcon);
            view.setTag(R.id.rlStoreRoot,holder.rlStoreRoot);
            view.setTag(R.id.rlRating,holder.rlRating);
            view.setTag(R.id.tvMinOrderValue,holder.tvMinOrderValue);
            view.setTag(R.id.tvDeliveryCharges,holder.tvDeliveryCharges);
            view.setTag(R.id.tvDeliveryChargesValue,holder.tvDeliveryChargesValue);
            view.setTag(R.id.rlMinOrder,holder.rlMinOrder);
            view.setTag(R.id.tvFeatured,holder.tvFeatured);
            view.setTag(R.id.tvDistance,holder.tvDistance);
            view.setTag(R.id.rlDistance,holder.rlDistance);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    private void editViews(ViewHolder holder, int position) {
        try {
            // A bad position or a null Store field throws here and is caught below, leaving the
            // rest of the row unbound.
            Store store=storeList.get(position);
            // Two loaders target the same ImageView. setImage rounds the bitmap when Universal
            // Image Loader finishes, and Glide shows the basket placeholder until its own load
            // completes.
            setImage(holder,store.storeImage);
            Glide.with(context)
                    .load(store.storeImage)
                    .placeholder(R.drawable.basket_blue).dontAnimate()
                    .into(holder.ivStoreImage);
            holder.tvStoreName.setText(store.tradingName);
            holder.tvDelivery.setText(store.deliveryTiming);
            holder.tvCollection.setText(store.collectionTime);

            // Rating is compared as text: "0" hides the rating block, while "4.5" shows it with
            // that text. A value like "0.0" still counts as non-zero and is shown.
            if(store.rating.equals("0"))
            {
                holder.rlRating.setVisibility(View.GONE);
            }
            else {
                holder.rlRating.setVisibility(View.VISIBLE);
                holder.tvRating.setText(store.rating);
            }

            // Values other than "1" or "0" leave the checkbox in its layout default state.
            if(store.isFavourite.equals("1")) {
                holder.cbFavouriteIcon.setChecked(true);
                holder.cbFavouriteIcon.setBackgroundResource(R.drawable.fav_icon);
            }
            else if(store.isFavourite.equals("0")){
                holder.cbFavouriteIcon.setChecked(false);
                holder.cbFavouriteIcon.setBackgroundResource(R.drawable.favourite_icon_deselect);
            }


            if(isFromFavourite)
            {
                holder.tvDeliveryCharges.setVisibility(View.GONE);
                holder.tvDeliveryChargesValue.setVisibility(View.GONE);
            }
            else {
                holder.tvDeliveryChargesValue.setText(store.deliveryCharges);
                holder.tvDeliveryCharges.setVisibility(View.VISIBLE);
                holder.tvDeliveryChargesValue.setVisibility(View.VISIBLE);
            }

            // The pound sign is stripped so the value can be compared with "0" and re-prefixed
            // exactly once. For example, "£5.00" becomes "5.00" and is shown as "£5.00", while
            // "£0" becomes "0" and the block is hidden.
            String minOrderValue=store.minOrderPrice;
            if(minOrderValue.contains("£")){
                minOrderValue=minOrderValue.replace("£","");
            }
            if(minOrderValue.contains("££")){
                minOrderValue=minOrderValue.replace("££","");
            }

            if(isFromFavourite)
            {
                holder.rlDistance.setVisibility(View.GONE);
                holder.rlMinOrder.setVisibility(View.GONE);
            }
            else {
                // The block is made visible first, then hidden again only when the stripped value
                // is exactly "0"; "0.00" does not match and is shown.
                holder.rlMinOrder.setVisibility(View.VISIBLE);
                if(minOrderValue.equals("0")){
                    holder.rlMinOrder.setVisibility(View.GONE);
                }else {
                    holder.rlMinOrder.setVisibility(View.VISIBLE);
                    holder.tvMinOrderValue.setText("£"+minOrderValue);
                }
                // Distance is shown only when non-empty, with the miles string appended, for
                // example "1.2" followed by that suffix.
                if(store.distance!=null && store.distance.length()>0){
                    holder.rlDistance.setVisibility(View.VISIBLE);
                    holder.tvDistance.setText(store.distance+context.getString(R.string.txt_miles));
                }
                else {
                    holder.rlDistance.setVisibility(View.GONE);
                }
            }


            // The featured badge appears only for the exact value "1".
            if(store.isFeatured.equals("1")) {
                holder.tvFeatured.setVisibility(View.VISIBLE);
            }
            else {
                holder.tvFeatured.setVisibility(View.GONE);
            }

            // Each widget records the row position it was built for.
            holder.ivStoreImage.setTag(position);
            holder.tvStoreName.setTag(position);
            holder.tvDelivery.setTag(position);
            holder.tvCollection.setTag(position);
            holder.tvRating.setTag(position);
            holder.cbFavouriteIcon.setTag(position);
            holder.rlRating.setTag(position);
            holder.rlMinOrder.setTag(position);
            holder.tvDeliveryCharges.setTag(position);
            holder.tvDeliveryChargesValue.setTag(position);
            holder.tvMinOrderValue.setTag(position);
            holder.tvFeatured.setTag(position);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    //    SETTING THE IMAGE
    private void setImage(final ViewHolder holder, String storeImage) {
        try {
            // The display options come from Utils. Load failures and cancellations do nothing,
            // leaving whatever the view already shows.
            imageLoader.displayImage(storeImage,holder.ivStoreImage,displayImageOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loaded bitmap is redrawn with a corner radius of 20 before it replaces
                    // the view's image.
                    Bitmap bitmap=ImageHelper.getRoundedCornerBitmap(loadedImage,20);
                    holder.ivStoreImage.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {

                }
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The position is captured as final, and the listeners read storeList when clicked, so they
     * see any Store fields updated since binding.
     */
    private void setListenersOnWidgets(final int position)
    {
        try
        {
            holder.rlStoreRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an isOpen value of exactly "1" opens the store; any other value shows
                    // the closed message.
                    if(storeList.get(position).isOpen.equals("1")){
                        if(Utils.isNetworkAvailable(context)){
                            // The vendor id travels three ways: as an intent extra, in the
                            // "dorvetix" preferences, and inside the whole Store passed as
                            // Serializable. The trading name goes into the static
                            // CheckoutAddressActivity field.
                            Intent iStoreDetailsActivity=new Intent(context,StoreDetailsActivity.class);
                            iStoreDetailsActivity.putExtra("vendor_id",storeList.get(position).vendorId);
                            iStoreDetailsActivity.putExtra("store_info",(Serializable) storeList.get(position));
                            CheckoutAddressActivity.str_store_name=storeList.get(position).tradingName;
                            sp.edit().putString("vendor_id",storeList.get(position).vendorId).apply();
                            context.startActivity(iStoreDetailsActivity);
                            // The transition animation is applied after startActivity so it
                            // affects the launch just requested.
                            Utils.openActivityAnimation(context);
                        }
                        else {
                            MessageDisplayer.defaultAlert(context,"No Internet","Unable to connect to the Internet. Please try again.","OK","",null,0);
                        }
                    }
                    else {
                        MessageDisplayer.defaultAlert(context,"Message","Store is closed at this moment","OK","",null,0);
                    }

                }
            });


            // Only fires on a user tap, because binding sets the checked state before this
            // listener exists.
            holder.cbFavouriteIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isSelected)
                {
                    // Without stored credentials, a Yes/No dialog is shown with this adapter as
                    // callback and the DIALOG_LOGIN_NEEDED code; no request is sent.
                    if(SharedPreferencesManager.getCredentialsFromSharedPreferences(context)==null){
                        MessageDisplayer.defaultAlert(context,"Message","You have to login first. Do you want to login?","Yes","No",StoreListAdapter.this,PopUpMessages.DIALOG_LOGIN_NEEDED);
                    }else
                    {
                        // The new checked state maps to the server's favourite flag: checked sends
                        // "1", unchecked sends "0".
                        if(isSelected) {
                            setFavouriteStatus("1",position);
                        }
                        else {
                            setFavouriteStatus("0",position);
                        }
                    }

                }
            });

        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    private void setFavouriteStatus(final String favStatus, final int position)
    {
        try
        {
            if(Utils.isNetworkAvailable(context))
            {
                // The context is cast to Activity, so this adapter needs an Activity context. Any
                // other context throws here and the outer catch skips the request.
                Utils.hideSoftKeyboard((Activity)context);
                // The progress dialog is shown before the request and dismissed in both onResponse
                // and onFailure.
                final ProgressDialog progressDialog= Utils.showProgressDialog(context,"Updating...");
                ApiInterface ai=ApiClientConnection.getInstance().createService();
                User user=SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                // A missing or empty buyer id is sent as "0".
                String buyerId=(user!=null && user.buyerId!=null && user.buyerId.length()>0)?user.buyerId:"0";
                String authorizedId=user.authorizedId;

                Call<ServerResult> serverResultCall=ai.setFavouriteStore(buyerId,authorizedId,
                        storeList.get(position).vendorId,favStatus);
                // The request runs asynchronously; Retrofit on Android delivers these callbacks on
                // the main thread, so they can touch views and show dialogs.
                serverResultCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if(progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if(response.isSuccessful()) {
                                ServerResult serverResult=response.body();
                                Utils.printLogs(TAG,"onResponse : Success : -- " +serverResult);

                                // A null body or null metadata throws here; the exception is
                                // caught below and no dialog is shown.
                                Metadata metadata=serverResult.metadata;
                                Log.e(TAG, "BUYER_SET_FAVOURITE_STORE"+metadata.status);
                                // Success needs both status and authorizedStatus to be "1". Only
                                // then is the Store's isFavourite updated.
                                if(metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    storeList.get(position).isFavourite=favStatus;
                                    if (favStatus.equals("1")) {
                                        holder.cbFavouriteIcon.setBackgroundResource(R.drawable.fav_icon);
                                        Toast.makeText(context, "Added in Favourite",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        holder.cbFavouriteIcon.setBackgroundResource(R.drawable.favourite_icon_deselect);
                                        Toast.makeText(context, "Removed from Favourite",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    // Rebuilding the rows makes editViews redraw every checkbox
                                    // from the updated isFavourite values.
                                    notifyDataSetChanged();
                                }
                                else if(metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context,"Message","Your login session has been expired!","OK","",StoreListAdapter.this,PopUpMessages.DIALOG_SESSION_EXPIRED);
                                }else if(metadata.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context,"Message",
                                            metadata.popUpText,"OK","",StoreListAdapter.this,PopUpMessages.DIALOG_SESSION_EXPIRED);

                                }
                                else {
                                    // Any other combination shows the server's popUpText with no
                                    // callback, and the Store is left unchanged.
                                    MessageDisplayer.defaultAlert(context,"Message", metadata.popUpText,
                                            "OK","",null,0);
                                }
                            }
                            else {
                                // A non-2xx response only logs and shows a generic error; the
                                // favourite state is not changed.
                                Utils.printLogs(TAG,"onResponse : Failure : -- " +response.body());
                                MessageDisplayer.defaultAlert(context,"Message","Something went wrong. Please try again.","OK","",null,0);
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if(progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(TAG,"onFailure : -- "+t.getCause());
                        MessageDisplayer.defaultAlert(context,"Message","Something went wrong. Please try again.","OK","",null,0);
                    }
                });

            }
            else {
                MessageDisplayer.defaultAlert(context,"No Internet","Unable to connect to the Internet. Please try again.","OK","",null,0);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes dialog button presses by the request code passed to MessageDisplayer.defaultAlert.
     * Codes other than the two handled here are ignored.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonText, int requestCode)
    {
        try {
            switch (requestCode) {
                // Any button on the session-expired dialog clears the stored user and preference
                // data and cancels all of the app's notifications. It then opens sign-in with the
                // flag false.
                case PopUpMessages.DIALOG_SESSION_EXPIRED: {
                    try {
                        SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                        SharedPreferencesManager.removeSharedPreferencesData(context);

                        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        nMgr.cancelAll();

                        Utils.moveToNextActivity(context, SignInActivity.class, false);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case PopUpMessages.DIALOG_LOGIN_NEEDED:{
                    try {
                        // The button text is compared literally, so these strings must match the
                        // "Yes" and "No" labels given at the login prompt.
                        if(buttonText.equals("Yes")) {
                            Utils.moveToNextActivity(context, SignInActivity.class, true);
                        }
                        else if(buttonText.equals("No")) {
                            dialog.cancel();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
