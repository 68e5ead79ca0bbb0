/*
 * Binds a list of Product objects to grid or list rows, showing image, name, price, promotion
 * text, favourite state and cart quantity, and wires each row's buttons to change the cart or the
 * favourite flag. getView inflates or reuses a row and caches its widgets in a ViewHolder.
 * editViews then fills the row and setListenersOnWidgets attaches handlers, and both read the
 * holder field that getView has just set. A quantity change merges the new count into the stored
 * cart through createJsonOfProducts, passes the store-open and same-vendor checks, and then hands
 * the row's widgets to Utils.addDeleteProductsInCart. Favourite toggles call the server through
 * Retrofit, login and session dialogs come back through onDialogButtonClick, and the filter
 * narrows the shown list by product name against mOriginalValues.
 */
package com.dorvetix.controller.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.comix.rounded.RoundedCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.Store;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own DialogCallback for the login-needed and session-expired dialogs, and as
 * Filterable so a search field can narrow the rows.
 */
public class ProductsAdapter extends BaseAdapter implements DialogCallback, Filterable {

    /**
     * Tag passed to Utils.printLogs for the cart JSON and the server responses.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Holder of the row bound most recently; getView assigns it before editViews,
     * setWidgetReferences and setTag use it, and the favourite server callback reads it when the
     * reply arrives.
     */
    public ViewHolder holder = null;
    private Context context;
    private ArrayList<Product> products;
    private boolean isGrid;
    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    /**
     * Compared with the vendor of the first stored cart item to decide whether a product may join
     * the basket; also sent to the cart update and to the details screen.
     */
    private String vendorId = "0";
    /**
     * Screen-level views owned by the caller: tvCount and tvTotalPrice are handed to the cart
     * helpers, and tvNoResults is shown or hidden after filtering and may be null.
     */
    private TextView tvCount, tvTotalPrice, tvNoResults;
    private Store store;
    /**
     * Unfiltered source for the filter. The constructor points it at the same list as products, so
     * until a filter result is published, remove also drops the item from this list.
     */
    private ArrayList<Product> mOriginalValues;
    private ProgressDialog progress;
    /**
     * countable makes a minus click that empties an item reopen MyBasketActivity; isFromFavourite
     * swaps the price line for an item value line.
     */
    private boolean plus = true, countable, isFromFavourite;
    /**
     * In basket mode the offer title is hidden and rows do not open product details.
     */
    private final boolean isBasket;
    private final ViewBinderHelper binderHelper;
    private final boolean isRefresh;
    /**
     * When "C", rows whose cart quantity exceeds stock get a light red card background.
     */
    private String str_flag;

    /**
     * Keeps the caller's list itself, not a copy, as both the shown list and the filter source;
     * flag must be non-null because editViews and the minus handler call equals on it.
     */
    public ProductsAdapter(Context context, ArrayList<Product> products, boolean isGrid,
                           boolean countable, String vendorId, Store store, boolean isBasket,
                           TextView tvCount, TextView tvTotalPrice, boolean isFromFavourite, TextView tvNoResults,
                           boolean isRefresh, String flag) {
        this.context = context;
        this.products = products;
        this.isGrid = isGrid;
        this.countable = countable;
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = Utils.getDisplayImageOptions();
        this.vendorId = vendorId;
        this.str_flag = flag;
        this.store = store;
        this.mOriginalValues = products;
        this.isBasket = isBasket;
        this.tvCount = tvCount;
        this.tvTotalPrice = tvTotalPrice;
        this.isFromFavourite = isFromFavourite;
        this.tvNoResults = tvNoResults;
        this.isRefresh = isRefresh;
        binderHelper = new ViewBinderHelper();
    }

    /**
     * Position must index the currently shown list, which after filtering may differ from the
     * caller's list.
     */
    public void remove(int position) {
        // The id is read first because removing the item shifts later items down.
        String productId = products.get(position).productId;
        createJsonOfProducts("0", productId);
        products.remove(position);
        // Redraws the rows so the positions captured by listeners are bound again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list simply shows nothing.
        int size = 0;
        if (products != null)
            size = products.size();

        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; a position out of range still throws.
        Product currentProduct = null;
        if (products != null)
            currentProduct = products.get(position);

        return currentProduct;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list is filtered or an item
        // is removed.
        return i;
    }

    /**
     * Inflation, font replacement and widget lookup run only for a new row; a recycled row reuses
     * its stored holder. Any exception is printed and the row is returned as it stands.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout is chosen once per new row by isGrid.
            if (convertView == null) {
                if (isGrid) {
                    convertView = mInflater.inflate(R.layout.product_grid_item, null);
                } else {
                    convertView = mInflater.inflate(R.layout.product_list_item, null);
                }

                holder = new ViewHolder();

                // Fonts are replaced only on fresh inflation because recycled rows keep the
                // typeface already set.
                FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(),
                        "Comfortaa-Regular.ttf");
                fontChanger.replaceFonts((ViewGroup) convertView);

                setWidgetReferences(convertView);
                convertView.setTag(holder);
                // Stores the holder again plus one keyed tag per widget; only the plain tag is
                // read back in this adapter.
                setTag(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // The old favourite listener is removed before editViews calls setChecked;
                // otherwise rebinding would fire it for the previous position and send a favourite
                // request.
                holder.cbFavouriteIcon.setOnCheckedChangeListener(null);
            }

            // editViews runs before the listeners are attached so its setChecked call triggers no
            // handler.
            editViews(position);
            setListenersOnWidgets(holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Each lookup yields null when the inflated layout lacks that id; editViews guards only
     * tvItemTotalValue, so any other missing widget throws there and the catch leaves the row
     * partly filled.
     */
    private void setWidgetReferences(View productView) {
        try {
            holder.ivProductImage = (RoundedCornerImageView) productView.findViewById(R.id.ivProductImage);
            holder.mAddToCartButton = (Button) productView.findViewById(R.id.mAddToCartButton);
            holder.tvProductName = (TextView) productView.findViewById(R.id.tvProductName);
            holder.tvOfferTitle = (TextView) productView.findViewById(R.id.tvOfferTitle);
            holder.tvProductPrice = (TextView) productView.findViewById(R.id.tvProductPrice);
            holder.cbFavouriteIcon = (CheckBox) productView.findViewById(R.id.cbFavouriteIcon);

            holder.tvNumber = (TextView) productView.findViewById(R.id.tvNumber);
            holder.tvMinus = (TextView) productView.findViewById(R.id.tvMinus);
            holder.tvPlus = (TextView) productView.findViewById(R.id.tvPlus);
            holder.tvProductStoreName = (TextView) productView.findViewById(R.id.tvProductStoreName);

            holder.ivProductDelete = (ImageView) productView.findViewById(R.id.ivProductDelete);
            holder.ivProductReturn = (ImageView) productView.findViewById(R.id.ivProductReturn);
            holder.tvItemTotalValue = (TextView) productView.findViewById(R.id.tvItemTotalValue);
            holder.rlProductRoot = (RelativeLayout) productView.findViewById(R.id.rlProductRoot);
            holder.rlAddDeleteProduct = (RelativeLayout) productView.findViewById(R.id.addDeleteLayout);
            holder.frProductHead = (CardView) productView.findViewById(R.id.rlProductHead);

            holder.tvPromoData1 = (TextView) productView.findViewById(R.id.tvPromo1);
            holder.tvPromoData2 = (TextView) productView.findViewById(R.id.tvPromo2);
            holder.tvPromoData3 = (TextView) productView.findViewById(R.id.tvPromo3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyed tags use R.id values, which setTag(int, Object) requires as keys; they let code that
     * holds the row view reach each widget directly.
     */
    private void setTag(View productView) {
        try {

            productView.setTag(holder);

            productView.setTag(R.id.ivProductImage, holder.ivProductImage);
            productView.setTag(R.id.ivProductDelete, holder.ivProductDelete);
            productView.setTag(R.id.ivProductReturn, holder.ivProductReturn);
            productView.setTag(R.id.tvProductName, holder.tvProductName);
            productView.setTag(R.id.mAddToCartButton, holder.mAddToCartButton);
            productView.setTag(R.id.tvOfferTitle, holder.tvOfferTitle);
            productView.setTag(R.id.tvProductPrice, holder.tvProductPrice);
            productView.setTag(R.id.tvProductStoreName, holder.tvProductStoreName);
            productView.setTag(R.id.cbFavouriteIcon, holder.cbFavouriteIcon);
            productView.setTag(R.id.tvNumber, holder.tvNumber);
            productView.setTag(R.id.tvMinus, holder.tvMinus);
            productView.setTag(R.id.tvPlus, holder.tvPlus);
            productView.setTag(R.id.rlProductRoot, holder.rlProductRoot);
            productView.setTag(R.id.rlAddDeleteProduct, holder.rlAddDeleteProduct);

            productView.setTag(R.id.tvPromo1, holder.tvPromoData1);
            productView.setTag(R.id.tvPromo2, holder.tvPromoData2);
            productView.setTag(R.id.tvPromo3, holder.tvPromoData3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every holder widget from the product at position. Recycled rows keep earlier text and
     * visibility wherever a branch below leaves a widget untouched, so a state set for one product
     * persists into later rows unless another branch resets it.
     */
    private void editViews(int position) {
        try {
            Product currentProduct = products.get(position);

            holder.tvProductStoreName.setVisibility(View.GONE);

            // A non-empty URL is loaded by Picasso, which shows the basket placeholder until the
            // image arrives and resizes it to the view; an empty URL sets the placeholder directly
            // so a recycled image does not linger.
            if (!currentProduct.productImageUrl.isEmpty()) {
                Picasso.get().load(currentProduct.productImageUrl).placeholder(R.drawable.basket_blue).fit().into(holder.ivProductImage);
            } else {
                holder.ivProductImage.setImageResource(R.drawable.basket_blue);
            }

            Log.e("productImageUrl", "" + currentProduct.productImageUrl);
            // Both strings must parse as integers. Example: cartQuantity "5" and stock "3" gives
            // red; "3" and "3" gives white, which also resets a recycled red card.
            if (str_flag.equals("C")) {
                if (Integer.parseInt(currentProduct.cartQuantity) > Integer.parseInt(currentProduct.stock)) {
                    Log.d("Cart_quantity", "greater -" + currentProduct.cartQuantity);
                    Log.d("Cart_quantity", "greater -" + currentProduct.stock);
                    holder.frProductHead.setBackgroundColor(context.getResources().getColor(R.color.app_lighter_red));

                } else {
                    holder.frProductHead.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }
            Log.e("ProductAdapter", "greater -" + currentProduct.productName);
            Log.e("ProductAdapter", "greater -" + currentProduct.price);
            holder.tvProductName.setText(currentProduct.productName);
            // The price text is the pound string followed by the raw price string, with no number
            // formatting applied.
            holder.tvProductPrice.setText(context.getString(R.string.txt_pound) + currentProduct.price);


            holder.tvPromoData1.setText(currentProduct.promoType1);
            holder.tvPromoData2.setText(currentProduct.promoType2);
            holder.tvPromoData3.setText(currentProduct.promoType3);

            Log.d("price", "" + currentProduct.price);
            // Only "1" and "0" are handled; any other value leaves the checkbox as the recycled
            // row had it.
            if (currentProduct.isFavourite.equals("1")) {
                holder.cbFavouriteIcon.setChecked(true);
                holder.cbFavouriteIcon.setBackgroundResource(R.drawable.fav_icon);
            } else if (currentProduct.isFavourite.equals("0")) {
                holder.cbFavouriteIcon.setChecked(false);
                holder.cbFavouriteIcon.setBackgroundResource(R.drawable.favourite_icon_deselect);
            }

            if (isBasket) {
                holder.tvOfferTitle.setVisibility(View.GONE);
            } else {
                // isPromoted "1" shows the promotion subject, so promotion must be non-null then;
                // values other than "1" and "0" leave the previous visibility.
                if (currentProduct.isPromoted.equals("1")) { // product has an offer
                    holder.tvOfferTitle.setText(currentProduct.promotion.promotionSubject);
                    holder.tvOfferTitle.setVisibility(View.VISIBLE);
                } else {
                    if (currentProduct.isPromoted.equals("0")) { // product has no offer
                        holder.tvOfferTitle.setVisibility(View.GONE);
                    }
                }
            }

            // Favourite rows show an item value line instead of the price: itemPrice when
            // non-empty, else price, e.g. item value text + pound + "4.00". If both are empty the
            // line keeps its previous state.
            if (isFromFavourite) {
                holder.tvOfferTitle.setVisibility(View.GONE);
                holder.tvProductPrice.setVisibility(View.GONE);
                String str_item_price = currentProduct.itemPrice;

                Log.d("str_item_price", "" + str_item_price);
                if (currentProduct.itemPrice != null && currentProduct.itemPrice.length() > 0) {
                    holder.tvItemTotalValue.setVisibility(View.VISIBLE);

                    String str_item_value = context.getString(R.string.txt_item_value) +
                            context.getString(R.string.txt_pound) + str_item_price;

                    holder.tvItemTotalValue.setText(str_item_value);
                    Log.d("", "" + str_item_value);
                } else if (currentProduct.price != null && currentProduct.price.length() > 0) {
                    holder.tvItemTotalValue.setVisibility(View.VISIBLE);
                    String str_item_value = context.getString(R.string.txt_item_value) +
                            context.getString(R.string.txt_pound) + currentProduct.price;
                    holder.tvItemTotalValue.setText(str_item_value);
                }
            } else {
                holder.tvProductPrice.setVisibility(View.VISIBLE);
                if (holder.tvItemTotalValue != null) {
                    holder.tvItemTotalValue.setVisibility(View.GONE);
                }
            }

            // The click handlers later parse this text as the current count, so cartQuantity must
            // be an integer string.
            holder.tvNumber.setText(currentProduct.cartQuantity);

            // A nonzero quantity shows the minus, number and plus stepper in place of the add
            // button; exactly "0" shows the add button.
            if (!currentProduct.cartQuantity.equals("0")) {
                holder.rlAddDeleteProduct.setVisibility(View.VISIBLE);
                holder.mAddToCartButton.setVisibility(View.GONE);

            } else {
                holder.rlAddDeleteProduct.setVisibility(View.GONE);
                holder.mAddToCartButton.setVisibility(View.VISIBLE);

            }

            // Each child view carries the row's current position as its tag, rewritten on every
            // bind because recycled rows move between positions.
            holder.ivProductImage.setTag(position);
            holder.tvProductName.setTag(position);
            holder.tvOfferTitle.setTag(position);
            holder.mAddToCartButton.setTag(position);
            holder.tvProductStoreName.setTag(position);
            holder.tvProductPrice.setTag(position);
            holder.cbFavouriteIcon.setTag(position);

            holder.tvPromoData1.setTag(position);
            holder.tvPromoData2.setTag(position);
            holder.tvPromoData3.setTag(position);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners capture this holder and position as finals, so each handler acts on its own row's
     * widgets and index; rebinding a recycled row replaces them.
     */
    private void setListenersOnWidgets(final ViewHolder holder, final int position) {
        try {
            holder.cbFavouriteIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The checkbox has already flipped when this runs; its icon only changes after
                    // the server confirms, and a later bind resets the check from isFavourite.
                    User credentials = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                    if (credentials == null) {
                        // Without stored credentials the login prompt is shown with
                        // DIALOG_LOGIN_NEEDED, which onDialogButtonClick handles.
                        MessageDisplayer.defaultAlert(context, "Message",
                                "You have to login first. Do you want to login?", "Yes", "No",
                                ProductsAdapter.this, PopUpMessages.DIALOG_LOGIN_NEEDED);
                    } else {
                        if (isChecked) {
                            setFavouriteStatus("1", position);
                        } else {
                            setFavouriteStatus("0", position);
                        }
                    }
                }
            });

            // Adds one unit, so from 0 the count becomes 1. Flag "P" and the merged cart JSON
            // reach Utils.addDeleteProductsInCart only after both store checks pass, and the
            // progress dialog is dismissed on every branch.
            holder.mAddToCartButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    final ProgressDialog dialog = Utils.showProgressDialog(context, "");
                    dialog.show();

                    String flag = "P";
                    // Parses the shown quantity, so tvNumber must hold an integer string.
                    int count = Integer.parseInt(holder.tvNumber.getText().toString());
                    count++;
                    String productsJSON = createJsonOfProducts(String.valueOf(count), products.get(position).productId);
                    Log.d("count", "" + count);
                    Log.e("count", "" + productsJSON);
                    // Despite the name, true here means checkIfStoreIsOpen passed and the update
                    // may go ahead.
                    boolean isStoreClosed = checkIfStoreIsOpen(position);
                    if (isStoreClosed) {
                        Log.d("closed", "" + isStoreClosed);
                        holder.tvPlus.setEnabled(true);
                        // False when the basket holds another vendor's items; that check has
                        // already shown the clear-basket prompt.
                        boolean areProductsFromSameStore = checkIfProductIsFromAnotherStore(position);
                        if (areProductsFromSameStore) {
                            Utils.addDeleteProductsInCart(context, productsJSON,
                                    holder.tvNumber, holder.tvPlus, holder.tvMinus, count,
                                    products.get(position), tvCount, tvTotalPrice,
                                    holder.tvItemTotalValue, position, flag, vendorId, holder.mAddToCartButton, holder.rlAddDeleteProduct, null);

                            notifyDataSetChanged();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            // Basket rows are not clickable; elsewhere a tap opens ProductDetailsActivity with the
            // product, vendor, store and the quantity currently shown.
            if (!isBasket) {
                holder.rlProductRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        // The product is passed as Serializable, so Product must implement it for
                        // this cast to pass.
                        intent.putExtra("product", (Serializable) products.get(position));
                        intent.putExtra("vendor_id", vendorId);
                        intent.putExtra("store_info", store);
                        intent.putExtra("is_refresh", false);
                        intent.putExtra("is_grid", isGrid);
                        intent.putExtra("search", true);
                        intent.putExtra("qty", holder.tvNumber.getText().toString());
                        context.startActivity(intent);
                        Utils.openActivityAnimation(context);
                    }
                });
            }


            // Removes one unit, never going below zero: 3 becomes 2, and 1 or 0 become 0. Flag "M"
            // marks the decrement for the cart helper.
            holder.tvMinus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    final ProgressDialog dialog = Utils.showProgressDialog(context, "");
                    dialog.show();
                    String flag = "M";
                    int count = Integer.parseInt(holder.tvNumber.getText().toString());
                    dialog.show();
                    if (count >= 2) {
                        count--;
                    } else {
                        count = 0;
                    }

                    String productsJSON = createJsonOfProducts(String.valueOf(count),
                            products.get(position).productId);
                    Log.e("countsss", "sdfsdf" + count);
                    boolean isStoreClosed = checkIfStoreIsOpen(position);
                    if (isStoreClosed) {
                        Log.e("countsss", "asd" + count);
                        boolean areProductsFromSameStore = checkIfProductIsFromAnotherStore(position);
                        if (areProductsFromSameStore) {
                            // In stock-highlight mode the red card clears once the new count is
                            // within stock, e.g. stock 3 with the count going from 4 down to 3.
                            if (str_flag.equals("C")) {
                                if (count <= Integer.parseInt(products.get(position).stock)) {
                                    Log.d("Cart_quantity", "greater -" + products.get(position).cartQuantity);
                                    Log.d("Cart_quantity", "greater -" + products.get(position).stock);
                                    holder.frProductHead.setBackgroundColor(context.getResources().getColor(R.color.white));
                                }
                            }

                            Log.e("countsss", "Aaa" + count);
                            holder.tvMinus.setEnabled(true);
                            Utils.addDeleteProductsInCart(context, productsJSON,
                                    holder.tvNumber, holder.tvPlus, holder.tvMinus, count,
                                    products.get(position), tvCount, tvTotalPrice,
                                    holder.tvItemTotalValue, position, flag, vendorId, holder.mAddToCartButton, holder.rlAddDeleteProduct, null);

                            // Stores the new quantity on the product so the next bind shows it.
                            products.get(position).cartQuantity = String.valueOf(count);
                            dialog.dismiss();
                            // With countable set, emptying an item restarts MyBasketActivity and
                            // finishes the current screen; context must be an Activity for that
                            // cast.
                            if (countable) {
                                Log.d("count", "" + count);
                                if (count == 0) {
                                    Intent intent = new Intent(context, MyBasketActivity.class);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }
                            }

                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            // Same sequence as the add-to-cart button: one more than the shown count, flag "P",
            // then both store checks before the cart helper runs.
            holder.tvPlus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    final ProgressDialog dialog = Utils.showProgressDialog(context, "");
                    dialog.show();
                    String flag = "P";
                    int count = Integer.parseInt(holder.tvNumber.getText().toString());
                    count++;
                    String productsJSON = createJsonOfProducts(String.valueOf(count), products.get(position).productId);
                    Log.d("count", "" + count);
                    Log.e("count", "" + productsJSON);
                    boolean isStoreClosed = checkIfStoreIsOpen(position);
                    if (isStoreClosed) {
                        Log.d("closed", "" + isStoreClosed);
                        holder.tvPlus.setEnabled(true);
                        boolean areProductsFromSameStore = checkIfProductIsFromAnotherStore(position);
                        if (areProductsFromSameStore) {
                            Utils.addDeleteProductsInCart(context, productsJSON,
                                    holder.tvNumber, holder.tvPlus, holder.tvMinus, count,
                                    products.get(position), tvCount, tvTotalPrice,
                                    holder.tvItemTotalValue, position, flag, vendorId, holder.mAddToCartButton, holder.rlAddDeleteProduct, null);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            // Clears any click listener a recycled tvNumber may carry.
            holder.tvNumber.setOnClickListener(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full cart as a JSON array of product_id and quantity pairs from the cart stored
     * by SharedPreferencesManager, giving productId the new count. Example: stored A=2, B=1 with
     * count "3" for B gives A=2, B=3; for C it gives A=2, B=1, C=3. A null cart gives just the one
     * entry, and a JSON error returns an empty string.
     */
    private String createJsonOfProducts(String count, String productId) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<Product> cartProducts = SharedPreferencesManager.getCartItems(context);
        try {
            if (cartProducts != null) {
                // Records whether productId was already in the cart, so it is appended only when
                // missing; an empty cart list also ends with that single appended entry.
                boolean flag = false;
                for (int i = 0; i < cartProducts.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("product_id", cartProducts.get(i).productId);

                    if (productId.equals(cartProducts.get(i).productId)) {
                        object.put("quantity", count);
                        flag = true;
                    } else {
                        object.put("quantity", cartProducts.get(i).cartQuantity);
                    }
                    jsonArray.put(object);
                }
                if (!flag) {
                    JSONObject object = new JSONObject();
                    object.put("product_id", productId);
                    object.put("quantity", count);
                    jsonArray.put(object);
                }
            } else {
                JSONObject object = new JSONObject();
                object.put("product_id", productId);
                object.put("quantity", count);
                jsonArray.put(object);
            }

            Utils.printLogs(TAG, jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonArray.toString();
    }

    /**
     * Runs only with a network connection; otherwise a No Internet alert is shown. The caller has
     * already checked that credentials exist, which the authorizedId argument relies on.
     */
    private void setFavouriteStatus(final String favouriteStatus, final int position) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                // The cast requires context to be an Activity.
                Utils.hideSoftKeyboard((Activity) context);
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");
                ApiInterface apiService = ApiClientConnection.getInstance().createService();
                User credentials = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                // buyerId falls back to "0" when the stored value is null or empty.
                String buyerId = "0";
                if (credentials != null && credentials.buyerId != null &&
                        credentials.buyerId.length() > 0) {
                    buyerId = credentials.buyerId;
                }
                Call<ServerResult> call = apiService.setFavouriteProduct(
                        buyerId,
                        credentials.authorizedId,
                        products.get(position).productId,
                        favouriteStatus);

                // Retrofit on Android delivers these callbacks on the main thread, so views and
                // the adapter can be touched directly.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult metadataResponse = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + metadataResponse);

                                Metadata metadata = metadataResponse.metadata;
                                // Success needs both status "1" and authorizedStatus "1";
                                // isFavourite is then updated and notifyDataSetChanged rebinds the
                                // rows from it.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    products.get(position).isFavourite = favouriteStatus;
                                    if (favouriteStatus.equals("1")) {
                                        holder.cbFavouriteIcon.setBackgroundResource(R.drawable.fav_icon);
                                        Toast.makeText(context, "Added in Favourite", Toast.LENGTH_SHORT).show();
                                    } else {

                                        holder.cbFavouriteIcon.setBackgroundResource(R.drawable.favourite_icon_deselect);
                                        Toast.makeText(context, "Removed from Favourite", Toast.LENGTH_SHORT).show();
                                    }
                                    ProductsAdapter.this.notifyDataSetChanged();
                                } else {
                                    // authorizedStatus "0" and "2" both use
                                    // DIALOG_SESSION_EXPIRED, so any button on them signs the user
                                    // out, with "2" showing the server's own text; other failures
                                    // show popUpText with no callback.
                                    if (metadata.authorizedStatus.equals("0")) {
                                        MessageDisplayer.defaultAlert(context, "Message",
                                                "Your login session has been expired!", "OK",
                                                "", ProductsAdapter.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                    } else if (metadata.authorizedStatus.equals("2")) {
                                        MessageDisplayer.defaultAlert(context, "Message",
                                                metadata.popUpText, "OK",
                                                "", ProductsAdapter.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                    } else {
                                        MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK",
                                                "", null, 0);
                                    }
                                }
                            } else {
                                // Non-2xx replies show a generic retry message and leave
                                // isFavourite unchanged.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK",
                                        "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        // A failed call dismisses the progress dialog and shows the same generic
                        // message, leaving isFavourite unchanged.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK",
                                "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK",
                        "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the product at this position has a store with a non-null isOpen,
     * whatever that value is. When that product has no store, it shows the unavailable message
     * and returns false. The store of the product at this position decides which branch runs.
     */
    private boolean checkIfStoreIsOpen(int position) {

        Product currentProduct = products.get(position);
        if (currentProduct.store != null) {
            // any known open state is treated as open
            if (currentProduct.store.isOpen != null) {
                return true;
            }
        } else {
            MessageDisplayer.defaultAlert(context, "Message",
                    "This shop is temporarily unavailable./The store who sells this product is not providing service in your current location.",
                    "OK", "", null, 0);
            return false;
        }
        // Reached when the product has a store but isOpen is null: returns false without a
        // message, so the click only closes its progress dialog.
        return false;
    }

    /**
     * Returns true when the stored cart is null or empty, or when its first item's store vendorId
     * equals vendorId; only the first item is compared. Otherwise it shows a Start New Basket
     * prompt naming that store and returns false at once, without waiting for the answer; Clear
     * Basket empties the basket through Utils.deleteItemsFromBasket but does not repeat the
     * original click.
     */
    private boolean checkIfProductIsFromAnotherStore(int position) {
        // This local list is the stored cart and shadows the products field, which is reached
        // through this.products.
        ArrayList<Product> products = SharedPreferencesManager.getCartItems(context);
        if (products != null && products.size() > 0) {
            Product currentProduct = this.products.get(position);

            if (vendorId.equals(products.get(0).store.vendorId)) {
                return true;
            } else {
                String storeName = products.get(0).store.tradingName;
                String message = context.getString(R.string.txt_basket_contains_items) +
                        storeName + context.getString(R.string.txt_like_to_clear_basket);

                MessageDisplayer.defaultAlert(context, "Start New Basket?", message, "Cancel", "Clear Basket", new DialogCallback() {
                            @Override
                            public void onDialogButtonClick(DialogInterface dialog, String btnText, int flag) {
                                if (btnText.equals("Cancel")) {
                                    dialog.dismiss();
                                } else if (btnText.equals("Clear Basket")) {
                                    Utils.deleteItemsFromBasket(context, tvCount);
                                }
                            }
                        },
                        0);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * DIALOG_SESSION_EXPIRED clears stored user data and preferences, cancels all notifications
     * and opens SignInActivity whatever button was pressed; DIALOG_LOGIN_NEEDED opens
     * SignInActivity on "Yes" and cancels the dialog on "No". Other flags do nothing.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonText, int flag) {
        try {
            switch (flag) {
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    try {
                        SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                        SharedPreferencesManager.removeSharedPreferencesData(context);

                        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        nMgr.cancelAll();
                        Utils.moveToNextActivity(context, SignInActivity.class, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case PopUpMessages.DIALOG_LOGIN_NEEDED:
                    try {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a load through the shared ImageLoader with the options from Utils; only completion is
     * handled, by loading the same URL into imageView again with Glide and the basket placeholder.
     */
    private void setImage(final ImageView imageView, String url) {
        try {
            imageLoader.displayImage(url, imageView, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Log.e("asdasdasdasd", s);
                    Glide.with(context).load(s).placeholder(R.drawable.basket_blue).dontAnimate().into(imageView);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new Filter; Android runs performFiltering on a worker thread and
     * publishResults on the main thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the result; tvNoResults appears for an empty result
                // and hides otherwise, and a null result leaves it unchanged.
                products = (ArrayList<Product>) results.values;
                notifyDataSetChanged();
                if (tvNoResults != null) {
                    if (products != null && products.size() != 0) {
                        tvNoResults.setVisibility(View.GONE);
                    } else if (products != null && products.size() == 0) {
                        tvNoResults.setVisibility(View.VISIBLE);
                    }
                }
            }

            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Product> tempProducts = new ArrayList<>();

                // Fallback copy of the shown list when no source list exists.
                if (mOriginalValues == null)
                    mOriginalValues = new ArrayList<>(products);
                // Matching is a case-insensitive substring test on productName using the default
                // locale, e.g. "app" keeps "Apple Juice" and "Pineapple". Matches are the same
                // Product instances, not copies.
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String data = mOriginalValues.get(i).productName;
                        if (data.toLowerCase().startsWith(constraint.toString()) || data.toLowerCase().contains((CharSequence) constraint)) {
                            Product product = mOriginalValues.get(i);
                            product.promotion = mOriginalValues.get(i).promotion;
                            tempProducts.add(product);
                        }
                    }
                    results.count = tempProducts.size();
                    results.values = tempProducts;
                } else {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                }
                return results;
            }
        };
    }

    /**
     * Widget references found once per inflated row, so rebinding avoids repeated findViewById
     * calls; the same holder object is stored as the row's tag.
     */
    public class ViewHolder {
        public RoundedCornerImageView ivProductImage;
        public Button mAddToCartButton;
        public TextView tvProductName, tvOfferTitle, tvProductPrice;
        public TextView tvNumber, tvMinus, tvPlus;
        public TextView tvProductStoreName, tvItemTotalValue;
        public ImageView ivProductDelete, ivProductReturn;
        public CheckBox cbFavouriteIcon;
        public RelativeLayout rlProductRoot;
        public View frontView;
        public View deleteView;
        public RelativeLayout rlAddDeleteProduct;
        public SwipeRevealLayout swipeLayout;
        public CardView frProductHead;

        public TextView tvPromoData1, tvPromoData2, tvPromoData3;


    }
}
