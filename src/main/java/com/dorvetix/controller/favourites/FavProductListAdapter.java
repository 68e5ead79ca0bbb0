/*
 * Feeds a ListView or grid with product rows, as used by the favourites screen: image, name,
 * price, store, a favourite check box and a cart quantity stepper. getView inflates or reuses a
 * row, editViews fills it from the Product at that position, and setListenersOnWidgets wires
 * handlers bound to that position. Favourite toggles go through setFavouriteStatus. Quantity
 * changes go through createJsonOfProducts and then addDeleteProductsInCart, whose Retrofit
 * callback updates the model, the cart stored by SharedPreferencesManager and the row. The
 * products list is shared state: getFilter swaps it for a filtered list, and favourite removals
 * also act on mOriginalValues.
 */
package com.dorvetix.controller.favourites;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.controller.home.HomeActivity;
import com.dorvetix.controller.mybasket.MyBasketActivity;
import com.dorvetix.controller.product.ProductDetailsActivity;
import com.dorvetix.controller.product.ProductListActivity;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.Store;
import com.dorvetix.model.User;
import com.dorvetix.model.UserLocation;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DialogCallback so that the login-needed and session-expired alerts come back to
 * onDialogButtonClick with their request codes. Implements Filterable for search by product name
 * over mOriginalValues.
 */
public class FavProductListAdapter extends BaseAdapter implements DialogCallback, Filterable {

    /**
     * Log tag passed to Utils.printLogs in the network callbacks and the JSON builder.
     */
    private final String TAG = getClass().getSimpleName();
    private Context context = null;
    private ArrayList<Product> products = null;
    /**
     * Chooses the grid or list row layout in getView, and is passed on to ProductDetailsActivity
     * as is_grid.
     */
    private boolean isGrid = false;
    /**
     * When true, a quantity that reaches 0 after a server-confirmed cart change reopens
     * MyBasketActivity.
     */
    private boolean countable = false;
    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    /**
     * Reassigned for each row that getView binds. editViews and the favourite response callback
     * read this field rather than taking a holder parameter, so they act on whichever row was
     * bound last.
     */
    public ViewHolder holder = null;
    /**
     * May start null. Each quantity handler fills it from the tapped product's vendorId when it is
     * null, and the row tap passes it to ProductDetailsActivity.
     */
    private String vendorId = null;
    /**
     * Compared with "C" in editViews and the minus handler. In that mode, a row whose cartQuantity
     * exceeds its stock is tinted red.
     */
    private String str_flag = null;
    private Store store = null;
    /**
     * Starts as the very same list object as products, so in-place removals show in both until
     * publishResults replaces products with a filtered list. performFiltering always filters from
     * this list.
     */
    private ArrayList<Product> mOriginalValues=null;
    /**
     * True for basket screens: the offer title is hidden (GONE) and rows get no tap-to-details
     * listener.
     */
    private final boolean isBasket;
    private final boolean isRefresh;
    private boolean plus = true;


    /**
     * Views owned by the hosting screen. tvCount receives the summed cart item count after a
     * confirmed change and is passed to Utils.deleteItemsFromBasket.
     */
    private TextView tvCount = null, tvTotalPrice = null;
    private ProgressDialog progress = null;
    /**
     * When true, editViews hides the offer title and unit price and shows tvItemTotalValue
     * instead.
     */
    private boolean isFromFavourite = false;
    /**
     * Shown or hidden by publishResults depending on whether the filtered list is empty.
     */
    private TextView tvNoResults = null;
    private final ViewBinderHelper binderHelper;

    /**
     * Keeps the caller's list by reference rather than copying it, so products and mOriginalValues
     * share one object and the caller sees removals. The image loader singleton and display
     * options are only used by setImage.
     */
    public FavProductListAdapter(Context context, ArrayList<Product> products, boolean isGrid, boolean countable, String vendorId,Store store,
                                 boolean isBasket, TextView tvCount, TextView tvTotalPrice,boolean isFromFavourite, TextView tvNoResults, boolean isRefresh,String str_flag) {
        this.context = context;
        this.products = products;
        this.isGrid = isGrid;
        this.countable = countable;
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = Utils.getDisplayImageOptions();
        this.vendorId = vendorId;
        this.str_flag = str_flag;
        this.store = store;
        this.mOriginalValues=products;
        this.isBasket = isBasket;
        this.tvCount = tvCount;
        this.tvTotalPrice = tvTotalPrice;
        this.isFromFavourite = isFromFavourite;
         this.tvNoResults = tvNoResults;
        this.isRefresh = isRefresh;
        binderHelper = new ViewBinderHelper();

    }

    /**
     * Drops the row at position from products, and from mOriginalValues too while both are the
     * same list, then redraws. createJsonOfProducts is called first with quantity "0" for this
     * product, but its returned string is not kept.
     */
    public void remove(int position) {
        createJsonOfProducts("0",products.get(position).productId);
        products.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null products list counts as zero rows, so the list view draws nothing instead of
        // throwing.
        if (products != null) {
            return products.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list. Otherwise an out-of-range position throws from
        // ArrayList.get.
        if (products != null) {
            return products.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after any removal or filter.
        return position;
    }

    /**
     * A new row is inflated from the grid or list layout and gets a fresh ViewHolder stored as its
     * tag. A recycled row takes its holder from the tag. Any exception is printed, and the view is
     * returned as far as it was bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater layoutIntater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                if (isGrid) {
                    convertView = layoutIntater.inflate(R.layout.product_grid_item, null);
                } else {
                    convertView = layoutIntater.inflate(R.layout.product_list_item, null);
                }
                holder = new ViewHolder();
                setWidgetReferences(convertView);
                convertView.setTag(holder);
                setTag(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Clears the previous row's listener before editViews calls setChecked. Otherwise
                // rebinding a recycled row would fire the old handler and send a favourite update
                // for the wrong product.
                holder.cbFavouriteIcon.setOnCheckedChangeListener(null);
            }

            // Replaces the typeface of every view in the row with the asset font on each bind, for
            // recycled rows as well as new ones.
            FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) convertView);
            // Binding data runs before the listeners are attached, so setChecked in editViews
            // never triggers onCheckedChanged. For new rows the check box has no listener yet;
            // recycled rows had theirs cleared above.
            editViews(position);
            setListenersOnWidgets(holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Fills the holder field, so getView must assign a new ViewHolder to it before calling this. A
     * view id missing from the inflated layout leaves that field null.
     */
    private void setWidgetReferences(View convertView) {
        try {
            holder.ivProductImage = (ImageView) convertView.findViewById(R.id.ivProductImage);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.tvOfferTitle = (TextView) convertView.findViewById(R.id.tvOfferTitle);
            holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tvProductPrice);
            holder.tvProductStoreName = (TextView) convertView.findViewById(R.id.tvProductStoreName);
            holder.cbFavouriteIcon = (CheckBox) convertView.findViewById(R.id.cbFavouriteIcon);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvMinus = (TextView) convertView.findViewById(R.id.tvMinus);
            holder.rlAddDeleteProduct = (RelativeLayout) convertView.findViewById(R.id.addDeleteLayout);
            holder.mAddToCartButton = (Button) convertView.findViewById(R.id.mAddToCartButton);
            holder.tvPlus = (TextView) convertView.findViewById(R.id.tvPlus);
            holder.ivProductDelete = (ImageView) convertView.findViewById(R.id.ivProductDelete);
            holder.ivProductReturn = (ImageView) convertView.findViewById(R.id.ivProductReturn);
            holder.tvItemTotalValue = (TextView) convertView.findViewById(R.id.tvItemTotalValue);
            holder.rlProductRoot = (RelativeLayout) convertView.findViewById(R.id.rlProductRoot);
            holder.frProductHead = (CardView) convertView.findViewById(R.id.rlProductHead);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the holder again as the plain tag (the same value getView set), plus each child view
     * under its own id key, so a child can be fetched from the row view by id.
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
            convertView.setTag(R.id.tvProductStoreName, holder.tvProductStoreName);
            convertView.setTag(R.id.cbFavouriteIcon, holder.cbFavouriteIcon);
            convertView.setTag(R.id.tvNumber, holder.tvNumber);
            convertView.setTag(R.id.tvMinus, holder.tvMinus);
            convertView.setTag(R.id.tvPlus, holder.tvPlus);
            convertView.setTag(R.id.rlProductRoot, holder.rlProductRoot);
            convertView.setTag(R.id.rlAddDeleteProduct, holder.rlAddDeleteProduct);
            convertView.setTag(R.id.mAddToCartButton, holder.mAddToCartButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the holder field that getView has just set. Any exception, such as a null field or a
     * non-numeric quantity, stops binding at that point, and the row keeps whatever the recycled
     * view showed for the remaining widgets.
     */
    private void editViews(int position) {
        try {
            Product product = products.get(position);

            // An empty URL shows the basket_blue drawable directly. Otherwise Picasso loads the
            // URL with the same drawable as placeholder, and fit() scales the image to the view's
            // measured size.
            if (product.productImageUrl.isEmpty()) {
                holder.ivProductImage.setImageResource(R.drawable.basket_blue);
            } else {
                Picasso.get().load(product.productImageUrl).
                        placeholder(R.drawable.basket_blue).fit().into(holder.ivProductImage);
            }
            Log.e("productImageUrl",""+product.productImageUrl);
            // In "C" mode the quantities are compared as integers. For example, cartQuantity "5"
            // and stock "3" give 5 > 3, so the card turns app_lighter_red. A non-numeric value
            // throws NumberFormatException, which the catch below prints.
            if (str_flag.equals("C")) {
                if (Integer.parseInt(product.cartQuantity) > Integer.parseInt(product.stock)) {
                    Log.d("Cart_quantity", "greater -" + product.cartQuantity);
                    Log.d("Cart_quantity", "greater -" + product.stock);
                    holder.frProductHead.setBackgroundColor(context.getResources().getColor(R.color.app_lighter_red));
                }
            }

            holder.tvProductName.setText(product.productName);
            // The price is shown as the txt_pound string followed by the raw price text.
            holder.tvProductPrice.setText(context.getString(R.string.txt_pound)+product.price);

            holder.tvProductStoreName.setVisibility(View.VISIBLE);
            holder.tvProductStoreName.setText("Store Name : "+product.store.tradingName);
            Log.d("price", "" + product.price);

            // Only "1" and "0" are handled. Any other value leaves the check box state and
            // background as the recycled row had them.
            if (product.isFavourite.equals("1")) {
                holder.cbFavouriteIcon.setChecked(true);
                holder.cbFavouriteIcon.setBackgroundResource(R.drawable.fav_icon);
            } else if (product.isFavourite.equals("0")) {
                holder.cbFavouriteIcon.setChecked(false);
                holder.cbFavouriteIcon.setBackgroundResource(R.drawable.favourite_icon_deselect);
            }
            // Outside the basket, a promoted product ("1") shows the promotion subject, and "0"
            // makes the title INVISIBLE so it still takes space. In the basket it is GONE.
            if (!isBasket) {
                if (product.isPromoted.equals("1")) {
                    holder.tvOfferTitle.setText(product.promotion.promotionSubject);
                    holder.tvOfferTitle.setVisibility(View.VISIBLE);
                } else if (product.isPromoted.equals("0")) {
                    holder.tvOfferTitle.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.tvOfferTitle.setVisibility(View.GONE);
            }

            // This block runs after the promotion block and sets the final visibility of the offer
            // title and price. In favourites, tvItemTotalValue shows itemPrice, or falls back to
            // price when itemPrice is null or empty. For example, itemPrice "" and price "2.50"
            // show the txt_pound string followed by "2.50".
            if (isFromFavourite) {
                holder.tvOfferTitle.setVisibility(View.GONE);
                holder.tvProductPrice.setVisibility(View.GONE);
               String str_item_price = product.itemPrice;
                Log.d("str_item_price",""+str_item_price);
                if (product.itemPrice != null && product.itemPrice.length() > 0) {

                    holder.tvItemTotalValue.setVisibility(View.VISIBLE);
                    String price = context.getString(R.string.txt_pound)+str_item_price;
                    holder.tvItemTotalValue.setText(price);
                    Log.d("",""+price);
                } else if (product.price != null && product.price.length()>0) {
                    holder.tvItemTotalValue.setVisibility(View.VISIBLE);
                    String price = context.getString(R.string.txt_pound)+product.price;
                    holder.tvItemTotalValue.setText(price);
                }
            } else {
                holder.tvOfferTitle.setVisibility(View.VISIBLE);
                holder.tvProductPrice.setVisibility(View.VISIBLE);
            }

            // Any quantity text other than "0" shows the plus/minus stepper instead of the
            // add-to-cart button.
            if (!product.cartQuantity.equals("0")) {
                holder.rlAddDeleteProduct.setVisibility(View.VISIBLE);
                holder.mAddToCartButton.setVisibility(View.GONE);
            } else {
                holder.rlAddDeleteProduct.setVisibility(View.GONE);
                holder.mAddToCartButton.setVisibility(View.VISIBLE);
            }

            // The handlers parse this text to get the current count, so it must hold a plain
            // integer string.
            holder.tvNumber.setText(product.cartQuantity);

            // Each view keeps its row position as a tag. The view ids are used as keys for the
            // separate tags set in setTag, so the two do not clash.
            holder.ivProductImage.setTag(position);
            holder.tvProductName.setTag(position);
            holder.tvOfferTitle.setTag(position);
            holder.tvProductPrice.setTag(position);
            holder.tvProductStoreName.setTag(position);
            holder.cbFavouriteIcon.setTag(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are created again on every bind and capture this holder and position, so a
     * recycled row's handlers always point at the product it now shows.
     */
    private void setListenersOnWidgets(final ViewHolder holder, final int position) {
        try {
            holder.cbFavouriteIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    // With no stored credentials, an alert asks the user to log in.
                    // DIALOG_LOGIN_NEEDED routes the Yes/No answer to onDialogButtonClick, and no
                    // request is sent.
                    User credentials = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                    if (credentials == null) {
                        MessageDisplayer.defaultAlert(context, "Message",
                                "You have to login first. Do you want to login?",
                                "Yes", "No", FavProductListAdapter.this, PopUpMessages.DIALOG_LOGIN_NEEDED);
                    } else {
                        // A checked box sends state "1" and an unchecked one sends "0". The model
                        // and icon change only when the server confirms.
                        if (isCheck) {
                            setFavouriteStatus("1", position);
                        } else {
                            setFavouriteStatus("0", position);
                        }
                    }
                }
            });

            // Basket rows get no tap listener. Other rows open ProductDetailsActivity with the
            // product, vendor, store and the flags below.
            if(!isBasket){
                holder.rlProductRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        intent.putExtra("product", products.get(position));
                        intent.putExtra("vendor_id", vendorId);
                        intent.putExtra("store_info", store);
                        intent.putExtra("is_refresh",false);
                        intent.putExtra("is_grid",isGrid);
                        intent.putExtra("search", true);
                        // Storing string
                        SharedPreferences pref = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.apply();
                        editor.putString("vendor_id", vendorId).apply();
                        context.startActivity(intent);
                        Utils.openActivityAnimation(context);
                    }
                });
            }


            // Adds the first unit of a product not yet in the cart. The flow runs only when
            // is_radius is "true"; otherwise an alert explains the store does not serve this
            // location. The count is the shown number plus one, for example "0" becomes 1.
            holder.mAddToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(products.get(position).is_radius.equals("true")){
                        final ProgressDialog dialog = Utils.showProgressDialog(context, "");
                        dialog.show();
                        int count = Integer.parseInt(holder.tvNumber.getText().toString());
                        count = count + 1;
                        // Builds the whole stored cart as JSON with this product set to the new
                        // count. The server receives the full cart along with the single change.
                        String productsJson = createJsonOfProducts(String.valueOf(count), products.get(position).productId);
                        Log.d("count", "" + count);
                        Log.e("count", "" + productsJson);
                        holder.tvPlus.setEnabled(true);
                        // vendorId is filled once from the first product handled and then kept for
                        // later taps.
                        if (vendorId == null) {
                            vendorId = products.get(position).vendorId;
                        }
                        // When the stored cart belongs to another store,
                        // checkIfProductIsFromAnotherStore shows the new-basket dialog and returns
                        // false, and nothing is sent. Otherwise the change is sent with method "P"
                        // and the store's vendorId.
                        if (checkIfProductIsFromAnotherStore(position)) {
                            addDeleteProductsInCart(context, productsJson, holder.tvNumber, holder.tvPlus, holder.tvMinus, count,
                                    products.get(position), tvCount, tvTotalPrice, holder.tvItemTotalValue, position, "P", products.get(position).store.vendorId, holder.mAddToCartButton, holder.rlAddDeleteProduct);
                            // Unlike plus and minus, this handler does not set cartQuantity before
                            // the reply. The redraw here still shows the old model until the
                            // callback updates it.
                            notifyDataSetChanged();
                            // This local dialog is dismissed right after the call is queued.
                            // addDeleteProductsInCart shows its own progress dialog until the
                            // reply comes.
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                    else{
                        MessageDisplayer.defaultAlert(context, "Message",
                                "The store who sells this product is not providing service in your current location",
                                "OK", "", null,0);
                    }

                }
            });

            // Decrements the quantity, clamped at zero: 3 becomes 2, 1 becomes 0, and 0 stays 0.
            // The change is sent with method "M".
            holder.tvMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("is_radius",products.get(position).is_radius);
                    if(products.get(position).is_radius.equals("true")){
                        final ProgressDialog dialog = Utils.showProgressDialog(context, "");
                        dialog.show();
                        int count = Integer.parseInt(holder.tvNumber.getText().toString());
                        dialog.show();
                        if (count >= 2) {
                            count = count - 1;
                        } else {
                            count = 0;
                        }
                        String productsJson = createJsonOfProducts(String.valueOf(count), products.get(position).productId);
                        if (vendorId == null) {
                            vendorId = products.get(position).vendorId;
                        }
                        if (checkIfProductIsFromAnotherStore(position)) {
                            // In "C" mode, the red tint is cleared once the new count fits the
                            // stock. With stock 3, going from 5 to 4 stays red, but going from 4
                            // to 3 turns white.
                            if(str_flag.equals("C")) {
                                if (count <= Integer.parseInt(products.get(position).stock)) {
                                    Log.d("Cart_quantity", "greater -" + products.get(position).cartQuantity);
                                    Log.d("Cart_quantity", "greater -" + products.get(position).stock);
                                    holder.frProductHead.setBackgroundColor(context.getResources().getColor(R.color.white));
                                }
                            }
                            Log.e("countsss", "Aaa" + count);
                            holder.tvMinus.setEnabled(true);
                            addDeleteProductsInCart(context, productsJson, holder.tvNumber, holder.tvPlus, holder.tvMinus, count,
                                    products.get(position), tvCount, tvTotalPrice, holder.tvItemTotalValue, position, "M",
                                    products.get(position).store.vendorId, holder.mAddToCartButton, holder.rlAddDeleteProduct);
                            // The model is updated optimistically, before the server responds.
                            // addDeleteProductsInCart puts the old value back on failure.
                            products.get(position).cartQuantity = String.valueOf(count);
                            dialog.dismiss();
                        }
                    }
                    else{
                        MessageDisplayer.defaultAlert(context, "Message",
                                "The store who sells this product is not providing service in your current location",
                                "OK", "", null,0);
                    }

                }
            });

            // Same flow as add-to-cart, for a product already in the cart. For example, the shown
            // "2" becomes 3 and is sent with method "P". Here the model's cartQuantity is set
            // right after the call is queued, and the callback restores it if the change is
            // refused.
            holder.tvPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("count","radius : "+products.get(position).is_radius);
                    if(products.get(position).is_radius.equals("true")){
                        final ProgressDialog dialog = Utils.showProgressDialog(context, "");
                        int count = Integer.parseInt(holder.tvNumber.getText().toString());
                        dialog.show();
                        count = count + 1;
                        String productsJson = createJsonOfProducts(String.valueOf(count), products.get(position).productId);
                        if (vendorId == null) {
                            vendorId = products.get(position).vendorId;
                        }
                        Log.d("count", "" + count);
                        Log.e("count", "" + productsJson);
                        holder.tvPlus.setEnabled(true);
                        if (checkIfProductIsFromAnotherStore(position)) {
                            addDeleteProductsInCart(context, productsJson, holder.tvNumber, holder.tvPlus, holder.tvMinus, count,
                                    products.get(position), tvCount, tvTotalPrice, holder.tvItemTotalValue, position, "P",
                                    products.get(position).store.vendorId, holder.mAddToCartButton, holder.rlAddDeleteProduct);
                            products.get(position).cartQuantity = String.valueOf(count);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                    else{
                        MessageDisplayer.defaultAlert(context, "Message",
                                "This shop is temporarily unavailable./The store who sells this product is not providing service in your current location.",
                                "OK", "", null,0);
                    }

                }
            });

            // remove already redraws the list. The toast shows the tapped position.
            holder.ivProductDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Delete Button" + position, Toast.LENGTH_SHORT).show();
                    remove(position);
                    notifyDataSetChanged();
                }
            });

            // Only redraws the list, which rebinds every visible row from the model.
            holder.ivProductReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();

                }
            });
            // Clears any click listener a recycled row may still carry on the number view.
            holder.tvNumber.setOnClickListener(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a JSON array of {product_id, quantity} for the stored cart, with productId's
     * quantity replaced by count, or appended when absent. For example, cart [A:"2", B:"1"] with
     * productId B and count "3" gives [{A,"2"},{B,"3"}]; productId C with "1" adds a third entry.
     * A null cart gives a one-entry array. A JSONException returns "".
     */
    private String createJsonOfProducts(String count, String productId) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<Product> cartProducts = SharedPreferencesManager.getCartItems(context);
        try {
            if (cartProducts != null) {
                // Records whether productId was already in the stored cart, so it is appended only
                // when it was not.
                Boolean isContains = false;
                for (int i = 0; i < cartProducts.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("product_id", cartProducts.get(i).productId);
                    if (!productId.equals(cartProducts.get(i).productId)) {
                        jsonObject.put("quantity", cartProducts.get(i).cartQuantity);
                    } else {
                        jsonObject.put("quantity", count);
                        isContains = true;
                    }
                    jsonArray.put(jsonObject);
                }
                if (!isContains) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("product_id", productId);
                    jsonObject.put("quantity", count);
                    jsonArray.put(jsonObject);
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("product_id", productId);
                jsonObject.put("quantity", count);
                jsonArray.put(jsonObject);
            }
            Utils.printLogs(TAG, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonArray.toString();
    }

    /**
     * Sends the favourite state for the product at position. This needs network access, and
     * context must be an Activity for the keyboard call. buyerId falls back to "0" when no buyer
     * id is stored. The progress dialog is dismissed in both callbacks before anything else.
     */
    private void setFavouriteStatus(final String state, final int position) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                Utils.hideSoftKeyboard((Activity) context);
                final ProgressDialog pDialog = Utils.showProgressDialog(context, "Updating...");

                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                String buyerId = "0";
                User credentials = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                if (credentials != null && credentials.buyerId != null && credentials.buyerId.length() > 0) {
                    buyerId = credentials.buyerId;
                }


                // The product id is read when the request is built. The callback later uses the
                // same position to update the model.
                Call<ServerResult> serverResultCall = apiInterface.setFavouriteProduct(buyerId, credentials.authorizedId, products.get(position).productId, state);
                serverResultCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;
                                // Only status "1" together with authorizedStatus "1" applies the
                                // change. authorizedStatus "0" and "2" lead to the session-expired
                                // flow, and anything else only shows the server's popUpText.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    products.get(position).isFavourite = state;

                                    if (state.equals("1")) {
                                        holder.cbFavouriteIcon.setBackgroundResource(R.drawable.fav_icon);
                                        Toast.makeText(context,"Added in Favourite",Toast.LENGTH_SHORT).show();
                                    } else {
                                        holder.cbFavouriteIcon.setBackgroundResource(R.drawable.favourite_icon_deselect);
                                        // products.remove returns the removed Product, and that
                                        // same object is then removed from mOriginalValues. After
                                        // a filter has split the two lists, this keeps a later
                                        // empty search from bringing the unfavourited product
                                        // back.
                                        mOriginalValues.remove(products.remove(position));
                                        Toast.makeText(context,"Removed from Favourite",Toast.LENGTH_SHORT).show();
                                    }
                                    // When the last favourite is gone, the fragment's static list
                                    // is hidden and its no-results text is shown with
                                    // txt_no_product_found.
                                    if(products.size()<=0){
                                        FavouriteProductsFragment.lvProducts.setVisibility(View.GONE);
                                        FavouriteProductsFragment.tvNoResults.setVisibility(View.VISIBLE);
                                        FavouriteProductsFragment.tvNoResults.setText(context.getResources().getString(R.string.txt_no_product_found));

                                    }
                                    notifyDataSetChanged();
                                } else if (metadata.authorizedStatus.equals("0")) {
                                    MessageDisplayer.defaultAlert(context, "Message",
                                            "Your login session has been expired!",
                                            "OK", "", FavProductListAdapter.this,PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else if (metadata.authorizedStatus.equals("2")) {
                                    // Shows the server's text but uses the same session-expired
                                    // code, so OK also signs the user out.
                                    MessageDisplayer.defaultAlert(context, "Message",
                                            metadata.popUpText, "OK", "",
                                            FavProductListAdapter.this,PopUpMessages.DIALOG_SESSION_EXPIRED);
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message",
                                            metadata.popUpText, "OK", "", null,0);
                                }
                            } else {
                                // A non-2xx reply only logs and shows a generic error. The check
                                // box keeps its toggled state and the model is unchanged.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message",
                                        "Something went wrong. Please try again.",
                                        "OK", "", null,0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        // Transport failures such as a timeout or no connection only show a
                        // generic error.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context, "Message",
                                "Something went wrong. Please try again.",
                                "OK", "", null,0);
                    }
                });
            } else {
                MessageDisplayer.defaultAlert(context, "No Internet",
                        "Unable to connect to the Internet. Please try again.",
                        "OK", "", null,0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the product's store exists and isOpen is "1". A closed store shows a
     * collection/delivery alert. A null isOpen returns false with no message. A missing store
     * shows the unavailable-shop alert.
     */
    private boolean checkIfStoreIsOpen(int position) {
        Product product = products.get(position);

        Log.e("Products :" , ""+products.toString());

        if (product.store != null) {
            if (product.store.isOpen != null) {
                    if (product.store.isOpen.equals("1")) {
                        return true;
                    } else {
                        String message = "The store doesn't provide collection/delivery at this moment.";
                        MessageDisplayer.defaultAlert(context, "Message", message, "OK", "", null,0);
                    }
            }
        } else {
            MessageDisplayer.defaultAlert(context, "Message", "This shop is temporarily unavailable./The store who sells this product is not providing service in your current location.",
                    "OK", "", null,0);
        }
        return false;
    }

    /**
     * The local products shadows the field and holds the stored cart, whose first entry's vendor
     * stands for the whole cart. An empty or missing cart returns true. A different vendor, for
     * example a cart from vendor "12" and a tapped product from "7", shows the dialog and returns
     * false straight away, without waiting for the answer.
     */
    private boolean checkIfProductIsFromAnotherStore(final int position) {
        ArrayList<Product> products = SharedPreferencesManager.getCartItems(context);
        if (products != null && products.size() > 0) {
            if (!this.products.get(position).store.vendorId.equals(products.get(0).store.vendorId)) {
                String message = context.getString(R.string.txt_basket_contains_items) +
                        products.get(0).store.tradingName + context.getString(R.string.txt_like_to_clear_basket);
                MessageDisplayer.defaultAlert(context, "Start New Basket?", message, "Cancel", "Clear Basket", new DialogCallback() {
                    @Override
                    public void onDialogButtonClick(DialogInterface dialog, String buttonText, int requestCode) {
                        if (buttonText.equals("Cancel")) {
                            dialog.dismiss();
                        } else if (buttonText.equals("Clear Basket")) {
                            // Clear Basket empties the stored basket and updates tvCount, then
                            // opens HomeActivity with the saved delivery mode and postcode. The
                            // tapped product is not added, so the user has to tap again.
                            Utils.deleteItemsFromBasket(context, tvCount);
                            UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                            Intent homeIntent = new Intent(context, HomeActivity.class);
                            homeIntent.putExtra("is_delivery", userLocation.isDelivery);
                            homeIntent.putExtra("post_code", userLocation.postalCode);
                            context.startActivity(homeIntent);
                            Utils.openActivityAnimation(context);
                        }
                    }
                },0);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Handles the alerts that passed this adapter as callback. Request code 0, used by plain
     * alerts, matches neither case and is ignored.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonText, int requestCode) {
        switch (requestCode) {
            // expired login session
            case PopUpMessages.DIALOG_SESSION_EXPIRED:
                try {
                    // Removes the stored user and other preference data and cancels every
                    // notification of the app before sign-in opens, so no stale session data stays
                    // behind.
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Utils.moveToNextActivity(context, SignInActivity.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // login required
            case PopUpMessages.DIALOG_LOGIN_NEEDED:
                try {
                    // The answer is matched by button text, so these strings must equal the labels
                    // passed to defaultAlert: "Yes" and "No".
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
     * Caches the child views of one row so a recycled row skips findViewById. One instance is
     * stored as each row's tag.
     */
    public class ViewHolder {
        public TextView tvProductName;
        public TextView tvProductPrice;
        public TextView tvProductStoreName;
        public ImageView ivProductImage;
        public CheckBox cbFavouriteIcon;
        public TextView tvPlus;
        public TextView tvNumber;
        public TextView tvMinus;
        public TextView tvOfferTitle;
        public Button mAddToCartButton;
        public RelativeLayout rlProductRoot;
        public RelativeLayout rlAddDeleteProduct;
        public SwipeRevealLayout swipeLayout;
        public View deleteView;
        public View frontView;
        public ImageView ivProductDelete;
        public ImageView ivProductReturn;
        public TextView tvItemTotalValue;
        public CardView frProductHead;

    }



    /**
     * Loads the URL with Universal Image Loader using the shared display options. When that
     * completes, it loads the same URI again with Glide into the view, with basket_blue as
     * placeholder and no fade animation. The other loader callbacks do nothing.
     */
    private void setImage(final ImageView imageView, String url) {
        try {
            imageLoader.displayImage(url, imageView, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.e("asdasdasdasd",imageUri);
                    Glide.with(context)
                            .load(imageUri)
                            .placeholder(R.drawable.basket_blue)
                            .dontAnimate()
                            .into(imageView);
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
     * Sends one cart change, method "P" to add or "M" to remove, together with the whole cart
     * JSON, then applies the reply to the views, the model, the stored cart and the badge. The
     * vendorId parameter shadows the field. buyerId and isDelivery fall back to "0" when nothing
     * is stored.
     */
    public void addDeleteProductsInCart(final Context context, String productsArray, final TextView tvNumber,
                                 final TextView tvPlus, final TextView tvMinus, final int count, final Product product,
                                 final TextView tvNotification, final TextView tvPrice, final TextView tvPriceVal, final int position,
                                        final String method, String vendorId, final Button mAddToCartButton,
                                        final RelativeLayout rlAddDeleteProduct) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                // The dialog is created and shown here and dismissed in whichever callback runs.
                // The handlers' own dialogs are already gone by then.
                final ProgressDialog pDialog = new ProgressDialog(context);
                pDialog.setMessage("Loading");
                pDialog.show();
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                String buyerId = "0";
                User credentials = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                if (credentials != null && credentials.buyerId != null && credentials.buyerId.length() > 0) {
                    buyerId = credentials.buyerId;
                }
                String isDelivery = "0";
                UserLocation userLocation = SharedPreferencesManager.getUserLocation(context);
                if (userLocation != null && userLocation.isDelivery != null && userLocation.isDelivery.length() > 0) {
                    isDelivery = userLocation.isDelivery;

                }

                Call<ServerResult> cartServerResultCall ;

                // a promotion id of "P" is sent as an empty promotion
                if(ProductDetailsActivity.str_promotion_id.equals("P")) {

                    cartServerResultCall = apiInterface.addDeleteItemsInCart(buyerId, isDelivery,
                            productsArray, Utils.getDeviceUniqueID(context), product.productId,
                            String.valueOf(count), method, "products", "",vendorId);

                }else {

                    cartServerResultCall = apiInterface.addDeleteItemsInCart(buyerId, isDelivery,
                            productsArray, Utils.getDeviceUniqueID(context), product.productId,
                              String.valueOf(count), method, "products", ProductDetailsActivity.str_promotion_id,vendorId);


                }
                Log.d("buyerId",""+buyerId );
                Log.d("buyerId",""+vendorId );
                Log.d("isDelivery",""+isDelivery );
                Log.d("productsJson",""+productsArray );
                Log.d("productsJson",""+ProductDetailsActivity.str_promotion_id );
                Log.d("productsJson", buyerId +" ------- "+ isDelivery +" ------- "+
                        productsArray +" ------- "+  Utils.getDeviceUniqueID(context) +" ------- "+
                        product.productId +" ------- "+   String.valueOf(count)+" ------- "+
                        method+" ------- "+ "products"+" ------- "+ProductDetailsActivity.str_promotion_id);

                final ProgressDialog progressBar=pDialog;
                // The plus and minus handlers set cartQuantity before the answer comes; a refused or
                // failed change puts the old quantity back.
                final String oldQuantity = product.cartQuantity;
                cartServerResultCall.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        try {
                            if (response.isSuccessful()) {

                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;

                                Log.d(TAG,"zzzzzzzzzzz"+metadata.status);

                                // The stepper buttons are enabled again on any successful HTTP
                                // reply, whether or not the server accepts the change.
                                tvPlus.setEnabled(true);
                                tvMinus.setEnabled(true);
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {


                                    // Only out_of_stock "0" applies the change. Otherwise the
                                    // stock alert shows curr_qty, the stored cart is left unchanged
                                    // and the model gets its old cartQuantity back.
                                    if(metadata.out_of_stock.equals("0")) {


                                        // A count of one or more shows the stepper and hides the
                                        // add button. Zero brings the add button back.
                                        if (count >= 1) {

                                            if (mAddToCartButton != null && rlAddDeleteProduct != null) {
                                                mAddToCartButton.setVisibility(View.GONE);
                                                rlAddDeleteProduct.setVisibility(View.VISIBLE);
                                            }
                                        } else {

                                            mAddToCartButton.setVisibility(View.VISIBLE);
                                            rlAddDeleteProduct.setVisibility(View.GONE);
                                        }

                                        // Storing string
                                        SharedPreferences pref = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.apply();
                                        // Saves the static ProductListActivity.vendorId, not this
                                        // adapter's vendorId, under vendor_id.
                                        editor.putString("vendor_id", ProductListActivity.vendorId).apply();


                                        tvNumber.setText(String.valueOf(count));
                                        product.cartQuantity = String.valueOf(count);
                                        // The server's total price is stored as the cart total,
                                        // rather than being computed on the device.
                                        SharedPreferencesManager.saveTotalPrice(context, metadata.totalPrice);
                                        // The stored cart is updated: the matching entry gets the
                                        // new count, an absent product with count above 0 is
                                        // appended, and an entry that reached "0" is removed. For
                                        // example, cart [A:"2"] with B at 1 becomes [A:"2",
                                        // B:"1"], and a later B at 0 removes B.
                                        ArrayList<Product> products = SharedPreferencesManager.getCartItems(context);
                                        if (products != null && products.size() > 0) {
                                            boolean isContains = false;
                                            for (int i = 0; i < products.size(); i++) {
                                                if (product.productId.equals(products.get(i).productId)) {
                                                    products.get(i).cartQuantity = String.valueOf(count);
                                                    isContains = true;
                                                }
                                            }
                                            if (!isContains) {
                                                if (count > 0) {
                                                    products.add(product);
                                                }
                                            }
                                            for (int i = 0; i < products.size(); i++) {
                                                if (products.get(i).cartQuantity.equals("0")) {
                                                    products.remove(i);
                                                }
                                            }
                                            SharedPreferencesManager.saveCartItems(context, products);
                                        } else {
                                            ArrayList<Product> products1 = new ArrayList<>();
                                            products1.add(product);
                                            SharedPreferencesManager.saveCartItems(context, products1);
                                        }
                                        // Re-reads the saved cart and sums the quantities for the
                                        // badge. For example, A "2" and B "1" show 3, and an empty
                                        // cart shows "0".
                                        ArrayList<Product> products1 = SharedPreferencesManager.getCartItems(context);
                                        if (products1 != null && products1.size() > 0) {
                                            int itemCount = 0;
                                            for (int i = 0; i < products1.size(); i++) {
                                                itemCount = itemCount + Integer.parseInt(products1.get(i).cartQuantity);
                                            }
                                            if (tvNotification != null) {
                                                tvNotification.setText(String.valueOf(itemCount));
                                            }
                                        } else {
                                            if (tvNotification != null) {
                                                tvNotification.setText("0");
                                            }

                                        }
                                        // In a countable (basket) list, reaching zero restarts
                                        // MyBasketActivity and finishes this one so the emptied
                                        // basket reloads, once the change has gone through.
                                        if (countable) {
                                            Log.d("count", "" + count);
                                            if (count == 0) {
                                                Intent intent = new Intent(context, MyBasketActivity.class);
                                                context.startActivity(intent);
                                                ((Activity) context).finish();
                                            }
                                        }
                                    } else {

                                        product.cartQuantity = oldQuantity;
                                        MessageDisplayer.defaultAlert(context, "Message",
                                                "Product quantity is out of stock.Stock Availability : "+metadata.curr_qty,
                                                "OK", "", null,0);
                                    }

                                } else {
                                    // A refused or unauthorised change restores the old quantity
                                    // and shows popUpText. Unlike the favourite call,
                                    // authorizedStatus "0" gets no sign-out flow here.
                                    product.cartQuantity = oldQuantity;
                                    MessageDisplayer.defaultAlert(context, "Message",
                                            metadata.popUpText, "OK", "", null,0);
                                }
                            } else {
                                // A non-2xx reply restores the old quantity before showing the
                                // generic error.
                                product.cartQuantity = oldQuantity;
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message",
                                        "Something went wrong. Please try again.",
                                        "OK", "", null,0);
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
                        // Transport failures also restore the old quantity, so a later redraw
                        // shows what the server still holds.
                        product.cartQuantity = oldQuantity;
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context, "Message",
                                "Something went wrong. Please try again.",
                                "OK", "", null,0);
                    }
                });
            }else {
                // With no network nothing is sent and no callback runs.
                MessageDisplayer.defaultAlert(context, "No Internet",
                        "Unable to connect to the Internet. Please try again.",
                        "OK", "", null,0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new Filter each time. Filtering runs off the main thread and publishResults runs
     * on it.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces products with the filtered list, so later position lookups and remove act
                // on the filtered list and not on mOriginalValues; favourite removal acts on both.
                products = (ArrayList<Product>) results.values;
                notifyDataSetChanged();
                // tvNoResults is shown only for an empty filtered list, and a null list leaves it
                // as it was.
                if(tvNoResults!=null) {
                    if (products != null && products.size() != 0)
                        tvNoResults.setVisibility(View.GONE);
                    else if (products != null && products.size() == 0)
                        tvNoResults.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Product> filteredArrayNames = new ArrayList<>();
                // Seeds the base list with a copy of products if mOriginalValues is null.
                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(products);
                }
                // An empty or null query publishes mOriginalValues itself, not a copy, so products
                // and mOriginalValues become the same list again.
                if (constraint == null || constraint.length() == 0) {
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Matching is case-insensitive and keeps any name that contains the query,
                    // which includes names that start with it. For example, "app" matches both
                    // "Green Apple" and "Apple Juice".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String tempName = mOriginalValues.get(i).productName;
                        if (tempName.toLowerCase().startsWith(constraint.toString())||tempName.toLowerCase().contains(constraint)) {
                            // Matches are the same Product objects as in mOriginalValues, not
                            // copies, so changes made through the filtered list also show in the
                            // full list.
                            Product p=mOriginalValues.get(i);
                            p.promotion=mOriginalValues.get(i).promotion;
                            filteredArrayNames.add(p);
                        }
                    }
                    results.count = filteredArrayNames.size();
                    results.values = filteredArrayNames;
                }
                return results;
            }
        };
    }


}
