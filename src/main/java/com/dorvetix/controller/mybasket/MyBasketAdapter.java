/*
 * Binds a list of products to cart rows and turns taps on those rows into cart, favourite and
 * navigation actions. getView reuses or inflates a row, fills it from products in editViews, then
 * attaches listeners that capture the row's position. Quantity taps rebuild the whole saved cart
 * as a JSON array through createJsonOfProducts and pass it, with the row's views and the summary
 * TextViews, to Utils.addDeleteProductsInCart. Favourite taps go to the server through Retrofit.
 * The public holder field is shared state: each getView call overwrites it, and remove and the
 * favourite callback read it later. getFilter swaps products for a name-filtered subset of
 * mOriginalValues.
 */
package com.dorvetix.controller.mybasket;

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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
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
import com.dorvetix.controller.product.ProductDetailsActivity;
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
 * Implements DialogCallback so the login and session dialogs it opens report back to
 * onDialogButtonClick, and Filterable so a search query can narrow the rows.
 */
public class MyBasketAdapter extends BaseAdapter implements DialogCallback, Filterable {

    private final String TAG = getClass().getSimpleName();
    private Context context;

    /**
     * Rows currently shown, and the list that getView, getItem and the click listeners index by
     * position; a published filter result replaces this reference.
     */
    private ArrayList<Product> products;

    private ProgressDialog progress;
    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    /**
     * Holder of the row most recently bound by getView, reassigned on every call. Code that runs
     * later through this field (remove, the favourite response) works on that last-bound row,
     * while the click listeners use their own captured holder parameter.
     */
    public ViewHolder holder = null;
    private boolean plus = true;
    private boolean isGrid;
    private boolean countable;
    private String vendorId;
    /**
     * Mode flag: when it equals "C", rows whose cart quantity exceeds stock are drawn in red. A
     * null value makes editViews throw at that check, which is caught and ends the bind there.
     */
    private String str_flag;
    private Store store;
    /**
     * Unfiltered source for every filter pass. The constructor points it at the same list object
     * as products, so the two fields share one list until a filter publishes results.
     */
    private ArrayList<Product> mOriginalValues; // Original Values
    private boolean isFromFavourite;
    private TextView tvNoResults;
    /**
     * When true, offer titles are hidden and tapping a row does not open product details.
     */
    private final boolean isBasket;
    private final boolean isRefresh;
    /**
     * tvCount, tvTotalPrice and tvPromoDiscount are not drawn by this adapter; they are handed on
     * to the cart helpers on each quantity change.
     */
    private TextView tvCount;
    private TextView tvTotalPrice;
    private TextView tvPromoDiscount;
    private final ViewBinderHelper binderHelper;

    /**
     * Stores references only: no list is copied and no view is touched until getView runs.
     * tvNoResults may be null, which publishResults checks for.
     */
    public MyBasketAdapter(Context context, ArrayList<Product> products, boolean isGrid, boolean countable,
                           String vendorId, Store store, boolean isBasket, TextView tvCount, TextView tvTotalPrice,
                           boolean isFromFavourite, TextView tvNoResults, boolean isRefresh, String flag, TextView tvPromoDiscount) {
        this.context = context;
        this.products = products;
        this.isGrid = isGrid;
        this.countable = countable;
        // imageLoader and displayImageOptions are read only by setImage.
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = Utils.getDisplayImageOptions();
        this.vendorId = vendorId;
        this.str_flag = flag;
        this.store = store;
        mOriginalValues = products;
        this.isBasket = isBasket;
        this.tvCount = tvCount;
        this.tvTotalPrice = tvTotalPrice;

        this.isFromFavourite = isFromFavourite;
        this.tvNoResults = tvNoResults;
        this.isRefresh = isRefresh;
        this.tvPromoDiscount = tvPromoDiscount;
        binderHelper = new ViewBinderHelper();
    }

    /**
     * Removes the product at position by sending the saved cart with quantity "0" for it to
     * MyBasketActivity.deletesingleitemfromcart. The row views passed come from the holder field,
     * that is the row getView bound last, not a lookup by position. notifyDataSetChanged then
     * redraws from products as left by that call.
     */
    public void remove(int position) {
        String strProductItem = createJsonOfProducts("0", products.get(position).productId);

        MyBasketActivity.deletesingleitemfromcart(context, strProductItem, holder.tvNumber, holder.tvPlus, holder.tvMinus, 0, products.get(position), tvCount, tvTotalPrice, holder.tvItemTotalValue, position, "", products, tvPromoDiscount);

        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one inflated row so a recycled row skips findViewById. swipeLayout
     * is filled in getView and the rest in setWidgetReferences.
     */
    public class ViewHolder {
        public RoundedCornerImageView ivProductImage;
        public TextView tvProductName;
        public TextView tvOfferTitle;
        public TextView tvProductPrice;
        AppCompatImageView cbFavouriteIcon;
        public TextView tvNumber;
        public TextView tvMinus;
        public TextView tvPlus;
        public ImageView ivProductReturn;
        public ImageView ivProductDelete;
        public TextView tvItemTotalValue;
        public RelativeLayout rlProductRoot;
        public RelativeLayout addDeleteLayout;
        public Button mAddToCartButton;
        public SwipeRevealLayout swipeLayout;
        public CardView frProductHead;
        public View frontView;
        public View deleteView;
        AppCompatImageView acRemovePriductImage;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return products != null ? products.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when filtering or removal shifts
        // rows.
        return position;
    }

    /**
     * Reuses convertView when the list offers one, reading its holder from the tag; otherwise
     * inflates layout_cart_item and builds a new holder. Fonts, contents and listeners are applied
     * again on every call because a recycled row still carries the previous product's state. Any
     * exception is printed and the view is returned as far as it got.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                // Inflated with a null parent, so layout parameters from the parent list are not
                // applied to the row root.
                convertView = inflater.inflate(R.layout.layout_cart_item, null);
                // set up the ViewHolder
                holder = new ViewHolder();
                setWidgetReferences(convertView);
                // store the holder with the view.
                convertView.setTag(holder);
                // Besides the holder, this stores each cached child under its own view id as a
                // keyed tag.
                setTag(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new crawler is built per bind and walks the whole row to set the Comfortaa-Regular
            // font.
            FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) convertView);
            // editViews reads the holder field, so it must run after the field has been assigned
            // above for this row.
            editViews(position);
            setListenersOnWidgets(holder, position);
            // Looked up on every bind, not cached in setWidgetReferences.
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);

            final String mItem = String.valueOf(getItem(position));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return convertView;
    }

    /**
     * Fills the holder field from the row's views. acRemovePriductImage comes from R.id.i_delete
     * and frProductHead from R.id.rlProductHead, not from ids matching their names. A failed cast
     * is printed and leaves the later fields null.
     */
    private void setWidgetReferences(View convertView) {
        try {
            holder.ivProductImage = (RoundedCornerImageView) convertView.findViewById(R.id.ivProductImage);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.tvOfferTitle = (TextView) convertView.findViewById(R.id.tvOfferTitle);
            holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tvProductPrice);
            holder.cbFavouriteIcon = (AppCompatImageView) convertView.findViewById(R.id.cbFavouriteIcon);

            holder.acRemovePriductImage = (AppCompatImageView) convertView.findViewById(R.id.i_delete);

            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvMinus = (TextView) convertView.findViewById(R.id.tvMinus);
            holder.tvPlus = (TextView) convertView.findViewById(R.id.tvPlus);
            holder.ivProductDelete = (ImageView) convertView.findViewById(R.id.ivProductDelete);
            holder.ivProductReturn = (ImageView) convertView.findViewById(R.id.ivProductReturn);

            holder.tvItemTotalValue = (TextView) convertView.findViewById(R.id.tvItemTotalValue);
            holder.rlProductRoot = (RelativeLayout) convertView.findViewById(R.id.rlProductRoot);
            holder.addDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.addDeleteLayout);
            holder.mAddToCartButton = (Button) convertView.findViewById(R.id.mAddToCartButton);
            holder.frProductHead = (CardView) convertView.findViewById(R.id.rlProductHead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the holder as the default tag and each cached child under its view id, so code
     * holding only the row can fetch a child with getTag(id). Keyed tags require resource ids as
     * keys, which the R.id values are.
     */
    private void setTag(View convertView) {
        try {
            convertView.setTag(holder);
            convertView.setTag(R.id.ivProductImage, holder.ivProductImage);
            convertView.setTag(R.id.ivProductDelete, holder.ivProductDelete);
            convertView.setTag(R.id.ivProductReturn, holder.ivProductReturn);
            convertView.setTag(R.id.tvProductName, holder.tvProductName);
            convertView.setTag(R.id.tvOfferTitle, holder.tvOfferTitle);
            convertView.setTag(R.id.tvProductPrice, holder.tvProductPrice);
            convertView.setTag(R.id.cbFavouriteIcon, holder.cbFavouriteIcon);
            convertView.setTag(R.id.tvNumber, holder.tvNumber);
            convertView.setTag(R.id.tvMinus, holder.tvMinus);
            convertView.setTag(R.id.tvPlus, holder.tvPlus);

            convertView.setTag(R.id.rlProductRoot, holder.rlProductRoot);
            convertView.setTag(R.id.addDeleteLayout, holder.addDeleteLayout);
            convertView.setTag(R.id.mAddToCartButton, holder.mAddToCartButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one product into the holder field's views. The favourite icon is left as it was when
     * isFavourite is neither "1" nor "0", and so is the offer title when isPromoted is neither.
     * Everything sits in one try, so an exception at any step, such as a null productImageUrl or a
     * non-numeric quantity, skips every step after it.
     */
    private void editViews(int position) {
        try {
            Product product = products.get(position);

            Log.e("MyBasketAdapter", "Product image " + position + " " + product.productImageUrl);


            // An empty URL uses the local basket drawable directly. Otherwise Picasso loads the
            // image with that drawable as both placeholder and error image, and fit() scales it to
            // the view's measured size.
            if (product.productImageUrl.isEmpty()) {
                holder.ivProductImage.setImageResource(R.drawable.basket_blue);
            } else {
                Picasso.get().load(product.productImageUrl).
                        placeholder(R.drawable.basket_blue)
                        .fit()
                        .error(R.drawable.basket_blue)
                        .into(holder.ivProductImage);
            }
            holder.tvProductName.setText(product.productName);
            // The text is the txt_pound string followed by the raw price text, so a price of
            // "2.50" appears right after that prefix with no formatting.
            holder.tvProductPrice.setText(context.getString(R.string.txt_pound) + product.price);

            Log.d("price", "" + product.price);

            if (product.isFavourite.equals("1")) {
                holder.cbFavouriteIcon.setBackgroundResource(R.drawable.fav_icon);
            } else if (product.isFavourite.equals("0")) {
                holder.cbFavouriteIcon.setBackgroundResource(R.drawable.favourite_icon_deselect);
            }

            // In basket mode the offer title is hidden whatever the promotion state.
            if (isBasket) {
                holder.tvOfferTitle.setVisibility(View.GONE);
            } else {
                // A promoted product shows its promotion subject. A non-promoted product hides the
                // offer title.
                if (product.isPromoted.equals("1")) {
                    holder.tvOfferTitle.setText(product.promotion.promotionSubject);
                    holder.tvOfferTitle.setVisibility(View.VISIBLE);
                } else if (product.isPromoted.equals("0")) {
                    holder.tvOfferTitle.setVisibility(View.GONE);
                }
            }


            // Favourite rows hide the unit price and show tvItemTotalValue instead, preferring
            // itemPrice and falling back to price when itemPrice is null or empty. If both are
            // empty the view keeps whatever visibility the recycled row had.
            if (isFromFavourite) {
                holder.tvOfferTitle.setVisibility(View.GONE);

                holder.tvProductPrice.setVisibility(View.GONE);

                final String str_item_price = product.itemPrice;

                Log.d("str_item_price", "" + str_item_price);

                if (product.itemPrice != null && product.itemPrice.length() > 0) {
                    holder.tvItemTotalValue.setVisibility(View.VISIBLE);
                    String itemPrice = context.getString(R.string.txt_pound) + str_item_price;
                    holder.tvItemTotalValue.setText(itemPrice);

                    Log.d("", "" + itemPrice);
                } else {
                    if (product.price != null && product.price.length() > 0) {
                        holder.tvItemTotalValue.setVisibility(View.VISIBLE);
                        String itemPrice = context.getString(R.string.txt_pound) + product.price;
                        holder.tvItemTotalValue.setText(itemPrice);
                    }
                }
            } else {
                holder.tvProductPrice.setVisibility(View.VISIBLE);
                // tvItemTotalValue is null-checked here, unlike the other views in this method.
                if (holder.tvItemTotalValue != null) {
                    holder.tvItemTotalValue.setVisibility(View.GONE);
                }
            }

            // Compared as integers: cartQuantity "5" with stock "3" turns name and count red,
            // while "3" with "3" stays black. Both strings must parse, otherwise the exception
            // ends editViews here.
            if (str_flag.equals("C")) {
                if (Integer.parseInt(product.cartQuantity) > Integer.parseInt(product.stock)) {
                    Log.d("Cart_quantity", "greater -" + product.cartQuantity);
                    Log.d("Cart_quantity", "greater -" + product.stock);
                    holder.tvProductName.setTextColor(context.getResources().getColor(R.color.app_red));
                    holder.tvNumber.setTextColor(context.getResources().getColor(R.color.app_red));
                } else {
                    holder.tvProductName.setTextColor(context.getResources().getColor(R.color.black));
                    holder.tvNumber.setTextColor(context.getResources().getColor(R.color.black));
                }
            }

            holder.tvNumber.setText(product.cartQuantity);
            // A quantity of "0" shows the add button in place of the plus/minus layout; any other
            // text shows the layout.
            if (!product.cartQuantity.equals("0")) {
                holder.addDeleteLayout.setVisibility(View.VISIBLE);
                holder.mAddToCartButton.setVisibility(View.GONE);
            } else {
                holder.addDeleteLayout.setVisibility(View.GONE);
                holder.mAddToCartButton.setVisibility(View.VISIBLE);
            }

            // Each of these views gets the bound position as its tag; the row root still carries
            // the holder.
            holder.ivProductImage.setTag(position);
            holder.tvProductName.setTag(position);
            holder.tvOfferTitle.setTag(position);
            holder.tvProductPrice.setTag(position);
            holder.cbFavouriteIcon.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches fresh listeners on each bind, replacing those from the row's previous product. Each
     * listener captures the holder parameter and position, so it changes this row's views.
     * products.get(position) is read at click time, so it indexes whatever list products holds
     * then.
     */
    private void setListenersOnWidgets(final ViewHolder holder, final int position) {
        try {
            holder.cbFavouriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null stored credential means no logged-in user; the dialog answer comes
                    // back to onDialogButtonClick with DIALOG_LOGIN_NEEDED. Otherwise the state
                    // flips, "0" to "1" and any other value to "0".
                    if (SharedPreferencesManager.getCredentialsFromSharedPreferences(context) == null) {
                        MessageDisplayer.defaultAlert(context, "Message",
                                "You have to login first. Do you want to login?", "Yes", "No", MyBasketAdapter.this, PopUpMessages.DIALOG_LOGIN_NEEDED);
                    } else {
                        if (products.get(position).isFavourite.equals("0")) {
                            setFavouriteStatus("1", position);
                        } else {
                            setFavouriteStatus("0", position);
                        }
                    }
                }

            });

            holder.acRemovePriductImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(position);
                }
            });

            // Product details open only outside basket mode; the product goes as a Serializable
            // extra together with vendor, store and grid state.
            if (!isBasket) {
                holder.rlProductRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        intent.putExtra("product", (Serializable) products.get(position));
                        intent.putExtra("vendor_id", vendorId);
                        intent.putExtra("store_info", store);
                        intent.putExtra("is_refresh", false);
                        intent.putExtra("is_grid", isGrid);
                        intent.putExtra("search", true);
                        context.startActivity(intent);
                        Utils.openActivityAnimation(context);
                    }
                });
            }

            holder.tvMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new count comes from the number shown, not from products, and drops by
                    // one, clamped at zero: "3" gives 2, while "1" and "0" both give 0.
                    if (Utils.isNetworkAvailable(context)) {
                        ProgressDialog progressDialog = Utils.showProgressDialog(context, "");
                        int i = Integer.parseInt(holder.tvNumber.getText().toString());
                        progressDialog.show();
                        --i;
                        if (i < 1) {
                            i = 0;
                        }
                        // The payload carries the whole saved cart with this product set to the
                        // new count.
                        String straProductItem = createJsonOfProducts(String.valueOf(i), products.get(position).productId);
                        if (checkIfStoreIsOpen(position)) {
                            if (checkIfProductIsFromAnotherStore(position)) {
                                // Only restores black: a count that drops to stock or below clears
                                // the red warning, while one still above stock stays red.
                                if (str_flag.equals("C")) {
                                    if (i <= Integer.parseInt(products.get(position).stock)) {
                                        holder.tvProductName.setTextColor(context.getResources().getColor(R.color.black));
                                        holder.tvNumber.setTextColor(context.getResources().getColor(R.color.black));
                                    }
                                }

                                holder.tvMinus.setEnabled(true);
                                // The "M" flag and the null button and layout arguments mark a
                                // decrease. The local cartQuantity is written and the dialog
                                // dismissed as soon as this call returns.
                                Utils.addDeleteProductsInCart(context, straProductItem, holder.tvNumber, holder.tvPlus, holder.tvMinus, i, products.get(position), tvCount, tvTotalPrice, holder.tvItemTotalValue, position, "M", vendorId, null, null, tvPromoDiscount);
                                products.get(position).cartQuantity = String.valueOf(i);
                                progressDialog.dismiss();
                                // In countable mode, reaching zero restarts MyBasketActivity and
                                // finishes the current screen, which requires context to be an
                                // Activity.
                                if (countable) {
                                    Log.d("count", "" + i);
                                    if (i == 0) {
                                        if (products != null) {
                                            Intent intent = new Intent(context, MyBasketActivity.class);
                                            context.startActivity(intent);
                                            ((Activity) context).finish();
                                        }
                                    }
                                }
                            } else {
                                progressDialog.dismiss();
                            }

                        }
                    } else {
                        MessageDisplayer.defaultAlert(context, "No Internet",
                                "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                    }
                }
            });

            // Unlike plus and minus, this path does not check the network first. It counts up from
            // the shown number, so a row showing "0" requests quantity 1, and passes the add
            // button and plus/minus layout along with the "P" flag.
            holder.mAddToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressDialog progressDialog = Utils.showProgressDialog(context, "");
                    progressDialog.show();


                    int tv = Integer.parseInt(holder.tvNumber.getText().toString());
                    ++tv;
                    String strProductItem = createJsonOfProducts(String.valueOf(tv), products.get(position).productId);
                    Log.d("count", "" + tv);
                    Log.e("count", "" + strProductItem);
                    if (checkIfStoreIsOpen(position)) {
                        // checkIfStoreIsOpen is evaluated a second time only for this log line.
                        Log.d("closed", "" + checkIfStoreIsOpen(position));
                        holder.mAddToCartButton.setEnabled(true);
                        if (checkIfProductIsFromAnotherStore(position)) {
                            Utils.addDeleteProductsInCart(context, strProductItem, holder.tvNumber, holder.tvPlus, holder.tvMinus, tv, products.get(position), tvCount, tvTotalPrice, holder.tvItemTotalValue, position, "P", vendorId, holder.mAddToCartButton, holder.addDeleteLayout, tvPromoDiscount);
                            // Redraws every row from products once the helper call returns.
                            notifyDataSetChanged();
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                }
            });

            holder.tvPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(context)) {
                        ProgressDialog progressDialog = Utils.showProgressDialog(context, "");
                        // Counts up by one from the shown number, e.g. "2" gives 3; no stock limit
                        // is applied here.
                        int tv = Integer.parseInt(holder.tvNumber.getText().toString());
                        progressDialog.show();
                        ++tv;

                        String strProductItem = createJsonOfProducts(String.valueOf(tv), products.get(position).productId);
                        if (checkIfStoreIsOpen(position)) {
                            Log.d("closed", "" + checkIfStoreIsOpen(position));
                            holder.tvPlus.setEnabled(true);
                            if (checkIfProductIsFromAnotherStore(position)) {
                                Utils.addDeleteProductsInCart(context, strProductItem, holder.tvNumber, holder.tvPlus, holder.tvMinus, tv, products.get(position), tvCount, tvTotalPrice, holder.tvItemTotalValue, position, "P", vendorId, holder.mAddToCartButton, holder.addDeleteLayout, tvPromoDiscount);
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    } else {
                        MessageDisplayer.defaultAlert(context, "No Internet",
                                "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
                    }
                }
            });

            // Clears any listener left on the count view from a previous bind.
            holder.tvNumber.setOnClickListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, and so lets the caller go on, when the saved cart is null or empty or its
     * first item has the same store vendorId as this product; only that first item is compared.
     * Otherwise it shows a clear-basket prompt and returns false at once without waiting for the
     * answer, so the current tap changes nothing.
     */
    private boolean checkIfProductIsFromAnotherStore(int position) {
        ArrayList<Product> lstProducts = SharedPreferencesManager.getCartItems(context);

        if (lstProducts != null) {
            if (lstProducts.size() > 0) {
                if (products.get(position).store.vendorId.equals(lstProducts.get(0).store.vendorId)) {
                    return true;
                } else {
                    String message = context.getString(R.string.txt_basket_contains_items)
                            + lstProducts.get(0).store.tradingName
                            + context.getString(R.string.txt_like_to_clear_basket);
                    MessageDisplayer.defaultAlert(context, "Start New Basket?", message, "Cancel",
                            "Clear Basket", new DialogCallback() {
                                @Override
                                public void onDialogButtonClick(DialogInterface dialog, String type, int requestCode) {
                                    if (type.equals("Cancel")) {
                                        dialog.dismiss();
                                    } else if (type.equals("Clear Basket")) {
                                        Utils.deleteItemsFromBasket(context, tvCount);
                                    }
                                }
                            }, 0);
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * Returns true for every position, so the open-store branches in the click listeners proceed
     * on every tap.
     */
    private boolean checkIfStoreIsOpen(int position) {
        return true;
    }

    /**
     * Builds the cart payload: one object per saved item with its product_id and quantity, where
     * the item matching pid gets quantity no, and pid is appended when no saved item has it.
     * Example: saved A×2 and B×1, pid B, no "3" gives
     * [{"product_id":"A","quantity":"2"},{"product_id":"B","quantity":"3"}]; pid C would instead
     * append {"product_id":"C","quantity":"3"}. A null cart yields only the pid object. Quantities
     * are sent as strings, and a JSONException returns an empty string.
     */
    private String createJsonOfProducts(String no, String pid) {
        JSONArray jsonProductstemId = new JSONArray();
        ArrayList<Product> lstProducts = SharedPreferencesManager.getCartItems(context);
        try {
            if (lstProducts != null) {
                boolean isChanged = false;
                for (int i = 0; i < lstProducts.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("product_id", lstProducts.get(i).productId);
                    // Every saved item with this id gets the new quantity, and isChanged keeps pid
                    // from being appended again afterwards.
                    if (pid.equals(lstProducts.get(i).productId)) {
                        isChanged = true;
                        obj.put("quantity", no);
                    } else {
                        obj.put("quantity", lstProducts.get(i).cartQuantity);
                    }
                    jsonProductstemId.put(obj);
                }
                if (!isChanged) {
                    JSONObject obj = new JSONObject();
                    obj.put("product_id", pid);
                    obj.put("quantity", no);
                    jsonProductstemId.put(obj);
                }
            } else {
                JSONObject obj = new JSONObject();
                obj.put("product_id", pid);
                obj.put("quantity", no);
                jsonProductstemId.put(obj);
            }
            Utils.printLogs(TAG, jsonProductstemId.toString());
            return jsonProductstemId.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends the new favourite state for one product and updates the model and icon only after the
     * server confirms. user.authorizedId is read without a null check; the favourite listener only
     * calls this after stored credentials were found. buyerId falls back to "0" when the user has
     * none.
     */
    private void setFavouriteStatus(final String status, final int position) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                // context must be an Activity; a failing cast is caught below and nothing is sent.
                Utils.hideSoftKeyboard((Activity) context);
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");
                ApiInterface apiService = ApiClientConnection.getInstance().createService();
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                String buyerId = "0";
                if (user != null && user.buyerId != null && user.buyerId.length() > 0) {
                    buyerId = user.buyerId;
                }

                Call<ServerResult> call =
                        apiService.setFavouriteProduct(buyerId, user.authorizedId, products.get(position).productId, status);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // Both onResponse and onFailure dismiss the progress dialog before
                        // anything else, so every outcome closes it.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult result = (ServerResult) response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + result);
                                Metadata metaData = result.metadata;
                                // Success needs both status and authorizedStatus equal to "1", and
                                // only then is isFavourite stored. The icon set here belongs to
                                // the holder field, the row bound last, and notifyDataSetChanged
                                // then redraws every row from products.
                                if (metaData.status.equals("1") && metaData.authorizedStatus.equals("1")) {
                                    products.get(position).isFavourite = status;
                                    if (status.equals("1")) {
                                        holder.cbFavouriteIcon.setBackgroundResource(R.drawable.fav_icon);
                                        Toast.makeText(context, "Added in Favourite", Toast.LENGTH_SHORT).show();
                                    } else {
                                        holder.cbFavouriteIcon.setBackgroundResource(R.drawable.favourite_icon_deselect);
                                        Toast.makeText(context, "Removed from Favourite", Toast.LENGTH_SHORT).show();
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    // authorizedStatus "0" shows a fixed expiry message and "2"
                                    // the server's popUpText, both with DIALOG_SESSION_EXPIRED so
                                    // that OK logs the user out; any other failure only shows
                                    // popUpText.
                                    if (metaData.authorizedStatus.equals("0")) {
                                        MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!",
                                                "OK", "", MyBasketAdapter.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                    } else {
                                        if (metaData.authorizedStatus.equals("2")) {
                                            MessageDisplayer.defaultAlert(context, "Message", metaData.popUpText,
                                                    "OK", "", MyBasketAdapter.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
                                        } else {
                                            MessageDisplayer.defaultAlert(context, "Message", metaData.popUpText,
                                                    "OK", "", null, 0);
                                        }
                                    }
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.",
                                        "OK", "", null, 0);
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
                        MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.",
                                "OK", "", null, 0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(context, "No Internet",
                        "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles dialogs opened with this adapter as callback, dispatching on requestCode. Session
     * expiry clears stored user and preference data, cancels all notifications shown by the app
     * and moves to SignInActivity. The login prompt moves there only on "Yes" and cancels on "No".
     * Other request codes fall through the switch and do nothing.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonText, int requestCode) {
        try {
            switch (requestCode) {
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Utils.moveToNextActivity(context, SignInActivity.class, false);
                    break;

                case PopUpMessages.DIALOG_LOGIN_NEEDED:
                    if (buttonText.equals("Yes")) {
                        Utils.moveToNextActivity(context, SignInActivity.class, true);
                    } else if (buttonText.equals("No")) {
                        dialog.cancel();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads imgUrl through Universal Image Loader with the shared display options. Once that load
     * completes, it loads the same URI again into the view with Glide, with the basket drawable as
     * placeholder and no animation. Start, failure and cancel events are ignored.
     */
    private void setImage(final ImageView ivProductImage, final String imgUrl) {
        try {
            imageLoader.displayImage(imgUrl, ivProductImage, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Glide.with(context).load(imageUri).
                            placeholder(R.drawable.basket_blue).
                            dontAnimate().into(ivProductImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call returns a new Filter. performFiltering runs off the main thread and publishResults
     * on it, so only publishResults replaces products and touches views.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // products now points at the result list, so later positions index the filtered
                // rows. tvNoResults shows only for an empty result, and a null result leaves it as
                // it was.
                products = (ArrayList<Product>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
                if (tvNoResults != null) {
                    if (products != null && products.size() != 0) {
                        tvNoResults.setVisibility(View.GONE);
                    } else if (products != null && products.size() == 0) {
                        tvNoResults.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<Product> FilteredArrList = new ArrayList<>();

                // The constructor already sets mOriginalValues, so this copy is made only when it
                // was null.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(products); // saves the original data in mOriginalValues
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    // An empty query returns the unfiltered list object itself, not a copy.
                    results.values = mOriginalValues;
                } else {
                    // Matching is a case-insensitive substring test on productName: "app" matches
                    // both "Apple Juice" and "Pineapple". The lowered constraint is reused for
                    // every product.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String data = mOriginalValues.get(i).productName;
                        if (data.toLowerCase().startsWith(constraint.toString())
                                || data.toLowerCase().contains(constraint)) {
                            // The same Product objects are kept, not copies, so changes made
                            // through filtered rows also show in mOriginalValues.
                            Product product = mOriginalValues.get(i);
                            product.promotion = mOriginalValues.get(i).promotion;
                            FilteredArrList.add(product);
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
}
