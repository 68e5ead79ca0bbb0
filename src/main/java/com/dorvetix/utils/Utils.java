/*
 * Static helpers for an Android shopping app: keyboard and toast helpers, connectivity checks,
 * image and video picker intents, activity transitions, dialogs, and Retrofit calls that change
 * the server-side basket, empty it, clear the notification count and fetch promotion discounts.
 * The cart calls share one pattern: check reachability, show a progress dialog, send the buyer id
 * (or "0" when none is stored) with the device's ANDROID_ID, then in the asynchronous callback
 * dismiss the dialog and branch on the metadata status and authorizedStatus strings. Local state
 * lives in SharedPreferences: SharedPreferencesManager holds the cached cart items and total
 * price, while the "dorvetix" preferences file holds vendor_id and store_info, which the thank-you
 * dialogs read. Postcode suggestions come from PostcodeAutocompleteAdapter's filter, which calls
 * postcode() for input longer than five characters.
 */
package com.dorvetix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.application.BasketApplication;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.home.ProductsGlanceAdapter;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.controller.orders.OrdersActivity;
import com.dorvetix.controller.product.ProductDetailsActivity;
import com.dorvetix.controller.product.ProductListActivity;
import com.dorvetix.controller.store.StoreDetailsActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.Store;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every public member is static. Several UI helpers cast their Context to Activity (transitions,
 * the basket glance and the thank-you dialogs), so callers must pass an Activity there. The cart
 * callbacks may also cast it to DialogCallback.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Switch for printLogs. While it is false, every printLogs call does nothing. The direct Log.e
     * and Log.d calls elsewhere in this class still write regardless of it.
     */
    public static final boolean LOG_ON = false;

    /**
     * Appended by postcode() as the api_key query parameter. It is a public non-final static read
     * on each request, so a caller that assigns a new value changes the next lookup.
     */
    public static String API_KEY = "YOUR_POSTCODE_API_KEY";

    /**
     * Base URL for postcode lookups, read once when the class loads. The system property
     * dorvetix.postcode overrides the built-in default. postcode() appends the encoded query
     * directly to it, so an override must end with a path separator.
     */
    private static final String PLACES_API_BASE = System.getProperty("dorvetix.postcode", "https://api.ideal-postcodes.co.uk/v1/postcodes/");
    private static final String OUT_JSON = "/json";

    /**
     * Hides the keyboard using the window token of the activity's decor root view, so it works
     * whichever child view has focus. Flag 0 hides the keyboard however it was opened. Any
     * exception, such as a missing window or service, is printed and ignored, and the calling code
     * carries on.
     */
    public static void hideSoftKeyboard(Activity activity) {

        printLogs(TAG, "Inside hideSoftKeyboard()");
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        printLogs(TAG, "Outside hideSoftKeyboard()");
    }

    /**
     * Geocodes free text through the platform Geocoder, asking for at most five matches and
     * returning only the first. An IOException from the lookup, or an empty or null result list,
     * yields null. The Geocoder call blocks the calling thread until the platform answers.
     */
    public static Address getLocationFromAddress(String strAddress, Context context) {
        Geocoder coder = new Geocoder(context);
        List<Address> address = null;
        try {
            try {
                address = coder.getFromLocationName(strAddress, 5);
            } catch (IOException e) {
                e.printStackTrace();
                address = null;
            }
            if (address == null || address.isEmpty()) {
                return null;
            }
            Address location = address.get(0);
            location.getLatitude();
            location.getLongitude();
            return location;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address.get(0);
    }
    /**
     * Looks up the input against the postcode service and returns the line_1 field of every entry
     * in the response's result array, in response order. The request is a synchronous GET of base
     * URL + URL-encoded input + ?api_key=key, so it blocks the calling thread. The adapter's
     * filter runs it on a worker thread. It returns null when the URL is malformed, when
     * connecting or reading fails (getInputStream throws for an error status), or when the body is
     * not JSON with a result array.
     */
    public static ArrayList<String> postcode(String strAddress) {
        String s;
        // The method is static and has no caller context, so it takes the application context.
        // That context is used only to write the response cache file below.
        Context context = BasketApplication.getContext();
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // Form-encodes the input as UTF-8, turning a space into '+': for example, "AB1 2CD"
            // becomes "AB1+2CD". The adapter strips spaces before calling, so usually nothing
            // changes.
            String sss = URLEncoder.encode(strAddress, "utf8");
              s =  "?api_key=" + API_KEY;

            URL url = new URL(PLACES_API_BASE + sss + s);
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Buffers the whole body in 1024-char chunks until read returns -1. No charset is
            // passed to the reader, so it decodes with the platform default charset.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
            Log.e("LOG_TAG", "jsonResults.toString(): " + PLACES_API_BASE + sss);


        } catch (MalformedURLException e) {
            Log.e("LOG_TAG", "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e("LOG_TAG", "Error connecting to Places API", e);
            return null;
        } finally {
            // The finally block disconnects on every path, including the early null returns from
            // the catch blocks. The body has already been copied into jsonResults by then.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // If parsing fails before the list is created, this stays null and null is returned. A
        // JSONException part-way through the loop instead returns the lines collected so far.
        ArrayList<String> resultList = null;
        try {

            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            // The matches sit in a top-level array named result. A response without that array
            // throws here, so the method returns null.
            JSONArray predsJsonArray = jsonObj.getJSONArray("result");
            Log.e("LOG_TAG", "jsonResults.toString():  " + jsonResults.toString());


            // Extract the address lines from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                System.out.println( predsJsonArray.getJSONObject(i).getString("line_1"));
                System.out.println("============================================================");
                // Each match contributes only its line_1 string. An entry without that key throws
                // JSONException, which ends the loop.
                resultList.add(predsJsonArray.getJSONObject(i).getString("line_1"));
            }
            try {
                // Writes the raw JSON to the app-private file postcodeData.txt. MODE_PRIVATE
                // replaces any earlier content, so the file holds the latest response that parsed.
                // A failure here is printed and does not change the list that is returned.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("postcodeData.txt", Context.MODE_PRIVATE));
                outputStreamWriter.write(jsonResults.toString());
                outputStreamWriter.close();
            }
            catch (FileNotFoundException e) {
                System.out.println("File not found");
                e.printStackTrace();
            } catch (IOException e) {
                System.out.println("Error initializing stream");
                e.printStackTrace();
            }


return resultList;
        } catch (JSONException e) {
            Log.e("LOG_TAG", "Cannot process JSON results", e);
        }

        return resultList;
    }

    /**
     * Joins the manifest versionName and versionCode with a dot: for example, name 2.1 and code 15
     * give "2.1.15". It returns null if the package lookup or any other step throws. The closing
     * log call runs only on that failure path, because the success path has already returned.
     */
    public static String getCurrentAppVersion(Context context) {
        printLogs(TAG, "Inside getCurrentAppVersion()");
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            return (version + "." + verCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        printLogs(TAG, "Outside getCurrentAppVersion()");
        return null;
    }

    public static void showUnderDevelopmentToast(Context context) {
        Toast.makeText(context, "Under Development...", Toast.LENGTH_SHORT).show();
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of throwing.
     */
    public static void showToast(String message, Context context){
        Toast.makeText(context, String.valueOf(message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs, at error level, the name of the method found at a fixed depth of three in the current
     * thread's stack trace. Which method that is depends on how many frames the runtime places
     * above this one.
     */
    public static void printCurrentMethodName() {
        Log.e("Calling Method",  Thread.currentThread().getStackTrace()[3].getMethodName());
    }

    /**
     * Writes at error level under the given tag, and only while LOG_ON is true. String.valueOf
     * lets a null message print as "null".
     */
    public static void printLogs(String className, String message) {
        if (LOG_ON) {
            Log.e(className, String.valueOf(message));
        }
    }

    /**
     * Reports reachability by resolving a fixed public host name with a blocking DNS lookup on the
     * calling thread. A resolved InetAddress prints as "host/address", which is never empty, so
     * the result is true whenever resolution succeeds. Any exception gives false. The context
     * argument is not consulted.
     */
    public static boolean isNetworkAvailable(Context context) {
        printLogs(TAG, "Inside isNetworkAvailable()");
        boolean isGoogleAvailable;

        try {
            InetAddress googleUrl = InetAddress.getByName("google.com");
            String test = googleUrl.toString();
            if (test.equals("")) {
                isGoogleAvailable = false;
            } else {
                isGoogleAvailable = true;
            }
        } catch (Exception e) {
            isGoogleAvailable = false;
        }
        return isGoogleAvailable;
    }

    /**
     * Checks only the ConnectivityManager's active network, without any lookup or traffic.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            // The Wi-Fi branch and the empty mobile branch both end in true. The result therefore
            // depends only on whether an active network exists.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns Settings.Secure.ANDROID_ID. The cart calls send it as the device id alongside the
     * buyer id, so a request carrying buyer id 0 still includes a per-device key.
     */
    public static String getDeviceUniqueID(Context context) {
        printLogs(TAG, "Inside getDeviceUniqueID()");
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        printLogs(TAG, "Outside getDeviceUniqueID()");
        return androidId;
    }

    /**
     * Always builds a non-cancelable dialog with the given message, but shows it only when the
     * message is non-empty. A caller passing null or "" gets a hidden dialog it can show later.
     * Callers own it and must dismiss it.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        if (message != null && message.length() > 0) {
            progressDialog.show();
        }
        return progressDialog;
    }

    /*
    *
    * Select image from Gallery or Camera by opening an intent.
    * */
    public static Intent getPickImageIntent(Context context, String imageFileName) {

        // Builds a chooser offering every gallery app that can pick an image and every camera app
        // that can take a photo, each listed separately. It returns null when no app on the device
        // handles either intent.
        Intent chooserIntent = null;

        List<Intent> intentList = new ArrayList<>();

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Asks the capture app to write the full-size photo to a file named imageFileName at the
        // root of external storage, passed as a file URI. A later call with the same name
        // overwrites that file.
        Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        imageFileName)));

        // Pick targets are added before capture targets. So when any camera app exists, the last
        // camera target becomes the chooser's base intent.
        intentList = addIntentsToList(context, intentList, pickIntent);
        intentList = addIntentsToList(context, intentList, takePhotoIntent);

        if (intentList.size() > 0) {
            // createChooser needs one base intent, so the last targeted intent is removed from the
            // list and used as the base. The remaining intents go into EXTRA_INITIAL_INTENTS as a
            // Parcelable array and are shown alongside it. An empty list skips this block and
            // leaves the result null.
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                    "Take photo from");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        }

        return chooserIntent;
    }

    /*
    *
    * Select Video from Gallery or Camera by opening an intent.
    * */
    public static Intent getPickVideoIntent(Context context) {

        // Video counterpart of getPickImageIntent: one entry for each content provider that can
        // return a video and one for each recorder app. It returns null when none exist. No output
        // file is set, so the recorder picks where to store the clip.
        Intent chooserIntent = null;

        List<Intent> intentList = new ArrayList<>();

        Intent pickIntent = new Intent();
        pickIntent.setType("video/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        intentList = addIntentsToList(context, intentList, pickIntent);
        intentList = addIntentsToList(context, intentList, takeVideoIntent);

        if (intentList.size() > 0) {
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
                    "Video");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        }

        return chooserIntent;
    }

    /**
     * Queries every activity that can handle the intent and appends one copy per match, pinned to
     * that app's package with setPackage so the chooser lists apps individually. An app with two
     * matching activities yields two entries for the same package. It mutates and returns the list
     * it was given, so the call sites' reassignments keep the same list object.
     */
    private static List<Intent> addIntentsToList(Context context, List<Intent> list, Intent intent) {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent targetedIntent = new Intent(intent);
            targetedIntent.setPackage(packageName);
            list.add(targetedIntent);
        }
        return list;
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column, reading only the
     * first row. The cursor is closed on both paths. The result is null when the query returns no
     * rows, and also null if the row's DATA value is null.
     */
    public static String getRealPathOfVideoURI(Uri videoUri, Context context) {
        String[] proj = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(videoUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(proj[0]);
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        }
        cursor.close();
        return null;
    }

    /**
     * Image-loader options for full-size images. Bitmaps are cached both in memory and on disk, so
     * repeated loads of one URL can be served from cache.
     */
    public static DisplayImageOptions getDisplayImageOptions() {

        printLogs(TAG, "Inside getDisplayImageOptions()");

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        printLogs(TAG, "Outside getDisplayImageOptions()");
        return displayImageOptions;
    }

    /**
     * Same caching as getDisplayImageOptions, plus CircleBitmapDisplayer, which draws each bitmap
     * cropped to a circle with a white stroke of width 1. The log lines reuse the other method's
     * name.
     */
    public static DisplayImageOptions getDisplayImageOptionsForAdapter() {

        printLogs(TAG, "Inside getDisplayImageOptions()");

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new CircleBitmapDisplayer(android.graphics.Color.WHITE, 1))
                .build();
        printLogs(TAG, "Outside getDisplayImageOptions()");
        return displayImageOptions;
    }

    /**
     * Starts nextActivity, then overrides the transition of that launch. true plays the
     * right-to-left pair and false the left-to-right pair. The cast means context must be an
     * Activity.
     */
    public static void moveToNextActivity(Context context, Class<?> nextActivity,
                                          boolean isAnimationShow) {
        Intent intent = new Intent(context, nextActivity);
        // CLEAR_TOP: if an instance of nextActivity already runs in this task, the activities
        // above it are finished and it receives the intent, instead of a new copy being stacked on
        // top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        // overridePendingTransition must be called right after startActivity (or finish) to affect
        // that transition. Calling it later has no effect on this launch.
        if (isAnimationShow) {
            ((Activity) context).overridePendingTransition(R.anim.enter_from_right_to_left, R.anim.exit_from_right_to_left);
        } else {
            ((Activity) context).overridePendingTransition(R.anim.enter_from_left_to_right, R.anim.exit_from_left_to_right);
        }
    }

    /**
     * Applies the same right-to-left pair that moveToNextActivity uses for true. Call it right
     * after the caller's own startActivity, as the continue-shopping buttons below do.
     */
    public static void openActivityAnimation(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.enter_from_right_to_left, R.anim.exit_from_right_to_left);
    }

    /**
     * Applies the left-to-right pair. Call it right after finish() or startActivity so the closing
     * transition uses it.
     */
    public static void closeActivityAnimation(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.enter_from_left_to_right, R.anim.exit_from_left_to_right);
    }

    /**
     * Scans only the top-level entries of external storage for an exact name match, without
     * descending into folders. When no entry matches, it returns the storage root directory
     * itself, not null, so callers must compare the result's name to tell a hit from a miss.
     */
    public static File checkForFileExistence(String fileName) {
        File raw = new File(Environment.getExternalStorageDirectory().toString());
        File[] list = raw.listFiles();
        File requiredFile = raw;
        for (File aList : list) {
            if (aList.getName().equals(fileName)) {
                return aList;
            }
        }
        return requiredFile;
    }

    /**
     * Estimates the physical screen diagonal in inches from the default display's pixel size and
     * the reported physical densities. The cast requires an Activity context.
     */
    private double calculateScreenSize(Context context) {

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Get density independent width/height
        int mWidthPx = dm.widthPixels;
        int mHeightPx = dm.heightPixels;
        // Pixels divided by dots per inch on each axis gives inches. For example, 1080 px / 420
        // dpi ≈ 2.57 in wide and 1920 px / 420 dpi ≈ 4.57 in tall.
        double mx = (double) mWidthPx / dm.xdpi;
        double my = (double) mHeightPx / dm.ydpi;

        // Pythagoras on the two sides gives the diagonal, about 5.25 in for the numbers above. The
        // result is only as accurate as the xdpi and ydpi values the device reports.
        double screenDimensionInInches = Math.sqrt(Math.pow(mx, 2) + Math.pow(my, 2));
        return screenDimensionInInches;
    }

    /**
     * Sends a product's new quantity to the server basket, then updates the row's stepper and
     * price, the total, the cached cart and the badge. It does nothing but alert when the
     * reachability check fails. Every view change happens in the asynchronous callback.
     * productCounter, tvPlus, tvMinus and product are used without null checks.
     * totalPriceTextView, notificationCountTextView and promo_Discount may be null. btnAddProducts
     * and rlAddProducts are guarded only on some paths.
     */
    public static void addDeleteProductsInCart(Context context, String productsJSONArray, TextView productCounter, final TextView tvPlus,
                                               final TextView tvMinus, int counter, Product product, TextView notificationCountTextView,
                                               TextView totalPriceTextView, TextView tvItemTotalValue, int adapterPosition, String vendorId,
                                               String storePromotion, Button btnAddProducts, RelativeLayout rlAddProducts, TextView promo_Discount) {

        try {
            if (isNetworkAvailable(context)) {
                // Built and shown at once. Only the two callbacks dismiss it, so it stays up until
                // the request answers or fails.
                final ProgressDialog progressBar = new ProgressDialog(context);
                progressBar.setMessage("Loading");
                progressBar.show();
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                // With no stored user or buyer id, the request goes out as buyer "0". The device
                // id sent alongside is then the only per-device key.
                String buyerId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0) {
                    buyerId = user.buyerId;
                }
                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                // The delivery flag defaults to "0" when no user location, or no flag in it, has
                // been saved.
                String isDelivery = "0";
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0) {
                    isDelivery = userLocation.isDelivery;
                }
                Call<ServerResult> call;
                // A static promotion id shared from ProductDetailsActivity picks the argument: the
                // marker "P" sends an empty promotion id, and any other value is sent as is. The
                // field must be non-null here.
                if (ProductDetailsActivity.str_promotion_id.equals("P")) {

                    // Both branches send the same arguments apart from the promotion id. counter
                    // goes as the new quantity for product.productId in string form, followed by
                    // vendorId and the fixed string "products".
                    call = apiInterface.addDeleteItemsInCart(buyerId, isDelivery, productsJSONArray, getDeviceUniqueID(context), product.productId, String.valueOf(counter), vendorId, "products", "", storePromotion);
                } else {

                    call = apiInterface.addDeleteItemsInCart(buyerId, isDelivery, productsJSONArray, getDeviceUniqueID(context), product.productId, String.valueOf(counter), vendorId,
                            "products", ProductDetailsActivity.str_promotion_id, storePromotion);

                }

                Log.d("buyerId", "" + buyerId);
                Log.d("isDelivery", "" + isDelivery);
                Log.d("productsJson", "" + productsJSONArray);
                Log.d("productsJson", "" + ProductDetailsActivity.str_promotion_id);
                Log.d("productsJson", buyerId + " ------- " + isDelivery + " ------- " + productsJSONArray + " ------- " + getDeviceUniqueID(context) + " ------- " + product.productId + " ------- " + String.valueOf(counter) + " ------- " + vendorId + " ------- products ------- " + ProductDetailsActivity.str_promotion_id);

                // Retrofit's enqueue runs the request in the background and, on Android, delivers
                // both callbacks on the main thread. That is why the view updates below can run
                // directly.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                String status = "", out_of_stock = "", product_qty = "", authorized_status = "";
                                Metadata basket = serverResult.metadata;
                                status = basket.status;
                                authorized_status = basket.authorizedStatus;
                                out_of_stock = basket.out_of_stock;
                                product_qty = basket.curr_qty;
                                Log.d(TAG, "zzzzzzzzzzz" + status);

                                // Re-enabled on every successful HTTP response, before any status
                                // branch, so the buttons unlock whether the server accepted or
                                // refused the change.
                                tvPlus.setEnabled(true);
                                tvMinus.setEnabled(true);

                                // Branch order matters. Status 0 with authorized 1 shows
                                // popUpText. Status 0 with authorized 2 shows it with the
                                // session-expired code, and context must implement DialogCallback.
                                // Otherwise out_of_stock must be "0" before a status 1, authorized
                                // 1 reply updates anything. Any other out_of_stock value shows the
                                // stock level from curr_qty.
                                if (status.equals("0") && authorized_status.equals("1")) {
                                    MessageDisplayer.defaultAlert(context, "Message", basket.popUpText, "OK", "", null, 0);
                                } else if (status.equals("0") && authorized_status.equals("2")) {

                                    MessageDisplayer.defaultAlert(context, "Message", basket.popUpText, "OK", "", (DialogCallback) context, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (out_of_stock.equals("0")) {

                                    if (status.equals("1") && authorized_status.equals("1")) {
                                        // With no productList in the reply, the add button returns
                                        // and the stepper hides. The cache and badge updates after
                                        // this if/else still run.
                                        if (basket.productList == null) {
                                            btnAddProducts.setVisibility(View.VISIBLE);
                                            rlAddProducts.setVisibility(View.GONE);
                                        } else {
                                            // Saves the vendor id held by ProductListActivity, not
                                            // the vendorId argument, under vendor_id in the
                                            // dorvetix file. The thank-you dialogs read it to
                                            // reopen a store.
                                            SharedPreferences mPrefs = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
                                            mPrefs.edit().apply();
                                            mPrefs.edit().putString("vendor_id", ProductListActivity.vendorId).apply();

                                            productCounter.setText(String.valueOf(counter));
                                            product.cartQuantity = String.valueOf(counter);

                                            // When the store runs promotions and a discount label
                                            // was passed, getPromoDiscount fetches the discounted
                                            // total asynchronously and later writes the total
                                            // view, the label and the saved total. Otherwise the
                                            // server's totalPrice is shown and saved at once. The
                                            // reply's store must be non-null on this path.
                                            if (basket.store.promotions.equals("1") && promo_Discount != null) {
                                                getPromoDiscount(context, basket, totalPriceTextView, promo_Discount);
                                            } else {
                                                if (totalPriceTextView != null) {
                                                    totalPriceTextView.setText(String.valueOf(basket.totalPrice));
                                                }
                                               SharedPreferencesManager.saveTotalPrice(context, basket.totalPrice);
                                            }
                                            try {
                                                // Row prices come from productList at
                                                // adapterPosition, so that index must follow the
                                                // server's list order. A position past the end skips
                                                // the price and only toggles the add and stepper
                                                // views.
                                                if (adapterPosition < basket.productList.size()) {
                                                    if (tvItemTotalValue != null) {
                                                        Log.d(TAG, "product_price - : " + basket.productList.get(0).itemPrice);
                                                    }
                                                    // Both branches show the pound string resource
                                                    // followed by the server's itemPrice text unchanged.
                                                    // Only the second branch checks tvItemTotalValue for
                                                    // null.
                                                    if (basket.productList.get(adapterPosition).itemPrice.contains(",")) {
                                                        String itemPrice = basket.productList.get(adapterPosition).itemPrice;
                                                        tvItemTotalValue.setText(context.getString(R.string.txt_pound) + itemPrice);
                                                    } else {
                                                        if (tvItemTotalValue != null) {
                                                            String itemPrice = basket.productList.get(adapterPosition).itemPrice;
                                                            tvItemTotalValue.setText(context.getString(R.string.txt_pound) + itemPrice);
                                                        }
                                                    }
                                                    // A quantity of one or more swaps the add button for
                                                    // the stepper. Zero restores the add button.
                                                    if (counter >= 1) {
                                                        if (btnAddProducts != null && rlAddProducts != null) {
                                                            btnAddProducts.setVisibility(View.GONE);
                                                            rlAddProducts.setVisibility(View.VISIBLE);
                                                        }
                                                    } else {
                                                        btnAddProducts.setVisibility(View.VISIBLE);
                                                        rlAddProducts.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    if (counter >= 1) {
                                                        if (btnAddProducts != null && rlAddProducts != null) {
                                                            btnAddProducts.setVisibility(View.GONE);
                                                            rlAddProducts.setVisibility(View.VISIBLE);
                                                        }
                                                    } else {
                                                        btnAddProducts.setVisibility(View.VISIBLE);
                                                        rlAddProducts.setVisibility(View.GONE);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // From here the cached cart is brought in line with
                                        // counter, whether or not productList was present.
                                        productCounter.setText(String.valueOf(counter));
                                        // Every cached entry with this productId gets the new
                                        // quantity. A product not yet cached is appended only when
                                        // counter is above zero, so removing an item the cache
                                        // never held adds nothing.
                                        ArrayList<Product> update = SharedPreferencesManager.getCartItems(context);
                                        if (update != null && update.size() > 0) {
                                            boolean isUpdated = false;
                                            for (int i = 0; i < update.size(); i++) {
                                                if (product.productId.equals(update.get(i).productId)) {
                                                    update.get(i).cartQuantity = String.valueOf(counter);
                                                    isUpdated = true;
                                                }
                                            }
                                            if (!isUpdated) {
                                                if (counter > 0) {
                                                    update.add(product);
                                                }
                                            }
                                            // Entries whose quantity is now the string "0" are
                                            // removed before the list is saved.
                                            for (int i = 0; i < update.size(); i++) {
                                                if (update.get(i).cartQuantity.equals("0")) {
                                                    update.remove(i);
                                                }
                                            }
                                            SharedPreferencesManager.saveCartItems(context, update);
                                        } else {
                                            // An empty or missing cache is replaced by a list
                                            // holding just this product.
                                            ArrayList<Product> requiredProducts = new ArrayList<>();
                                            requiredProducts.add(product);
                                            SharedPreferencesManager.saveCartItems(context, requiredProducts);
                                        }

                                        // The badge shows the sum of all cached quantities:
                                        // entries of 2 and 3 show 5. Each cartQuantity must parse
                                        // as an integer. Otherwise the exception is printed by the
                                        // outer catch and the badge is left as it was.
                                        ArrayList<Product> cartItems = SharedPreferencesManager.getCartItems(context);
                                        if (cartItems != null && cartItems.size() > 0) {
                                            int countvalues = 0;
                                            for (int i = 0; i < cartItems.size(); i++) {
                                                countvalues = countvalues + Integer.parseInt(cartItems.get(i).cartQuantity);
                                            }
                                            if (notificationCountTextView != null) {
                                                notificationCountTextView.setText(String.valueOf(countvalues));
                                            }
                                        } else {
                                            if (notificationCountTextView != null) {
                                                notificationCountTextView.setText("0");
                                            }
                                        }

                                    } else {
                                        MessageDisplayer.defaultAlert(context, "Message", basket.popUpText, "OK", "", null, 0);
                                    }

                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", "Product quantity is out of stock.Stock Availability : " + product_qty, "OK", "", null, 0);
                                }

                            } else {
                                printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        printLogs(TAG, "onFailure : -- " + t.getCause());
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
     * Same request, status branches and cache update as addDeleteProductsInCart, but with no
     * discount label. The total is always the server's totalPrice, saved and then shown, and
     * getPromoDiscount is never called. There is no null-productList branch, so vendor_id, the
     * counter text and product.cartQuantity change on every accepted reply. The row-price step
     * checks productList for null itself.
     */
    public static void addDeleteProductsInCartFavourite(Context context, String productsJSONArray, TextView productCounter, final TextView tvPlus,
                                                        final TextView tvMinus, int counter, Product product, TextView notificationCountTextView,
                                                        TextView totalPriceTextView, TextView tvItemTotalValue, int adapterPosition, String vendorId,
                                                        String storePromotion, Button btnAddProducts, RelativeLayout rlAddProducts) {

        try {
            if (isNetworkAvailable(context)) {
                final ProgressDialog progressBar = new ProgressDialog(context);
                progressBar.setMessage("Loading");
                progressBar.show();
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                String buyerId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0) {
                    buyerId = user.buyerId;
                }
                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                String isDelivery = "0";
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0) {
                    isDelivery = userLocation.isDelivery;
                }

                Call<ServerResult> call;
                // The promotion id rule is the same as in addDeleteProductsInCart: "P" sends an
                // empty id, and any other non-null value is sent unchanged.
                if (ProductDetailsActivity.str_promotion_id.equals("P")) {

                    call = apiInterface.addDeleteItemsInCart(buyerId, isDelivery, productsJSONArray, getDeviceUniqueID(context), product.productId, String.valueOf(counter), vendorId, "products", "", storePromotion);
                } else {

                    call = apiInterface.addDeleteItemsInCart(buyerId, isDelivery, productsJSONArray, getDeviceUniqueID(context), product.productId, String.valueOf(counter), vendorId,
                            "products", ProductDetailsActivity.str_promotion_id, storePromotion);

                }


                Log.d("buyerId", "" + buyerId);
                Log.d("isDelivery", "" + isDelivery);
                Log.d("productsJson", "" + productsJSONArray);
                Log.d("productsJson", "" + ProductDetailsActivity.str_promotion_id);
                Log.d("productsJson", buyerId + " ------- " + isDelivery + " ------- " + productsJSONArray + " ------- " + getDeviceUniqueID(context) + " ------- " + product.productId + " ------- " + String.valueOf(counter) + " ------- " + vendorId + " ------- products ------- " + ProductDetailsActivity.str_promotion_id);

                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                String status = "", out_of_stock = "", product_qty = "", authorized_status = "";
                                Metadata basket = serverResult.metadata;
                                status = basket.status;
                                authorized_status = basket.authorizedStatus;
                                out_of_stock = basket.out_of_stock;
                                product_qty = basket.curr_qty;
                                Log.d(TAG, "zzzzzzzzzzz" + status);

                                tvPlus.setEnabled(true);
                                tvMinus.setEnabled(true);

                                // Same branch order as the other cart method. Authorized 2 again
                                // casts context to DialogCallback for the session-expired alert.
                                if (status.equals("0") && authorized_status.equals("1")) {
                                    MessageDisplayer.defaultAlert(context, "Message", basket.popUpText, "OK", "", null, 0);
                                } else if (status.equals("0") && authorized_status.equals("2")) {

                                    MessageDisplayer.defaultAlert(context, "Message", basket.popUpText, "OK", "", (DialogCallback) context, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (out_of_stock.equals("0")) {
                                    if (status.equals("1") && authorized_status.equals("1")) {
                                        SharedPreferences mPrefs = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
                                        mPrefs.edit().apply();
                                        mPrefs.edit().putString("vendor_id", ProductListActivity.vendorId).apply();

                                        productCounter.setText(String.valueOf(counter));
                                        product.cartQuantity = String.valueOf(counter);
                                        SharedPreferencesManager.saveTotalPrice(context, basket.totalPrice);
                                        if (totalPriceTextView != null) {
                                            totalPriceTextView.setText(String.valueOf(basket.totalPrice));
                                        }
                                        try {
                                            // Checking productList for null here lets a reply
                                            // without items fall through to the plain add/stepper
                                            // toggle instead of throwing.
                                            if (basket.productList != null && adapterPosition < basket.productList.size()) {
                                                if (tvItemTotalValue != null) {
                                                    Log.d(TAG, "product_price - : " + basket.productList.get(0).itemPrice);
                                                }
                                                if (basket.productList.get(adapterPosition).itemPrice.contains(",")) {
                                                    String itemPrice = basket.productList.get(adapterPosition).itemPrice;
                                                    tvItemTotalValue.setText(context.getString(R.string.txt_pound) + itemPrice);
                                                } else {
                                                    if (tvItemTotalValue != null) {
                                                        String itemPrice = basket.productList.get(adapterPosition).itemPrice;
                                                        tvItemTotalValue.setText(context.getString(R.string.txt_pound) + itemPrice);
                                                    }
                                                }
                                                if (counter >= 1) {
                                                    if (btnAddProducts != null && rlAddProducts != null) {
                                                        btnAddProducts.setVisibility(View.GONE);
                                                        rlAddProducts.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    btnAddProducts.setVisibility(View.VISIBLE);
                                                    rlAddProducts.setVisibility(View.GONE);
                                                }
                                            } else {
                                                if (counter >= 1) {
                                                    if (btnAddProducts != null && rlAddProducts != null) {
                                                        btnAddProducts.setVisibility(View.GONE);
                                                        rlAddProducts.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    btnAddProducts.setVisibility(View.VISIBLE);
                                                    rlAddProducts.setVisibility(View.GONE);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Cache merge identical to addDeleteProductsInCart: update
                                        // matching ids, append an unknown product only for counter
                                        // > 0, drop "0" quantities, or seed a one-item list when
                                        // the cache is empty.
                                        ArrayList<Product> update = SharedPreferencesManager.getCartItems(context);
                                        if (update != null && update.size() > 0) {
                                            boolean isUpdated = false;
                                            for (int i = 0; i < update.size(); i++) {
                                                if (product.productId.equals(update.get(i).productId)) {
                                                    update.get(i).cartQuantity = String.valueOf(counter);
                                                    isUpdated = true;
                                                }
                                            }
                                            if (!isUpdated) {
                                                if (counter > 0) {
                                                    update.add(product);
                                                }
                                            }
                                            for (int i = 0; i < update.size(); i++) {
                                                if (update.get(i).cartQuantity.equals("0")) {
                                                    update.remove(i);
                                                }
                                            }
                                            SharedPreferencesManager.saveCartItems(context, update);
                                        } else {
                                            ArrayList<Product> requiredProducts = new ArrayList<>();
                                            requiredProducts.add(product);
                                            SharedPreferencesManager.saveCartItems(context, requiredProducts);
                                        }

                                        ArrayList<Product> cartItems = SharedPreferencesManager.getCartItems(context);
                                        if (cartItems != null && cartItems.size() > 0) {
                                            int countvalues = 0;
                                            for (int i = 0; i < cartItems.size(); i++) {
                                                countvalues = countvalues + Integer.parseInt(cartItems.get(i).cartQuantity);
                                            }
                                            if (notificationCountTextView != null) {
                                                notificationCountTextView.setText(String.valueOf(countvalues));
                                            }
                                        } else {
                                            if (notificationCountTextView != null) {
                                                notificationCountTextView.setText("0");
                                            }
                                        }

                                    } else {
                                        MessageDisplayer.defaultAlert(context, "Message", basket.popUpText, "OK", "", null, 0);
                                    }

                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", "Product quantity is out of stock.Stock Availability : " + product_qty, "OK", "", null, 0);
                                }


                            } else {
                                printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        printLogs(TAG, "onFailure : -- " + t.getCause());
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
     * Dropdown adapter for postcode suggestions. It ignores the ArrayAdapter's own storage and
     * serves items from resultList, which only its filter replaces.
     */
    public static class PostcodeAutocompleteAdapter extends ArrayAdapter implements Filterable {
        /**
         * Current suggestions. It is null until a filter result is published, and getCount reports
         * that as zero. getItem relies on the list being non-null and the position in range.
         */
        private ArrayList<String> resultList;

        public PostcodeAutocompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return resultList == null ? 0 : resultList.size();
        }

        @Override
        public String getItem(int position) {
            // String.valueOf renders a null entry as the text "null".
            return String.valueOf(resultList.get(position));
        }

        @Override
        public Filter getFilter() {
            // Filter runs performFiltering on a worker thread and publishResults on the main
            // thread. So the blocking network call in postcode() stays off the UI thread, and
            // resultList is only replaced on the main thread.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        ArrayList<String> list = resultList;
                        // Only input longer than five characters triggers a lookup, with all
                        // spaces removed first: "AB12 3CD" (8 characters) is sent as "AB123CD".
                        // Shorter input reuses the current suggestions without a request.
                        if (constraint.length() > 5) {
                            CharSequence trimmed = constraint.toString().replaceAll(" ", "");
                            list = postcode(trimmed.toString());
                        }
                        filterResults.values = list;
                        // A failed lookup returns a null list, which is reported as count zero.
                        filterResults.count = list == null ? 0 : list.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results != null && constraint != null) {
                        // Results replace the list only for a non-null constraint, so clearing the
                        // field keeps the old list while the dropdown is invalidated.
                        resultList = (ArrayList<String>) results.values;
                    }
                    // A non-empty result refreshes the dropdown. An empty one invalidates it,
                    // which hides it.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /**
     * Shows a quick-look dialog of the cached cart with its saved total and a checkout button.
     * Nothing is fetched from the server. Any failure while building it is printed and no dialog
     * appears.
     */
    public static void showBasketGlance(final Context context) {
        try {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the rlBasketGlance container gives the root its layout parameters
            // without attaching it. The cast requires an Activity context.
            View convertView = mInflater.inflate(R.layout.basket_glance_layout, (ViewGroup) ((Activity) context).findViewById(R.id.rlBasketGlance), false);
            // FontChangeCrawler applies the Comfortaa-Regular.ttf asset across the inflated tree
            // before the child views are looked up.
            FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) convertView);
            final ListView lvProducts = (ListView) convertView.findViewById(R.id.lvProducts);
            TextView tvTotalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);
            ImageView ivCheckout = (ImageView) convertView.findViewById(R.id.ivCheckout);
            ArrayList<Product> cartItems = SharedPreferencesManager.getCartItems(context);
            ProductsGlanceAdapter adapter = new ProductsGlanceAdapter(context, cartItems);
            lvProducts.setAdapter(adapter);
            // The total is the last value saved with saveTotalPrice by the cart and promo calls,
            // not a sum of the listed items.
            tvTotalPrice.setText(SharedPreferencesManager.getTotalPrice(context));
            final Dialog dialogGlance;

            // API 19 and below get the CustomDialogTheme style. Later versions use the default
            // dialog theme.
            if (Build.VERSION.SDK_INT <= 19) {
                dialogGlance = new Dialog(context, R.style.CustomDialogTheme);

            } else {
                dialogGlance = new Dialog(context);
            }
            dialogGlance.setContentView(convertView);
            // The DialogAnimation style sets the window's enter and exit animation. The
            // transparent background lets the layout's own shape show at the edges.
            dialogGlance.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogGlance.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The dialog is built and wired either way, but shown only when the cache holds at
            // least one item.
            if (cartItems != null && cartItems.size() > 0) {
                dialogGlance.show();
            }
            // Checkout opens MyBasketActivity with the forward animation, then cancels the dialog.
            ivCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToNextActivity(context, MyBasketActivity.class, true);
                    dialogGlance.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
    *
    *
    * Hashes the password with MD5 and returns it as a lowercase hex string.
    *
    * */
    public static String EncryptPassword(String pass) {
        // Returns the MD5 digest of pass as 32 lowercase hex characters. pass.getBytes() uses the
        // platform default charset, which decides the bytes for non-ASCII characters. If MD5 is
        // unavailable, the result is an empty string.
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pass.getBytes());
            byte byteData[] = md.digest();
            //convert the bytes to hex format
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping leading zeros: byte 0x0a gives 0x10a, "10a", then "0a". The mask 0xff
                // turns a negative byte such as -1 into 255, which gives "ff".
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
            hash = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /*
      *
      *  Thank you Dialog
      * */
    public static void showThankYouDialog(final Context context, String message, String store_msg) {
        // Shows a non-cancelable confirmation dialog after an order, with buttons to view orders
        // or to return to the store saved in preferences. Any exception while building it is
        // printed and no dialog appears.
        final Dialog dialogThankYou;

        try {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = mInflater.inflate(R.layout.thank_you_dialog_layout, (ViewGroup) ((Activity) context).findViewById(R.id.rlThankYou), false);
            FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) convertView);
            Button btnCheckOrderStatus = (Button) convertView.findViewById(R.id.btnCheckOrderStatus);
            Button btnContinueShopping = (Button) convertView.findViewById(R.id.btnContinueShopping);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            TextView tvStoreMessage = (TextView) convertView.findViewById(R.id.tvStoreMessage);
            // The fixed email-confirmation sentence always comes first, with the caller's message
            // on the next line.
            message = "Please check your emails for your Basket order confirmation and progress.\n" + message;
            tvTime.setText(message);
            // An empty store_msg blanks the note. Any other text is shown prefixed with "Note: ".
            // store_msg must be non-null.
            if (store_msg.equals("")) {
                tvStoreMessage.setText("");
            } else {
                store_msg = "Note: " + store_msg;
                tvStoreMessage.setText(store_msg);
            }

            if (Build.VERSION.SDK_INT <= 19) {
                dialogThankYou = new Dialog(context, R.style.CustomDialogTheme);

            } else {
                dialogThankYou = new Dialog(context);
            }
            dialogThankYou.setContentView(convertView);
            dialogThankYou.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogThankYou.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The dialog is not cancelable, so back presses and outside taps do nothing, and the
            // two buttons are the only way out.
            dialogThankYou.setCancelable(false);
            dialogThankYou.show();
            // mPrefs is captured by the continue-shopping listener, which reads store_info and
            // vendor_id at click time, so values saved after the dialog opened are still used.
            SharedPreferences mPrefs = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
            mPrefs.edit().apply();
            btnCheckOrderStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the orders screen with the forward animation and finishes the activity
                    // that hosted the dialog.
                    moveToNextActivity(context, OrdersActivity.class, true);
                    ((Activity) context).finish();
                }
            });
            btnContinueShopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesManager.getUserLocation(context);
                    //Get Shared Preferences
                    String strObj = mPrefs.getString("store_info", "");
                    Gson gson = new Gson();
                    // store_info holds a Store saved as JSON. Gson rebuilds it, and it travels to
                    // StoreDetailsActivity as an intent extra next to the saved vendor_id.
                    Store store = gson.fromJson(strObj, Store.class);
                    Intent intent = new Intent(context, StoreDetailsActivity.class);
                    intent.putExtra("vendor_id", mPrefs.getString("vendor_id", ""));
                    intent.putExtra("store_info", store);
                    context.startActivity(intent);
                    Utils.openActivityAnimation(context);

                    // The dialog is cancelled after the new activity starts, and the hosting
                    // activity stays on the back stack.
                    dialogThankYou.cancel();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Guest version of showThankYouDialog with the same text rules. It hides the order status
     * button, and its continue-shopping button clears stored user data before reopening the store.
     */
    public static void showThankYouDialogGuest(final Context context, String message, String store_msg) {
        final Dialog dialogThankYou;

        try {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = mInflater.inflate(R.layout.thank_you_dialog_layout, (ViewGroup) ((Activity) context).findViewById(R.id.rlThankYou), false);
            FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) convertView);
            Button btnCheckOrderStatus = (Button) convertView.findViewById(R.id.btnCheckOrderStatus);
            Button btnContinueShopping = (Button) convertView.findViewById(R.id.btnContinueShopping);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            TextView tvStoreMessage = (TextView) convertView.findViewById(R.id.tvStoreMessage);
            message = "Please check your emails for your Basket order confirmation and progress.\n" + message;
            tvTime.setText(message);
            if (store_msg.equals("")) {
                tvStoreMessage.setText("");
            } else {
                store_msg = "Note: " + store_msg;
                tvStoreMessage.setText(store_msg);
            }

            if (Build.VERSION.SDK_INT <= 19) {
                dialogThankYou = new Dialog(context, R.style.CustomDialogTheme);

            } else {
                dialogThankYou = new Dialog(context);
            }
            dialogThankYou.setContentView(convertView);
            dialogThankYou.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogThankYou.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogThankYou.setCancelable(false);
            dialogThankYou.show();
            SharedPreferences mPrefs = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
            mPrefs.edit().apply();
            // With the status button gone and the dialog non-cancelable, continue shopping is the
            // only way out.
            btnCheckOrderStatus.setVisibility(View.GONE);
            btnContinueShopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two manager removal calls run before store_info and vendor_id are read
                    // from the dorvetix file. Those keys reach StoreDetailsActivity only if the
                    // removal calls leave them in place.
                    SharedPreferencesManager.getUserLocation(context);
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    //Get Shared Preferences
                    String strObj = mPrefs.getString("store_info", "");
                    Gson gson = new Gson();
                    Store store = gson.fromJson(strObj, Store.class);
                    Intent intent = new Intent(context, StoreDetailsActivity.class);
                    intent.putExtra("vendor_id", mPrefs.getString("vendor_id", ""));
                    intent.putExtra("store_info", store);
                    context.startActivity(intent);
                    Utils.openActivityAnimation(context);

                    dialogThankYou.cancel();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks the server to empty the basket for this buyer and device. On success it clears the
     * cached cart and sets basketCountTextView to "0". basketCountTextView must be non-null.
     */
    public static void deleteItemsFromBasket(final Context context, final TextView basketCountTextView) {
        try {
            if (isNetworkAvailable(context)) {
                // showProgressDialog with a non-empty message shows the dialog immediately. Only
                // the callbacks dismiss it.
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Please wait...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                String buyerId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0) {
                    buyerId = user.buyerId;
                }
                // The basket is identified by buyer id ("0" when none is stored) plus the device's
                // ANDROID_ID.
                Call<ServerResult> call = apiInterface.emptyBasket(buyerId, Utils.getDeviceUniqueID(context));

                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                String status = "", authorized_status = "";
                                Metadata basket = serverResult.metadata;
                                status = basket.status;
                                authorized_status = basket.authorizedStatus;

                                // On success, the cache is cleared by saving a null list, the
                                // badge is set to "0", and the alert reports code 703 back to the
                                // context, which must implement DialogCallback.
                                if (status.equals("1") && authorized_status.equals("1")) {
                                    SharedPreferencesManager.saveCartItems(context, null);
                                    basketCountTextView.setText("0");
                                    MessageDisplayer.defaultAlert(context, "Message", "Your basket is empty now.", "OK", "", (DialogCallback) context, 703);
                                } else {
                                    // authorizedStatus "0" shows a fixed expiry message tagged
                                    // DIALOG_SESSION_EXPIRED, with no callback. Any other refusal
                                    // shows the server's popUpText.
                                    if (authorized_status.equals("0")) {
                                        MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", null, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                    } else {
                                        MessageDisplayer.defaultAlert(context, "Message", basket.popUpText, "OK", "", null, 0);
                                    }
                                }
                            } else {
                                printLogs(TAG, "onResponse : Failure : -- " + response.body());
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
                        printLogs(TAG, "onFailure : -- " + t.getCause());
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
     * Tells the server the buyer's order notifications are read. On success it resets
     * HomeActivity.count and the launcher badge. No progress dialog is shown, so the call runs
     * silently unless it fails.
     */
    public static void removeNotificationCount(final Context context) {
        try {
            if (isNetworkAvailable(context)) {
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                String buyerId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0) {
                    buyerId = user.buyerId;
                }
                // Sends the buyer id with the fixed arguments "buyer", "order" and "data".
                Call<ServerResult> call = apiInterface.readNotificationCount(buyerId, "buyer", "order", "data");

                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                String status = "", authorized_status = "";
                                Metadata language = serverResult.metadata;
                                status = language.status;
                                authorized_status = language.authorizedStatus;

                                if (status.equals("1") && authorized_status.equals("1")) {
                                    // Resets the count field shared through HomeActivity and
                                    // clears the launcher icon badge through ShortcutBadger. No
                                    // view is updated here.
                                    HomeActivity.count = "0";
                                    ShortcutBadger.removeCount(context);
                                } else {
                                    if (authorized_status.equals("0")) {
                                        MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", null, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                    } else {
                                        MessageDisplayer.defaultAlert(context, "Message", language.popUpText, "OK", "", null, 0);
                                    }
                                }
                            } else {
                                printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        printLogs(TAG, "onFailure : -- " + t.getCause());
                        try {
                            MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
     * Sends the whole basket to the server for a promotion discount, then shows and saves the
     * discounted total. tvTotalPrice and tvPromoDiscount must be non-null. basket.productList must
     * be non-null, and each itemPrice must be a plain decimal number. The JSON building runs
     * before the try, so a JSONException there propagates to the caller and no request is made.
     */
    public static void getPromoDiscount(final Context context, final Metadata basket, final TextView tvTotalPrice, final TextView tvPromoDiscount) throws JSONException {


        JSONArray jsonMainArr = new JSONArray();

        String vendor_id = "";
        String cartId = "";
        for (int i = 0; i < basket.productList.size(); i++) {
            String product_price = basket.productList.get(i).itemPrice;

            // Prices go out in whole pence: "12.99" becomes 1299.0. The float multiply may land
            // slightly off the whole number, and Math.round absorbs that.
            float total_price11 = Float.parseFloat(product_price);
            float total_price111 = total_price11 * 100;
            float product_price1 = Math.round(total_price111);


            // vendor_id and cartId are overwritten on each pass, so the request carries the last
            // product's values. With an empty productList, both stay empty and the payload is
            // "[]".
            vendor_id = basket.productList.get(i).vendorId;
            cartId = basket.productList.get(i).cartId;

            // Every item gets the current local time as year-month-day, a literal T, then hours,
            // minutes and seconds, with no time-zone offset.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String currentDateandTime = sdf.format(new Date());

            // Each array element carries Barcode, Quantity (the cart quantity string), Added,
            // Price in pence as a number, and CartID.
            JSONObject jsonIndividualObject = new JSONObject();
            jsonIndividualObject.put("Barcode", basket.productList.get(i).barCode);
            jsonIndividualObject.put("Quantity", basket.productList.get(i).cartQuantity);
            jsonIndividualObject.put("Added", currentDateandTime);
            jsonIndividualObject.put("Price", product_price1);
            jsonIndividualObject.put("CartID", basket.productList.get(i).cartId);
            jsonMainArr.put(jsonIndividualObject);

        }


        String s = jsonMainArr.toString();
        Log.e("Utils", "getPromoDiscount");
        try {
            if (isNetworkAvailable(context)) {
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Please wait...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                // The basket goes out as one JSON string, together with the vendor id and cart id
                // taken from the last item.
                Call<ServerResult> call = apiInterface.getPromoDiscount(s, vendor_id, cartId);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        printLogs(TAG, "onResponse : hello" + response);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                String status = "", authorized_status = "";
                                Metadata metadata = serverResult.metadata;
                                status = metadata.status;
                                authorized_status = metadata.authorizedStatus;

                                if (status.equals("1") && authorized_status.equals("1")) {

                                    // A null promoDiscount leaves the total view and label
                                    // untouched and saves nothing. The promo path in
                                    // addDeleteProductsInCart has skipped saving the plain total,
                                    // so the saved total then stays at its earlier value.
                                    if (metadata.promoDiscount != null) {
                                        Log.e("Utils", "getPromoDiscount" + metadata.promoDiscount);
                                        // The discount is read as an integer number of pence. A
                                        // decimal string makes parseInt throw, which the outer
                                        // catch prints.
                                        int discount = Integer.parseInt(metadata.promoDiscount);
                                        // the discount is applied to the basket total that was sent
                                        String total_price = basket.totalPrice;

                                        // The basket total may carry a pound sign, which is
                                        // stripped before parsing. For example, total "£10.50"
                                        // with discount 150 gives 1050 pence, minus 150 is 900,
                                        // divided by 100 is 9.0.
                                        String total_price1 = total_price.replaceAll("£", "");
                                        float total_price11 = Float.parseFloat(total_price1);
                                        float total_price111 = total_price11 * 100;

                                        // Rounding to whole pence as an int lets the integer
                                        // discount be subtracted exactly.
                                        int total_price1111 = Math.round(total_price111);

                                        double total_price2 = total_price1111 - discount;

                                        double total_price3 = total_price2 / 100;
                                        // Multiplying by 100, rounding and dividing again trims
                                        // the result to at most two decimals: 8.989999 becomes
                                        // 8.99.
                                        double f1 = Math.round(total_price3 * 100);


                                        double total_price4 = f1 / 100;
                                        try {
                                            // Double.toString prints only the digits needed, so
                                            // 9.0 shows as "£9.0" and 8.5 as "£8.5".
                                            String formatted1 = "£" + Double.toString(Double.valueOf(total_price4));

                                            tvTotalPrice.setText(formatted1);

                                            // A zero discount clears the label but still shows and
                                            // saves the recalculated total.
                                            if (discount != 0) {
                                                tvPromoDiscount.setText("Promotions Applied");
                                            } else {

                                                tvPromoDiscount.setText("");
                                            }
                                            SharedPreferences mPrefs = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
                                            mPrefs.edit().apply();
                                            // The saved total includes the pound sign. It is the
                                            // text showBasketGlance later shows, and the raw
                                            // discount string is saved beside it.
                                            SharedPreferencesManager.saveTotalPrice(context, formatted1);
                                            SharedPreferencesManager.savePromoDiscount(context, metadata.promoDiscount);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                                } else {
                                    if (authorized_status.equals("0")) {
                                        MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", null, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                    } else {
                                        // authorizedStatus "2" shows popUpText tagged
                                        // DIALOG_SESSION_EXPIRED but passes no callback, unlike
                                        // the cart methods, which pass the context as
                                        // DialogCallback.
                                        if (authorized_status.equals("2")) {
                                            MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                        } else {
                                            MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                        }
                                    }
                                }
                            } else {
                                printLogs(TAG, "onResponse : Failure : -- " + response.body());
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
                        printLogs(TAG, "onFailure : -- " + t.getCause());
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

};
