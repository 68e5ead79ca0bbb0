/*
 * Shows a user's saved addresses in a list and lets the user select, edit or delete one. getView
 * binds each User row into a recycled row view through one of two helpers, chosen by whether a
 * non-empty mAddress was passed in. When a row is marked selected (defaultAddressStatus "1"), the
 * helper copies that address into static fields of CheckoutAddressActivity and AddressesActivity
 * and into shared preferences. Tapping the checkbox sends a "select" request through
 * getAddressList; on success it updates the same statics, the saved credentials and the
 * preferences, then redraws. Delete sends a "delete" request and swaps in the server's address
 * list. All helpers work on the shared holder field, so they must run inside getView after it is
 * set.
 */
package com.dorvetix.controller.settings;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.mybasket.CheckoutAddressActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressesAdapter extends BaseAdapter  implements DialogCallback {

    /**
     * getClass() gives the runtime class, so a subclass would log under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Used for inflating, dialogs and starting activities; deleteAddress casts it to Activity, so
     * it must be an Activity for a delete request to be sent.
     */
    private Context context;
    /**
     * May be null, which getCount treats as an empty list; deleteAddress replaces this reference
     * with the list returned by the server.
     */
    private ArrayList<User> users;
    private boolean isCheckout;
    /**
     * Holds the widgets of the row being bound right now; each getView call overwrites it, and the
     * bind and listener helpers read it without taking a row argument.
     */
    public ViewHolder holder = null;

    /**
     * Opened once in the constructor on a private preferences file; each later write calls
     * sp.edit() again rather than reusing editor.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * A non-null, non-empty value makes getView bind rows with setNewAddress instead of editViews.
     */
    private String mAddress;
    private String mCityOrTown;


    public AddressesAdapter(Context context, ArrayList<User> users, boolean isCheckout,String mAddress,String mCityOrTown) {
        this.context = context;
        this.users = users;
        this.isCheckout = isCheckout;
        this.mAddress = mAddress;
        this.mCityOrTown = mCityOrTown;

        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view draws nothing instead of failing.
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, an out-of-range position throws from ArrayList.get.
        return users != null ? users.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an address after the list is replaced
        // by a delete.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Any exception while binding is printed and the view is still returned, possibly half
        // bound, or null if inflation itself failed.
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (view == null) {
                // Inflating with a null parent means layout parameters on the root of the row
                // layout are not applied from a parent.
                view = inflater.inflate(R.layout.address_item_layout, null);
                holder = new ViewHolder();
                setWidgetReferences(view);
                view.setTag(holder);
                // Besides the holder, each widget is also stored under its own id key on the row
                // view.
                setTag(view);
            } else {
                holder = (ViewHolder) view.getTag();
                // Removing the old listener keeps a recycled checkbox from firing against the
                // position it was last bound to; setListenersOnWidgets attaches a fresh one for
                // this position after binding.
                holder.cbAddressSelector.setOnCheckedChangeListener(null);
            }
            Log.e(TAG, "getView: mCityOrTown: "+mCityOrTown );
            Log.e(TAG, "getView: mAddress: "+mAddress );
            Log.e(TAG, "getView: mAddress: "+users.get(position).address );
            Log.e(TAG, "getView: mAddress: "+users.get(position).city);
            Log.e(TAG, "getView: mAddress: "+users.get(position).defaultAddress);
            // Both branches fill the same widgets; editViews also saves addressId to preferences
            // and catches its own exceptions, while setNewAddress relies on this method's catch.
            if (mAddress!=null && !mAddress.equals("")){
                Log.e(TAG, "getView: --------- " );

                setNewAddress(position);
            }else{
                Log.e(TAG, "getView: ++++++++++ " );

                editViews(position);
            }

            // Fonts are replaced on every bind, for new and recycled rows alike.
            new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf").replaceFonts((ViewGroup) view);
            // Listeners are attached last so they capture this call's position.
            setListenersOnWidgets(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Fills the current holder from the User at position and, when that row is marked selected,
     * publishes its address to other screens and to preferences.
     */
    private void setNewAddress(int position) {
        User user = users.get(position);
        holder.tvName.setText(user.name);

        // A null or empty landmark is left out of the address text.
        if (user.landmark != null && user.landmark.length() > 0) {
            holder.tvAddress.setText(user.address + ", " + user.landmark + ", " + user.postalCode);
        } else {
            holder.tvAddress.setText(user.address + ", " + user.postalCode);
        }

        holder.tvMobile.setText(user.mobile);

        Log.d("user.address",""+user.address);
        Log.d(" user.city",""+user.city);
        Log.d("user.postalCode",""+user.postalCode);
        Log.d("user.postalCode",""+user.addressId);

        // Only "1" counts as selected; a null status throws here, and getView's catch leaves the
        // rest of the row unbound.
        if (user.defaultAddressStatus.equals("1")) {
            holder.cbAddressSelector.setBackgroundResource(R.drawable.circle_select_icon);

            Log.e("addasd","user1addressId" + users.get(position).addressId);
            // For address "12 High St", city "Leeds" and postal code "LS1 1AA" this stores "12
            // High St, Leeds, LS1 1AA".
            CheckoutAddressActivity.adapter_address =  users.get(position).address + ", " + users.get(position).city + ", " + users.get(position).postalCode;
            CheckoutAddressActivity.addressId =  users.get(position).addressId;
            CheckoutAddressActivity.postal_code =  users.get(position).postalCode;


            AddressesActivity.address =  users.get(position).address ;
            AddressesActivity.addressId =  users.get(position).addressId ;
            AddressesActivity.cityOrTown =  users.get(position).city;
            AddressesActivity.postalCode =  users.get(position).postalCode;


            // Unlike tvAddress, landmark is always included here, so an empty landmark gives
            // "Street, , 12 High St, LS1 1AA"; apply saves in the background.
            sp.edit().putString("address", users.get(position).mStreetName+ ", " + users.get(position).landmark+ ", " + users.get(position).address + ", " + users.get(position).postalCode).apply();
            sp.edit().putString("city", users.get(position).city).apply();
            sp.edit().putString("postalCode", users.get(position).postalCode).apply();

        } else {
            holder.cbAddressSelector.setBackgroundResource(R.drawable.circle_deselect_icon);
        }

        Log.e(TAG, "defaultAddress"+user.defaultAddress);
        // defaultAddress is a separate flag from defaultAddressStatus; a "1" hides the delete
        // icon, and the delete handler checks the same flag to show a notice instead.
        if (user.defaultAddress.equals("1")) {
            holder.ivDeleteAddress.setVisibility(View.GONE);
        } else {
            holder.ivDeleteAddress.setVisibility(View.VISIBLE);
        }


        // Each widget also carries its row position as a tag, while the listeners shown here use
        // the captured position.
        holder.ivEditAddress.setTag(position);
        holder.tvName.setTag(position);
        holder.tvAddress.setTag(position);
        holder.tvMobile.setTag(position);
        holder.cbAddressSelector.setTag(position);
        holder.ivDeleteAddress.setTag(position);
    }

    /**
     * Looks up each row widget once into the holder; if a lookup throws, the remaining fields stay
     * null.
     */
    private void setWidgetReferences(View view) {
        try {
            holder.ivEditAddress = view.findViewById(R.id.ivEditAddress);
            holder.tvName = view.findViewById(R.id.tvName);
            holder.tvAddress = view.findViewById(R.id.tvAddress);
            holder.tvMobile = view.findViewById(R.id.tvMobile);
            holder.cbAddressSelector = view.findViewById(R.id.cbAddressSelector);
            holder.ivDeleteAddress = view.findViewById(R.id.ivDeleteAddress);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the holder as the plain tag and every widget under its R.id key, since keyed tags
     * need an id resource as the key.
     */
    private void setTag(View mainLayout) {
        try {
            mainLayout.setTag(holder);
            mainLayout.setTag(R.id.ivEditAddress, holder.ivEditAddress);
            mainLayout.setTag(R.id.tvName, holder.tvName);
            mainLayout.setTag(R.id.tvAddress, holder.tvAddress);
            mainLayout.setTag(R.id.tvMobile, holder.tvMobile);
            mainLayout.setTag(R.id.cbAddressSelector, holder.cbAddressSelector);
            mainLayout.setTag(R.id.ivDeleteAddress, holder.ivDeleteAddress);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches one row's widgets so that a recycled row skips findViewById; as an inner class each
     * instance keeps a reference to the adapter.
     */
    public class ViewHolder {
        public ImageView ivEditAddress, ivDeleteAddress;
        public TextView tvName, tvAddress, tvMobile;
        public CheckBox cbAddressSelector;
    }

    /**
     * Same binding as setNewAddress, but for a selected row it also saves addressId to preferences
     * and reasserts its status; exceptions are caught and printed here.
     */
    private void editViews(int position) {
        try {
            User user = users.get(position);
            holder.tvName.setText(user.name);

            // A null or empty landmark is left out so the text has no doubled separator, for
            // example "12 High St, AB1 2CD".
            if (user.landmark != null && user.landmark.length() > 0) {
                holder.tvAddress.setText(user.address + ", " + user.landmark + ", " + user.postalCode);
            } else {
                holder.tvAddress.setText(user.address + ", " + user.postalCode);
            }

            holder.tvMobile.setText(user.mobile);

            Log.d("user.address",""+user.address);
            Log.d(" user.city",""+user.city);
            Log.d("user.postalCode",""+user.postalCode);
            Log.d("user.postalCode",""+user.addressId);

            if (user.defaultAddressStatus.equals("1")) {
                Log.e("addasd","jhabdsas");
                Log.e("addasd","addressId" + users.get(position).addressId);
                Log.e("addasd","users--" + users.get(position).address + ", " + users.get(position).city + ", " + users.get(position).postalCode);
                holder.cbAddressSelector.setBackgroundResource(R.drawable.circle_select_icon);
                Log.e("addasd","user1addressId" + users.get(position).addressId);

                // The checkout screen reads these statics, so whichever selected row is bound last
                // sets them.
                CheckoutAddressActivity.adapter_address =  users.get(position).address + ", " + users.get(position).city + ", " + users.get(position).postalCode;
                CheckoutAddressActivity.addressId =  users.get(position).addressId;
                CheckoutAddressActivity.postal_code =  users.get(position).postalCode;

                // Only this path saves addressId while binding; setNewAddress leaves that key
                // unchanged.
                sp.edit().putString("addressId", users.get(position).addressId).apply();
                users.get(position).defaultAddressStatus = "1";

                AddressesActivity.address =  users.get(position).address;
                AddressesActivity.addressId =  users.get(position).addressId;
                AddressesActivity.cityOrTown =  users.get(position).city;
                AddressesActivity.postalCode =  users.get(position).postalCode;


                sp.edit().putString("address", users.get(position).mStreetName+ ", " + users.get(position).landmark+ ", " + users.get(position).address + ", " + users.get(position).postalCode).apply();
                sp.edit().putString("city", users.get(position).city).apply();
                sp.edit().putString("postalCode", users.get(position).postalCode).apply();

            } else {
                holder.cbAddressSelector.setBackgroundResource(R.drawable.circle_deselect_icon);
            }

            // A row whose defaultAddress is "1" cannot be deleted from here, so its delete icon is
            // hidden.
            if (user.defaultAddress.equals("1")) {
                holder.ivDeleteAddress.setVisibility(View.GONE);
            } else {
                holder.ivDeleteAddress.setVisibility(View.VISIBLE);
            }


            holder.ivEditAddress.setTag(position);
            holder.tvName.setTag(position);
            holder.tvAddress.setTag(position);
            holder.tvMobile.setTag(position);
            holder.cbAddressSelector.setTag(position);
            holder.ivDeleteAddress.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the select, edit and delete handlers for the row now in holder, each capturing
     * position.
     */
    private void setListenersOnWidgets(int position) {
        try {

            // isChecked is not read, so checking and unchecking both start a select request for
            // this row.
            holder.cbAddressSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    Log.e("cbAddressSelector", "ischecked = " + isChecked);
                    Log.e("cbAddressSelector", "isCheckout = " + isCheckout);
                    Log.e("cbAddressSelector", "position = " + position);

                    // With three rows and row 1 tapped, rows 0 and 2 are set to "0" at once, while
                    // row 1 only becomes "1" when the server confirms in getAddressList.
                    for (int i = 0; i < users.size(); i++) {

                        if (i==position){
                            getAddressList(users.get(i).addressId,users.get(i).postalCode,position);

                        }else {
                            users.get(i).defaultAddressStatus="0";
                        }
                    }
                }
            });

            holder.ivEditAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the edit screen with the edit title under "screen_name" and this row's
                    // User under "user"; the cast needs User to be Serializable.
                    Intent intent = new Intent(context, AddEditAddressActivity.class);
                    intent.putExtra("screen_name", context.getResources().getString(R.string.txt_edit_address));
                    intent.putExtra("user", (Serializable) users.get(position));
                    context.startActivity(intent);
                    Utils.openActivityAnimation(context);
                }
            });

            holder.ivDeleteAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    User user2 = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                    Log.e("user2", "++++++" + user2.address);

                    // Only the tapped position matches, so this acts as a single check on that
                    // row.
                    for (int i = 0; i < users.size(); i++) {
                        if (i == position) {
                            Log.e("User", "++++" + users.get(i).address);
                            // A defaultAddress of "1" shows a notice only; any other row asks for
                            // confirmation first.
                            if (users.get(position).defaultAddress.equals("1")) {
                                alertdialog1(context);

                            } else {
                                alertdialog(context, position);

                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms deletion; YES deletes the row at pos, the position captured when the dialog was
     * built, and NO just closes the dialog.
     */
    private void alertdialog(Context context, final int pos) {

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);

        alertdialog.setTitle("Message");
        alertdialog.setMessage("Are you sure, do you want to delete address?");
        alertdialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                deleteAddress(pos);

            }
        });
        alertdialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.cancel();

            }
        });
        alertdialog.show();
    }

    /**
     * Tells the user the address is permanent; its single button only closes the dialog and
     * nothing is deleted.
     */
    private void alertdialog1(Context context) {


        AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);

        alertdialog.setTitle("Message");
        alertdialog.setMessage("Master address is Permanent");
        alertdialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                dialogInterface.cancel();

            }
        });
        alertdialog.show();

    }

    /**
     * Sends a "delete" request for the row's addressId and, when the server accepts it, replaces
     * the list with the address list in the reply.
     */
    private void deleteAddress(int position) {

        try {
            // With no network a notice is shown and nothing is sent.
            if (Utils.isNetworkAvailable(context)) {
                // The cast throws when context is not an Activity; the outer catch then prints it
                // and no request is sent.
                Utils.hideSoftKeyboard((Activity) context);

                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Please wait...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);

                // Missing or empty credentials fall back to "0" for both ids here.
                String buyer_id = (user != null && user.buyerId != null && user.buyerId.length() > 0) ? user.buyerId : "0";
                String auth_id = (user != null && user.authorizedId != null && user.authorizedId.length() > 0) ? user.authorizedId : "0";
                String address_id = users.get(position).addressId;

                // The positional arguments carry the address id, action "delete", list name
                // "address_list" and the stored vendor_id, which defaults to "0"; the other fields
                // are sent empty.
                Call<ServerResult> call = apiInterface.fetchAddUpdateAddress(buyer_id, auth_id, "", address_id, "", "", "", "", "delete", "address_list", "", "", "",sp.getString("vendor_id","0"),"","","");
                // enqueue runs the call in the background and returns at once, so the progress
                // dialog stays up until a callback dismisses it.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                        // Dismissed first in both callbacks, so it never stays open after a reply
                        // or a failure.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {
                            if (response.isSuccessful()) {

                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;

                                // The request counts as done only when both status and
                                // authorizedStatus are "1"; otherwise the server's popUpText is
                                // shown.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    // Only this adapter's reference changes, so the list passed to
                                    // the constructor is left as it was.
                                    users = metadata.addressList;
                                    notifyDataSetChanged();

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
     * Handles dialog buttons by request code: the first case clears stored user data and
     * preferences, cancels every notification and opens sign-in; the second opens sign-in on "Yes"
     * and closes the dialog on "No".
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, String buttonName, int requestCode) {
        try {

            switch (requestCode){
                case PopUpMessages.DIALOG_SESSION_EXPIRED:      // Logout

                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();

                    Utils.moveToNextActivity(context, SignInActivity.class, false);
                    break;

                case PopUpMessages.DIALOG_LOGIN_NEEDED:      // Session expired
                    // Button names are matched exactly, so any other name leaves the dialog as it
                    // is.
                    if (buttonName.equals("Yes")){
                        Utils.moveToNextActivity(context, SignInActivity.class, true);

                    }else if (buttonName.equals("No")) {
                        dialogInterface.cancel();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a "select" request for the tapped address and, on success, marks that row selected,
     * publishes it to the other screens, credentials and preferences, then redraws.
     */
    private void getAddressList(String addressId, String postalCode, final int position) {



        try {
            if (Utils.isNetworkAvailable(context)) {

                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Please wait...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);

                String buyer_id = (user != null && user.buyerId != null && user.buyerId.length() > 0) ? user.buyerId : "0";
                // Unlike deleteAddress, a missing authorized id is sent as an empty string here.
                String auth_id = (user != null && user.authorizedId != null && user.authorizedId.length() > 0) ? user.authorizedId : "";

                Call<ServerResult> call = apiInterface.fetchAddUpdateAddress(buyer_id, auth_id, "", addressId, "", postalCode, "", "", "select", "address_list", "", "", "",sp.getString("vendor_id","0"),"","","");


                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {
                            Log.e(TAG, "UYER_SAVE_ UPDATE_ADDRESS response.isSuccessful()"+" -" +  response.isSuccessful());
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                final Metadata metadata = serverResult.metadata;
                                Log.e(TAG, "UYER_SAVE_UPDATE_ADDRESS"+metadata.status);


                                // If this check fails the tapped row keeps its old status while
                                // the others are already "0", and no redraw happens.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                    // The flag and position tell the addresses screen that a
                                    // selection was made and which row it was.
                                    AddressesActivity.isClick=1;
                                    users.get(position).defaultAddressStatus="1";
                                    // This stores the joined "address, city, postal code" text;
                                    // once this row is rebound with status "1", the bind helper
                                    // replaces it with the plain address.
                                    AddressesActivity.address =  users.get(position).address + ", " + users.get(position).city + ", " + users.get(position).postalCode;
                                    AddressesActivity.addressId =  users.get(position).addressId;
                                    AddressesActivity.positionaddress =  position;


                                    CheckoutAddressActivity.adapter_address = users.get(position).address + ", " + users.get(position).city + ", " + users.get(position).postalCode;
                                    CheckoutAddressActivity.addressId =  users.get(position).addressId;
                                    CheckoutAddressActivity.postal_code =  users.get(position).postalCode;

                                    // A null credentials object throws on the next line; the catch
                                    // then leaves the statics set but skips the preference writes
                                    // and the redraw.
                                    User user1 = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);

                                    user1.addressId = users.get(position).addressId;
                                    user1.address = users.get(position).address;
                                    user1.mStreetName = users.get(position).mStreetName;
                                    user1.landmark = users.get(position).landmark;
                                    user1.postalCode = users.get(position).postalCode;
                                    user1.mobile = users.get(position).mobile;
                                    user1.name = users.get(position).name;
                                    user1.city = users.get(position).city;

                                    // Both coordinates must be present; otherwise the credentials
                                    // get "0.0" for each.
                                    if (users.get(position).buyer_lat!= null && users.get(position).buyer_long!= null){
                                        user1.buyer_lat = users.get(position).buyer_lat;
                                        user1.buyer_long = users.get(position).buyer_long;
                                    }else{
                                        user1.buyer_lat = "0.0";
                                        user1.buyer_long = "0.0";

                                    }
                                    SharedPreferencesManager.saveCredentialsInSharedPreferences(context, user1);



                                    sp.edit().putString("address", users.get(position).mStreetName+ ", " + users.get(position).landmark+ ", " + users.get(position).address + ", " + users.get(position).postalCode).apply();
                                    sp.edit().putString("city", users.get(position).city).apply();
                                    sp.edit().putString("addressId", users.get(position).addressId).apply();
                                    sp.edit().putString("postalCode", users.get(position).postalCode).apply();
                                    sp.edit().putString("mBuildingName", users.get(position).mStreetName).apply();
                                    sp.edit().putString("landmark", users.get(position).landmark).apply();
                                    // These take the row's raw coordinates, so they can be null
                                    // even when the credentials got "0.0".
                                    sp.edit().putString("latitude", users.get(position).buyer_lat).apply();
                                    sp.edit().putString("longitude", users.get(position).buyer_long).apply();
                                    // Redrawing rebinds the visible rows, and since the others
                                    // were set to "0", only this row shows the selected icon.
                                    notifyDataSetChanged();


                                }else{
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

                        // On a transport failure only the message is shown; the statuses changed
                        // in the checkbox loop are not restored.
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
}
