/*
 * Backs a store list, either the favourites screen or a general listing, with rows drawn from
 * datastoreList, while storeList of Store objects is searched by vendor id for the radius flag,
 * for the Store handed to the details screen and for favourite updates. getView binds each row
 * from a StoreModelClass and attaches two click handlers. Tapping the row writes the store's
 * vendor id, merchant keys and payment method type to the "dorvetix" preferences and then opens
 * StoreDetailsActivity. Tapping the heart icon calls setFavouriteStatus, which sends the change to
 * the server and on success updates both lists. getFilter narrows datastoreList by trading name
 * against a snapshot taken on its first pass. Login and session-expired dialogs report back
 * through onDialogButtonClick.
 */
package com.dorvetix.controller.favourites;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.comix.rounded.RoundedCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.home.StoreModelClass;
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
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteStoreListAdapter extends BaseAdapter implements DialogCallback, Filterable, CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag used by the network callbacks in setFavouriteStatus.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Holds the holder of the row most recently bound by getView; the favourite response handler
     * sets the heart icon through this field rather than through a holder tied to the tapped row.
     */
    public ViewHolder holder = null;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Button activity;
    public static int flag = 0;
    /**
     * Lookup list of full Store objects, searched by vendorId; rows are not counted or drawn from
     * it.
     */
    private ArrayList<Store> storeList = null;
    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    private Context context;
    /**
     * True on the favourites screen: the distance block is hidden and a store whose favourite flag
     * is cleared is removed from the list.
     */
    private boolean isFromFavourite;
    /**
     * May be null; publishResults then only swaps the list and skips the HomeActivity hooks.
     */
    private RelativeLayout rlNoStoreFound;
    /**
     * Rows actually displayed; getFilter's publishResults replaces this reference with the
     * filtered list.
     */
    private ArrayList<StoreModelClass> datastoreList;

    /**
     * Both lists are stored as the given references, so add, remove and setIsFavourite calls made
     * here also change the caller's lists.
     */
    public FavouriteStoreListAdapter (Context context, ArrayList < Store > list, boolean isFromFavourite, RelativeLayout rlNoStoreFound, ArrayList < StoreModelClass > datastore) {
        this.context = context;
        this.storeList = list;
        this.imageLoader = ImageLoader.getInstance();
        this.displayImageOptions = Utils.getDisplayImageOptions();
        this.isFromFavourite = isFromFavourite;
        this.rlNoStoreFound = rlNoStoreFound;
        this.context = context;
        this.datastoreList = datastore;
        // All preferences go to the private "dorvetix" file that the store click handler
        // writes to.
        sp = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }


    @Override
    public int getViewTypeCount() {
        // All rows share one layout, so a single view type lets convertView be reused by any row.
        return 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Paired with getViewTypeCount: every row uses the single view type.
        return 0;
    }

    /**
     * Appends to the displayed list and redraws at once; if a filter has already run, later
     * filters search the earlier snapshot, not this list.
     */
    public void add(StoreModelClass object)
    {
        datastoreList.add(object);
        notifyDataSetChanged();
    }

    /**
     * The count comes from datastoreList, so a filter that returns fewer rows shrinks the list
     * without touching storeList.
     */
    @Override
    public int getCount() {
        return datastoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return datastoreList.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A layout is inflated only when no recycled view is given; the holder is stored as the
        // view's tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.store_listing_new_row, null, true);
            holder.ivStoreImage = convertView.findViewById(R.id.ivStoreImage);
            holder.cbFavouriteIconImage = convertView.findViewById(R.id.cbFavouriteIconImage);
            holder.tvStoreName = convertView.findViewById(R.id.tvStoreName);
            holder.rlStoreRoot = convertView.findViewById(R.id.rlStoreRoot);
            holder.rlDistance = convertView.findViewById(R.id.rlDistance);
            holder.tvDelivery = convertView.findViewById(R.id.tvDelivery);
            holder.tvCollection = (TextView) convertView.findViewById(R.id.tvCollection);

            holder.rlRating = (RelativeLayout) convertView.findViewById(R.id.rlRating);
            holder.tvMinOrderValue = (TextView) convertView.findViewById(R.id.tvMinOrderValue);
            holder.tvDeliveryCharges = (TextView) convertView.findViewById(R.id.tvDeliveryCharges);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            holder.tvRating = (TextView) convertView.findViewById(R.id.tvRating);
            holder.tvDeliveryChargesValue = (TextView) convertView.findViewById(R.id.tvDeliveryChargesValue);
            holder.rlMinOrder = (RelativeLayout) convertView.findViewById(R.id.rlMinOrder);
            holder.tvServiceChargesValue = (TextView) convertView.findViewById(R.id.tvServiceChargesValue);
            holder.tvDeliveryChargesValuePerMile = (TextView) convertView.findViewById(R.id.tvDeliveryChargesValuePerMile);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, recycled views included, so each row gets the font even if another
        // code path set it.
        new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf").replaceFonts((ViewGroup) convertView);


        // The image is reloaded into the (possibly recycled) image view each time the row is
        // bound.
        Picasso.get()
                .load(datastoreList.get(position).getStoreImage())
                .into(holder.ivStoreImage);
        holder.tvStoreName.setText(datastoreList.get(position).getTradingName());
        holder.tvDeliveryChargesValuePerMile.setText(datastoreList.get(position).getDeliveryChargesValuePerMile());
        holder.tvDelivery.setText(datastoreList.get(position).getDeliveryTiming());
        holder.tvCollection.setText(datastoreList.get(position).getCollectionTime());
        // A rating of exactly "0" hides the whole rating block; any other string is shown as
        // given.
        if(datastoreList.get(position).getRating().equals("0")){
            holder.rlRating.setVisibility(View.GONE);
        }else {
            holder.rlRating.setVisibility(View.VISIBLE);
            holder.tvRating.setText(datastoreList.get(position).getRating());
        }

        holder.tvDeliveryChargesValue.setText(datastoreList.get(position).getDeliveryCharges());
        holder.tvDeliveryCharges.setVisibility(View.VISIBLE);
        holder.tvDeliveryChargesValue.setVisibility(View.VISIBLE);

        // Strips the pound sign so the value can be compared with "0" and shown with one sign,
        // e.g. "£10" becomes "10" and is displayed as "£10", while "£0" becomes "0" and hides the
        // minimum order block.
        String minOrderPrice = datastoreList.get(position).getMinOrderPrice();
        if (minOrderPrice.contains("£")) {
            minOrderPrice = minOrderPrice.replace("£", "");
        }
        if (minOrderPrice.contains("££")) {
            minOrderPrice = minOrderPrice.replace("££", "");
        }
        // An empty fee type shows "£0.00", "price" shows the fee text unchanged, and any other
        // type is treated as a percentage, e.g. fee "5" is shown as "5%".
        if (datastoreList.get(position).getMerchantServiceFeeType().equals("")) {
            holder.tvServiceChargesValue.setText("£0.00");
        } else if (datastoreList.get(position).getMerchantServiceFeeType().equals("price")) {
            holder.tvServiceChargesValue.setText(datastoreList.get(position).getMerchantServiceFee());
        } else {
            holder.tvServiceChargesValue.setText(datastoreList.get(position).getMerchantServiceFee() + "%");
        }
        if (minOrderPrice.equals("0")) {
            holder.rlMinOrder.setVisibility(View.GONE);
        } else {
            holder.rlMinOrder.setVisibility(View.VISIBLE);
            holder.tvMinOrderValue.setText("£" + minOrderPrice);
        }

        // Outside the favourites screen the minimum order block is set again by the same "0" rule,
        // and the distance block appears only for a non-empty distance, e.g. "2.5" followed by the
        // txt_miles string.
        if (isFromFavourite) {
            holder.rlDistance.setVisibility(View.GONE);
        } else {
            holder.rlMinOrder.setVisibility(View.VISIBLE);

            if (minOrderPrice.equals("0")) {
                holder.rlMinOrder.setVisibility(View.GONE);
            } else {
                holder.rlMinOrder.setVisibility(View.VISIBLE);
                holder.tvMinOrderValue.setText("£" + minOrderPrice);
            }

            if (datastoreList.get(position).getDistance() != null && datastoreList.get(position).getDistance().length() > 0) {
                holder.rlDistance.setVisibility(View.VISIBLE);
                holder.tvDistance.setText(datastoreList.get(position).getDistance() + context.getString(R.string.txt_miles));
            } else {
                holder.rlDistance.setVisibility(View.GONE);
            }
        }


        // A new listener is set on each bind, so it captures this row's current position instead
        // of the one a recycled view had before.
        holder.rlStoreRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("isOpen - ",storeList.get(position).isOpen);
                // Opening a store is allowed only when its is_radius flag is the string "true".
                // The flag is read from the storeList entry with this row's vendor id.
                Store radiusStore = findStoreByVendorId(datastoreList.get(position).getVendorId());
                if (radiusStore != null && radiusStore.is_radius.equals("true")) {
                    // The radius check comes before the network check, so a store outside the
                    // radius shows its message even when offline.
                    if (Utils.isNetworkAvailable(context)) {
                        Intent i = new Intent(context, StoreDetailsActivity.class);
                        i.putExtra("vendor_id", datastoreList.get(position).getVendorId());
                        // Repeats the vendor id lookup so the matching Store can travel as the
                        // "store_info" extra; if none matches, the extra is null.
                        Store store = null;
                        for (int j = 0; j < storeList.size(); j++) {
                            if (datastoreList.get(position).getVendorId().equals(storeList.get(j).vendorId)) {
                                store = storeList.get(j);
                                break;
                            }
                        }
                        i.putExtra("store_info", store);
                        // Keeps the trading name in a static field of CheckoutAddressActivity.
                        CheckoutAddressActivity.str_store_name = datastoreList.get(position).getTradingName();
                        // The vendor and payment settings are written before the details screen
                        // starts; each key is applied by its own editor.
                        sp.edit().putString("vendor_id", datastoreList.get(position).getVendorId()).apply();
                        sp.edit().putString("api_key", datastoreList.get(position).getMerchantApiKey()).apply();
                        sp.edit().putString("merchant_id", datastoreList.get(position).getMerchantPaymentID()).apply();
                        sp.edit().putString("skin_id", datastoreList.get(position).getMerchantSkinID()).apply();
                        sp.edit().putString("payment_method_type", datastoreList.get(position).getPaymentMethodType()).apply();
                        context.startActivity(i);
                        Utils.openActivityAnimation(context);
                    } else {
                        MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                    }
                } else {
                    MessageDisplayer.defaultAlert(context, "Message", "This store is not providing service in your current location.", "OK", "", null, 0);
                }
            }
        });


        // Only "1" and "0" set a background; any other value leaves whatever icon the recycled
        // view last had.
        if (datastoreList.get(position).getIsFavourite().equals("1")) {
            holder.cbFavouriteIconImage.setBackgroundResource(R.drawable.fav_icon);
        } else if (datastoreList.get(position).getIsFavourite().equals("0")) {
            holder.cbFavouriteIconImage.setBackgroundResource(R.drawable.favourite_icon_deselect);
        }

        holder.cbFavouriteIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no saved credentials, a login prompt is shown with this adapter as its
                // callback, and the answer is handled under DIALOG_LOGIN_NEEDED.
                if (SharedPreferencesManager.getCredentialsFromSharedPreferences(context) == null) {
                    MessageDisplayer.defaultAlert(context, "Message", "You have to login first. Do you want to login?", "Yes", "No", FavouriteStoreListAdapter.this, PopUpMessages.DIALOG_LOGIN_NEEDED);
                } else {
                    // Toggles: a current "1" asks the server for "0", and any other value asks for
                    // "1".
                    if (datastoreList.get(position).getIsFavourite().equals("1"))
                        setFavouriteStatus("0", position);
                    else
                        setFavouriteStatus("1", position);
                }
            }
        });

        // Each child view is tagged with the row position it was last bound to.
        holder.ivStoreImage.setTag(position);
        holder.tvStoreName.setTag(position);
        holder.tvDelivery.setTag(position);
        holder.tvCollection.setTag(position);
        holder.tvRating.setTag(position);
        holder.cbFavouriteIconImage.setTag(position);
        holder.rlRating.setTag(position);
        holder.rlMinOrder.setTag(position);
        holder.tvDeliveryCharges.setTag(position);
        holder.tvDeliveryChargesValue.setTag(position);
        holder.tvMinOrderValue.setTag(position);

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    /**
     * Dispatches on the request code passed to MessageDisplayer; codes other than the two handled
     * here do nothing.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonText, int requestCode) {
        switch (requestCode) {
            // session expired: clear stored data and go back to sign-in
            case PopUpMessages.DIALOG_SESSION_EXPIRED:
                // Clears user data and other saved preferences and cancels all notifications
                // before moving to sign-in, so the next screen starts with no stored session; any
                // exception is printed and swallowed.
                try {
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancelAll();
                    Utils.moveToNextActivity(context, SignInActivity.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // login required prompt
            case PopUpMessages.DIALOG_LOGIN_NEEDED:
                try {
                    // The button text must match the "Yes" and "No" labels passed when the login
                    // prompt was shown.
                    if (buttonText.equals("Yes")) {
                        Utils.moveToNextActivity(context, SignInActivity.class, true);
                    } else if (buttonText.equals("No")) {
                        dialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Caches the child views of one inflated row so binding does not search the view tree again.
     */
    private static class ViewHolder {

        public ImageView cbFavouriteIconImage;
        public RoundedCornerImageView ivStoreImage;
        public TextView tvStoreName, tvDelivery, tvRating, tvMinOrderValue, tvDeliveryCharges, tvDistance, tvDeliveryChargesValue, tvServiceChargesValue, tvDeliveryChargesValuePerMile;
        public TextView tvCollection;
        public CardView rlStoreRoot;
        public RelativeLayout rlRating, rlMinOrder, rlDistance;
    }


    /**
     * Stores the current holder as the view's plain tag and each of its child views under its own
     * id as a keyed tag; exceptions are printed and ignored.
     */
    private void setTag(View view) {
        try {
            view.setTag(holder);
            view.setTag(R.id.ivStoreImage, holder.ivStoreImage);
            view.setTag(R.id.tvStoreName, holder.tvStoreName);
            view.setTag(R.id.tvDelivery, holder.tvDelivery);
            view.setTag(R.id.tvCollection, holder.tvCollection);

            view.setTag(R.id.tvRating, holder.tvRating);
            view.setTag(R.id.rlStoreRoot, holder.rlStoreRoot);
            view.setTag(R.id.rlRating, holder.rlRating);
            view.setTag(R.id.tvMinOrderValue, holder.tvMinOrderValue);
            view.setTag(R.id.tvDeliveryCharges, holder.tvDeliveryCharges);
            view.setTag(R.id.tvDeliveryChargesValue, holder.tvDeliveryChargesValue);
            view.setTag(R.id.rlMinOrder, holder.rlMinOrder);
            view.setTag(R.id.tvDistance, holder.tvDistance);
            view.setTag(R.id.rlDistance, holder.rlDistance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A new Filter is built on each call; all instances share mOriginalValues through the adapter.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Replaces the displayed list with the filter output, which for an empty
                // constraint is the snapshot list itself.
                datastoreList = (ArrayList<StoreModelClass>) results.values;
                notifyDataSetChanged();
                Log.e("Data_search - ","Demo");
                Log.e("Data_search - ","Demo"+datastoreList.size());



                if(rlNoStoreFound != null) {
                    // With no matches HomeActivity.setOnClick is called and rlNoStoreFound is left
                    // as it is; with matches the panel is hidden and HomeActivity.setData is
                    // called.
                    if (datastoreList == null || datastoreList.size() == 0) {

                        if (datastoreList != null) {
                            if (context instanceof HomeActivity)
                                ((HomeActivity) context).setOnClick();
                        }
                    } else {
                        rlNoStoreFound.setVisibility(View.GONE);
                        Log.e("Data_search - ","rlNoStoreFound");
                        if (context instanceof HomeActivity)
                            ((HomeActivity) context).setData();
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                ArrayList<StoreModelClass> results = new ArrayList<>();
                // The snapshot is taken only once, from whatever datastoreList holds on the first
                // pass, and every later search runs against it.
                if (mOriginalValues == null)
                    mOriginalValues =new ArrayList<>(datastoreList);
                Log.e("Data_search - ", "constraint-" + constraint);
                // An empty or null constraint returns the full snapshot, which undoes earlier
                // filtering.
                if (constraint == null || constraint.length() == 0) {
                    oReturn.count = mOriginalValues.size();
                    oReturn.values = mOriginalValues;
                } else {
                    // Matching is case-insensitive and by substring, e.g. "Piz" becomes "piz" and
                    // keeps "Corner Pizza" because "corner pizza" contains it; the startsWith test
                    // is already covered by contains.
                    constraint = constraint.toString().toLowerCase();
                    Log.e("Data_search - ", "toLowerCase-" + constraint);
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String method_names = mOriginalValues.get(i).getTradingName();
                        if (method_names.toLowerCase().startsWith(constraint.toString()) || method_names.toLowerCase().contains(constraint)) {
                            Log.e("Data_search - ", "In-" + method_names.toLowerCase());
                            Log.e("Data_search - ", "In-" + constraint);
                            results.add(mOriginalValues.get(i));


                        }
                    }
                    oReturn.count = results.size();
                    oReturn.values = results;
                }
                return oReturn;
            }

        };
    }

    /**
     * status is the new state to save, "1" to add and "0" to remove; position is the row tapped.
     * The context must be an Activity: otherwise the cast throws, the outer catch swallows the
     * error and no request is sent.
     */
    private void setFavouriteStatus(final String status, final int position) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                Utils.hideSoftKeyboard((Activity) context);
                // The progress dialog is dismissed in both onResponse and onFailure, so it closes
                // whether the call succeeds or fails.
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                // A missing or empty buyerId is sent as "0". The vendor id is read from the
                // displayed row in datastoreList.
                final String vendorId = datastoreList.get(position).getVendorId();
                // The request is queued asynchronously, so the list may be redrawn before the
                // callback runs.
                Call<ServerResult> call = apiInterface.setFavouriteStore(user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0", user.authorizedId, vendorId, status);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            // A response with a non-success HTTP code shows the generic error
                            // without reading the body.
                            if (response.isSuccessful()) {

                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);

                                Metadata metaDataObj = serverResult.metadata;
                                Log.e(TAG, "BUYER_SET_FAVOURITE_STORE" + metaDataObj.status);
                                // Success needs both status and authorizedStatus to be "1";
                                // authorizedStatus "0" or "2" instead shows an alert whose OK goes
                                // through the session-expired path, and any other value shows the
                                // server's popUpText with no callback.
                                if (metaDataObj.status.equals("1") && metaDataObj.authorizedStatus.equals("1")) {
                                    // The matching Store is updated as well, so a later row tap
                                    // passes a store_info extra with the new favourite state.
                                    Store favStore = findStoreByVendorId(vendorId);
                                    if (favStore != null) {
                                        favStore.isFavourite = status;
                                    }
                                    if (status.equals("1")) {
                                        holder.cbFavouriteIconImage.setBackgroundResource(R.drawable.fav_icon);
                                        Toast.makeText(context, "Added in Favourite", Toast.LENGTH_SHORT).show();
                                        datastoreList.get(position).setIsFavourite("1");
                                    } else {
                                        holder.cbFavouriteIconImage.setBackgroundResource(R.drawable.favourite_icon_deselect);
                                        Toast.makeText(context, "Removed from Favourite", Toast.LENGTH_SHORT).show();
                                        datastoreList.get(position).setIsFavourite("0");
                                        datastoreList.get(position).setIsFavourite("0");
                                        // On the favourites screen an unfavourited store is
                                        // removed at once; the notifyDataSetChanged below then
                                        // redraws the shorter list.
                                        if (isFromFavourite) {
                                            datastoreList.remove(position);
                                        }
                                    }
                                    notifyDataSetChanged();
                                } else if (metaDataObj.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", FavouriteStoreListAdapter.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metaDataObj.authorizedStatus.equals("2")) {
                                    MessageDisplayer.defaultAlert(context, "Message", metaDataObj.popUpText, "OK", "", FavouriteStoreListAdapter.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metaDataObj.popUpText, "OK", "", null, 0);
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
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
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
    /**
     * Null until the first filtering pass; after that it holds the full row set that filters
     * search.
     */
    private ArrayList<StoreModelClass> mOriginalValues;

    /**
     * Linear search that returns the first Store whose vendorId matches, or null if none does;
     * vendorId must not be null because equals is called on it.
     */
    private Store findStoreByVendorId(String vendorId) {
        for (int j = 0; j < storeList.size(); j++) {
            if (vendorId.equals(storeList.get(j).vendorId)) {
                return storeList.get(j);
            }
        }
        return null;
    }
}
