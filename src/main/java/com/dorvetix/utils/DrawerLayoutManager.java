/*
 * Builds and drives the app's navigation side drawer. setDrawerLayout fills a five-entry menu from
 * resource arrays, shows the stored user name, turns the last entry into sign in or sign out, and
 * attaches a toggle that refreshes the options menu. setReferencesAndListenersOnDrawerList must
 * run after it, because it wires clicks onto views that setDrawerLayout looks up and it stores the
 * Context that onItemClick later uses. Every view, adapter, menu and user reference sits in a
 * static field, so all instances share the last drawer set up. onItemClick sends each menu
 * position to an activity, a confirmation dialog or a server sign-out.
 */
package com.dorvetix.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.favourites.FavouritesActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.main.LandingActivity;
import com.dorvetix.controller.orders.OrdersActivity;
import com.dorvetix.controller.settings.AddressesActivity;
import com.dorvetix.controller.settings.SettingsActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.SideMenu;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Instances serve as the list's item click listener; the state they work on is static and shared
 * with the static helpers.
 */
public class DrawerLayoutManager implements AdapterView.OnItemClickListener {

    private static final String TAG = "DrawerLayoutManager";
    /**
     * Public so other classes can reach the drawer; it is null until setDrawerLayout runs, which
     * changeStateOfDrawer checks for.
     */
    public static DrawerLayout mDrawerLayout;
    private static ListView mDrawerList;
    private static SideMenuAdapter adapter;
    private static ArrayList<SideMenu> navDrawerItems;
    private static RelativeLayout slider_baskethome_icon;
    private static TextView tvUserName;
    private static ImageView slider_default_icon;
    /**
     * Set only by setReferencesAndListenersOnDrawerList; every onItemClick branch and the logout
     * callback read it, and several cast it to Activity or HomeActivity.
     */
    private static Context context;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences sp;
    /**
     * Reloaded from shared preferences on each click that needs it, so it reflects a sign-in or
     * sign-out made after setup.
     */
    private static User user;

    /**
     * The context must be an Activity, since the drawer toggle below casts it; any other Context
     * throws ClassCastException at that cast.
     */
    public static void setDrawerLayout(View rootView, final Context context) {

        Utils.printLogs(TAG, "Inside setDrawerLayout()");
        sp = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();

        mDrawerList = (ListView) rootView.findViewById(R.id.lvSideMenu);
        mDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.home_drawer_layout);
        slider_baskethome_icon = (RelativeLayout) rootView.findViewById(R.id.slider_baskethome_icon);
        tvUserName = rootView.findViewById(R.id.tvUserName);
        slider_default_icon = (ImageView) rootView.findViewById(R.id.ivSideMenuBasket);


        // Both arrays must hold at least five entries, read at indexes 0 to 4 below; a shorter
        // title array throws ArrayIndexOutOfBoundsException, and an icon slot that is not a
        // resource yields the fallback -1.
        String[] navMenuTitles = context.getResources().getStringArray(R.array.nav_drawer_items);
        TypedArray navMenuIcons = context.getResources().obtainTypedArray(R.array.nav_drawer_icons);
        navDrawerItems = new ArrayList<SideMenu>();

        navDrawerItems.add(new SideMenu(navMenuTitles[0], navMenuIcons.getResourceId(0,
                -1)));

        navDrawerItems.add(new SideMenu(navMenuTitles[1], navMenuIcons.getResourceId(1,
                -1)));

        navDrawerItems.add(new SideMenu(navMenuTitles[2], navMenuIcons.getResourceId(2,
                -1)));

        navDrawerItems.add(new SideMenu(navMenuTitles[3], navMenuIcons.getResourceId(3,
                -1)));

        navDrawerItems.add(new SideMenu(navMenuTitles[4], navMenuIcons.getResourceId(4,
                -1)));

        // Recycled once all five icon ids have been read, as TypedArray requires; it must not be
        // read after this.
        navMenuIcons.recycle();

        adapter = new SideMenuAdapter(context, navDrawerItems);

        mDrawerList.setAdapter(adapter);


        // Non-null credentials mean a signed-in user and decide both the header text and the last
        // menu entry.
        user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);


        if (user != null) {
            Log.e("User_loginData", "User data not null -");
            Log.e("User_loginData", "User data not null -" +
                    sp.getString("mUserName", "Basket"));
            // Shows the stored mUserName preference, falling back to "Basket" when the key is
            // absent.
            tvUserName.setText(sp.getString("mUserName", "Basket"));

            if (user.name.contains(" ")) {

                String firstName = user.name.substring(0, user.name.indexOf(" "));
                tvUserName.setText(sp.getString("mUserName", "Basket"));
            }
            // The last entry, index 4 of the five, is the sign-in/sign-out slot; onItemClick case
            // 4 relies on that position.
            navDrawerItems.get(navDrawerItems.size() - 1).setMenuIcon(R.drawable.sign_in_out);
            navDrawerItems.get(navDrawerItems.size() - 1).setMenuTitle
                    (context.getResources().getString(R.string.txt_sign_out));
        } else {
            Log.e("User_loginData", "User data null -");
            // Signed out: the header shows the app name instead of a user name.
            tvUserName.setText(context.getResources().getString(R.string.app_name));
            navDrawerItems.get(navDrawerItems.size() - 1).setMenuIcon(R.drawable.user_signin_icon);
            navDrawerItems.get(navDrawerItems.size() - 1).setMenuTitle
                    (context.getResources().getString(R.string.txt_sign_in));
        }

        // Both the open and the close event call invalidateOptionsMenu, so the activity rebuilds
        // its options menu for the new drawer state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                (Activity) context,
                mDrawerLayout,
                R.drawable.menu_icon,
                R.string.drawer_open,
                R.string.drawer_close
        ) {

            public void onDrawerClosed(View view) {
                ((Activity) context).invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                ((Activity) context).invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        Utils.printLogs(TAG, "Outside setDrawerLayout()");
    }

    /**
     * Flips the start-side drawer, opening it when closed and closing it when open; it does
     * nothing before setDrawerLayout has stored a layout.
     */
    public static void changeStateOfDrawer() {
        Utils.printLogs(TAG, "Inside changeStateOfDrawer");
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        }
        Utils.printLogs(TAG, "Outside changeStateOfDrawer");
    }

    /**
     * Must follow setDrawerLayout, because tvUserName and slider_default_icon stay null until then
     * and the listener calls below would throw NullPointerException. It also stores the Context
     * that onItemClick uses.
     */
    public void setReferencesAndListenersOnDrawerList(View rootView, Context context) {
        Utils.printLogs(TAG, "Inside setReferencesAndListenersOnDrawerList");
        DrawerLayoutManager.context = context;
        mDrawerList = (ListView) rootView.findViewById(R.id.lvSideMenu);
        mDrawerList.setOnItemClickListener(this);

        // Tapping the header name or the basket icon toggles the drawer through
        // changeStateOfDrawer.
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStateOfDrawer();
                Log.e("onclick", "Clicked");
            }
        });

        slider_default_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStateOfDrawer();
                Log.e("onclick", "Clicked");
            }
        });
        Utils.printLogs(TAG, "Outside setReferencesAndListenersOnDrawerList");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Utils.printLogs(TAG, "Inside onItemClick" + position);
        Log.e("position: ", String.valueOf(position));
        // Toggles the drawer before acting on the position; when the drawer is open, this closes
        // it.
        changeStateOfDrawer();
        // 0: orders, 1: favourites, 2: edit preferences, 3: settings, 4: sign in / sign out
        switch (position) {
            // Orders need a signed-in user; credentials are read again here rather than taken from
            // setup.
            case 0:
                try {
                    user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                    if (user != null) {

                        // Clears the notification count before opening orders, then refreshes the
                        // adapter.
                        Utils.removeNotificationCount(context);
                        Utils.moveToNextActivity(context, OrdersActivity.class,
                                true);
                        adapter.notifyDataSetChanged();

                    } else {
                        // The cast requires the current context to be HomeActivity, which receives
                        // the answer under DIALOG_LOGIN_NEEDED; any other Activity throws
                        // ClassCastException, the catch below only logs it, and no dialog appears.
                        MessageDisplayer.defaultAlert(context, "Message",
                                "You have to login first. Do you want to login?",
                                "Yes", "No", (HomeActivity) context,
                                PopUpMessages.DIALOG_LOGIN_NEEDED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                    if (user != null) {
                        Utils.moveToNextActivity(context, FavouritesActivity.class,
                                true);
                        // Copies the home screen's count string to the favourites screen, then
                        // finishes the activity held in HomeActivity.home_activity.
                        FavouritesActivity.count_notification = HomeActivity.count;
                        HomeActivity.home_activity.finish();

                    } else {
                        MessageDisplayer.defaultAlert(context, "Message",
                                "You have to login first. Do you want to login?",
                                "Yes", "No", (HomeActivity) context,
                                PopUpMessages.DIALOG_LOGIN_NEEDED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Editing preferences asks first; only the "Yes" title triggers the change, and the
            // other button just closes the dialog.
            case 2:
                try {
                    MessageDisplayer.defaultAlert(context, "Message",
                            "Do you want to edit your preferences?",
                            "Yes", "No", new DialogCallback() {
                                @Override
                                public void onDialogButtonClick(DialogInterface dialog,
                                                                String buttonTitle,
                                                                int dialogCode) {
                                    switch (buttonTitle) {
                                        case "Yes":
                                            // Opens the landing screen, clears the saved
                                            // isDelivery value, stores the location again and
                                            // finishes the current activity.
                                            Utils.moveToNextActivity(context, LandingActivity.class,
                                                    false);
                                            UserLocation userLocation = SharedPreferencesManager.
                                                    getUserLocation(context);
                                            userLocation.isDelivery = "";
                                            SharedPreferencesManager.saveUserLocation(context, userLocation);
                                            ((Activity) context).finish();
                                            break;
                                    }
                                }
                            }, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Settings uses the same signed-in check and login prompt as orders.
            case 3:
                try {
                    user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                    if (user != null) {
                        Utils.moveToNextActivity(context, SettingsActivity.class,
                                true);

                    } else {
                        MessageDisplayer.defaultAlert(context, "Message",
                                "You have to login first. Do you want to login?",
                                "Yes", "No", (HomeActivity) context,
                                PopUpMessages.DIALOG_LOGIN_NEEDED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A signed-in user is signed out through the server; a signed-out user is sent to the
            // sign-in screen instead.
            case 4:
                try {
                    user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                    if (user != null) {
                        // With no network the request is not sent and a No Internet alert is shown
                        // instead.
                        if (Utils.isNetworkAvailable(context)) {
                            Utils.hideSoftKeyboard((Activity) context);
                            // Declared final so both Retrofit callbacks can dismiss it when the
                            // request ends.
                            final ProgressDialog progressDialog = Utils.
                                    showProgressDialog(context, "Signing Out...");

                            // The logout request runs asynchronously, so all further sign-out work
                            // in this branch happens inside the callbacks below.
                            ApiClientConnection.getInstance().createService().
                                    logout(user.buyerId).enqueue(new retrofit2.Callback<ServerResult>() {
                                @Override
                                public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                                    // Dismissed first in both callbacks, so the spinner closes
                                    // whatever the outcome.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    try {
                                        if (response.isSuccessful()) {
                                            // A missing body makes serverResult null; the metadata
                                            // access below then throws, the catch only logs it,
                                            // and no alert is shown.
                                            ServerResult serverResult = response.body();
                                            Utils.printLogs(TAG, "onResponse : Success : -- " +
                                                    serverResult);
                                            Metadata metadata = serverResult.metadata;
                                            Log.e(TAG,"BUYER_LOGOUT"+metadata.status);
                                            // Sign-out counts as done only when both status and
                                            // authorizedStatus equal "1"; any other pair shows the
                                            // server's popUpText instead.
                                            if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                                // Clears the stored user and other preference data,
                                                // then resets the saved location's filters, the
                                                // selected address index, the cart and all
                                                // notifications.
                                                SharedPreferencesManager.
                                                        removeUserDataFromSharedPreferences(context);
                                                SharedPreferencesManager.
                                                        removeSharedPreferencesData(context);
                                                UserLocation userLocation =
                                                        SharedPreferencesManager.getUserLocation(context);
                                                userLocation.selectedFilters = "";
                                                SharedPreferencesManager.
                                                        saveUserLocation(context, userLocation);
                                                NotificationManager notificationManager =
                                                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                                AddressesActivity.positionaddress = 0;
                                                SharedPreferencesManager.saveCartItems(context, null);
                                                notificationManager.cancelAll();
                                                // The Facebook SDK is initialised before
                                                // LoginManager is used, since LoginManager needs an
                                                // initialised SDK.
                                                FacebookSdk.sdkInitialize(context);
                                                LoginManager.getInstance().logOut();
                                                // Resets the home badge both on screen and in the
                                                // static count, so code that later reads
                                                // HomeActivity.count sees "0".
                                                HomeActivity.tvNotification.setText(String.valueOf(0));
                                                HomeActivity.count = "0";

                                                Utils.moveToNextActivity(context, LandingActivity.class,
                                                        false);
                                                ((Activity) context).finish();
                                                // Returns the header and the last entry to the
                                                // signed-out text and icon, matching the signed-out
                                                // branch of setDrawerLayout.
                                                tvUserName.setText(context.getResources().getString(R.string.app_name));
                                                navDrawerItems.get(navDrawerItems.size() -
                                                        1).setMenuIcon(R.drawable.user_signin_icon);
                                                navDrawerItems.get(navDrawerItems.size() -
                                                        1).setMenuTitle(context.getResources().getString(R.string.txt_sign_in));
                                                adapter.notifyDataSetChanged();
                                                Toast.makeText(context, "Signout Sucessfully.", Toast.LENGTH_SHORT).show();

                                            } else {

                                                MessageDisplayer.defaultAlert(context, "Message",
                                                        metadata.popUpText, "OK", "", null,
                                                        0);
                                            }
                                        } else {
                                            // A non-2xx status is not parsed; a generic retry
                                            // message is shown.
                                            Utils.printLogs(TAG, "onResponse : Failure : -- " +
                                                    response.body());
                                            MessageDisplayer.defaultAlert(context, "Message",
                                                    "Something went wrong. Please try again.", "OK", "", null,
                                                    0);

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
                                    // Network and conversion failures end here, and only the cause
                                    // is logged.
                                    Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                                    MessageDisplayer.defaultAlert(context, "Message",
                                            "Something went wrong. Please try again.", "OK", "", null,
                                            0);
                                }
                            });
                        } else {
                            MessageDisplayer.defaultAlert(context, "No Internet",
                                    "Unable to connect to the Internet. Please try again.", "OK", "", null,
                                    0);
                        }


                    } else {
                        // Sets HomeActivity.isHome before opening the sign-in screen.
                        HomeActivity.isHome = true;
                        Utils.moveToNextActivity(context, SignInActivity.class, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        Utils.printLogs(TAG, "Outside onItemClick");
    }
}
