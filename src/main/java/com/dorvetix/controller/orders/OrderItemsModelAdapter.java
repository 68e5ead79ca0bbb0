/*
 * Binds the rows of an order's item list and lets the user amend quantities or pick items for
 * return. Three constructor flags choose the mode: canBeAmended shows a minus/plus stepper,
 * otherwise a status label shows; isReturn shows a selection checkbox; isReturnRequest can show a
 * collection icon. Minus changes the quantity at once, while plus first asks the server through
 * updateAmendOrder and applies the change only if the item is in stock. Both paths update the row,
 * the static products list, a per-position quantity map and the order total in the checkout bar.
 * The code relies on static fields of OrderDetailsActivity.
 */
package com.dorvetix.controller.orders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.dorvetix.R;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.Product;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.FontChangeCrawler;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The image model list drives the row count and display, while the parallel products list, read at
 * the same position, supplies price, cartId and productId. Both lists must line up index by index.
 */
public class OrderItemsModelAdapter extends BaseAdapter implements DialogCallback {
    /**
     * Shared by all instances. Each constructor call sets its rounding mode to DOWN.
     */
    private static DecimalFormat df2 = new DecimalFormat("#.##");
    /**
     * Static, so each new adapter replaces the list that every instance and outside reader sees.
     */
    public static ArrayList<Product> products;
    /**
     * Static cartIds of the rows ticked for return. The constructor empties it, so selections last
     * only for the newest adapter.
     */
    public static ArrayList<String> cartIds;
    private final boolean canBeAmended;
    private Context context;
    private ArrayList<OrderItemsImageModelClass> orderItemsImageModelClasses;
    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    private boolean isReturnRequest;
    private boolean isReturn;
    private RelativeLayout rlCheckout;
    /**
     * Reassigned on every getView call, so it refers to the row bound most recently, not to any
     * particular item.
     */
    public ViewHolder holder = null;
    private final String TAG = this.getClass().getSimpleName();
    private String placeOrder;
    /**
     * Quantities the user has changed, keyed by list position. getView prefers these over the
     * model's cart quantity, so a change survives the rebind that notifyDataSetChanged triggers.
     */
    private final SparseArray<String> amendedQuantities = new SparseArray<>();

    /**
     * context is used for system services, strings, dialogs and a cast to Activity, so it must be
     * an Activity. rlCheckout must contain the tvTotalPrice view that the total updates read and
     * write.
     */
    public OrderItemsModelAdapter(ArrayList<OrderItemsImageModelClass> orderItemsImageModelClasses,
                                  Context context, ArrayList<Product> orderDetailsModelClassArrayList, boolean canBeAmended, boolean isReturnRequest, boolean isReturn, RelativeLayout rlCheckout, String placeOrder) {
        this.context = context;
        products = orderDetailsModelClassArrayList;
        imageLoader = ImageLoader.getInstance();
        displayImageOptions = Utils.getDisplayImageOptions();
        this.canBeAmended = canBeAmended;
        this.isReturnRequest = isReturnRequest;
        this.isReturn = isReturn;
        this.rlCheckout = rlCheckout;
        this.orderItemsImageModelClasses = orderItemsImageModelClasses;
        cartIds = new ArrayList<>();
        this.placeOrder = placeOrder;
        df2.setRoundingMode(RoundingMode.DOWN);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return orderItemsImageModelClasses != null ? orderItemsImageModelClasses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orderItemsImageModelClasses != null ? orderItemsImageModelClasses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Rows are reused. Each call re-applies every visibility setting and replaces every listener,
     * so nothing left over from the previous item a row showed can affect the new one. The holder
     * field always points at the row bound most recently, and the listeners below use the holder
     * of the row they were attached to.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only once, and its views are looked up once and stored in the holder
        // set as the row's tag. Reused rows fetch the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.order_items_list_item, null, true);
            holder.ivProductImage = (ImageView) convertView.findViewById(R.id.ivProductImage);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
            holder.tvOrderedQuantity = (TextView) convertView.findViewById(R.id.tvOrderedQuantity);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvMinus = (TextView) convertView.findViewById(R.id.tvMinus);
            holder.tvPlus = (TextView) convertView.findViewById(R.id.tvPlus);
            holder.tvItemTotalValue = (TextView) convertView.findViewById(R.id.tvItemTotalValue);
            holder.rlProductRoot = (RelativeLayout) convertView.findViewById(R.id.rlProductRoot);
            holder.addDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.addDeleteLayout);
            holder.ivCollectionIcon = convertView.findViewById(R.id.ivCollectionIcon);
            holder.cbSelectProduct = convertView.findViewById(R.id.cbSelectProduct);
            holder.tvReturned = convertView.findViewById(R.id.tvReturned);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Fonts are replaced on every bind, including reused rows, not only on inflation.
        new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf").replaceFonts((ViewGroup) convertView);

        Picasso.get().
                load(orderItemsImageModelClasses.get(position).getProductImage())
                .into(holder.ivProductImage);
        holder.tvProductName.setText(orderItemsImageModelClasses.get(position).getProductName());
        holder.tvOrderedQuantity.setVisibility(View.INVISIBLE);
        String price = orderItemsImageModelClasses.get(position).getPrice();
        // The pound sign and commas are stripped and one pound sign is added back. For example
        // "£1,234.50" becomes "1,234.50", then "1234.50", and is shown as "£1234.50".
        price = price.replace("£", "");
        holder.tvItemTotalValue.setText("£" + price.replace(",", ""));
        Log.e("productStatus", String.valueOf(orderItemsImageModelClasses.get(position).getProductStatus()));
        Log.e("productStatus", String.valueOf(canBeAmended));
        // Amendable orders show the stepper and hide the status text. Other orders hide the
        // stepper and pick a label from the product status string.
        if (canBeAmended) {
            holder.addDeleteLayout.setVisibility(View.VISIBLE);
            holder.tvOrderedQuantity.setVisibility(View.INVISIBLE);
        } else {
            holder.addDeleteLayout.setVisibility(View.GONE);
            holder.tvOrderedQuantity.setVisibility(View.VISIBLE);
            // Plain statuses show the total quantity. Return statuses show the cart quantity, and
            // for most of them an item accept status of "1" picks the return label instead of the
            // ordered-quantity label. If no status matches, the text is not set here.
            if (orderItemsImageModelClasses.get(position).getProductStatus().equals("pending")) {
                holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) + orderItemsImageModelClasses.get(position).getTotalQuantity());
            } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("accepted")) {
                holder.tvOrderedQuantity.setText(context.getString(R.string.txt_accepted) + " (" + orderItemsImageModelClasses.get(position).getTotalQuantity() + ")");
            } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("completed")) {
                holder.tvOrderedQuantity.setText(context.getString(R.string.txt_completed) + " (" + orderItemsImageModelClasses.get(position).getTotalQuantity() + ")");

            } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("dispatched")) {
                holder.tvOrderedQuantity.setText(context.getString(R.string.txt_dispatched) + " (" + orderItemsImageModelClasses.get(position).getTotalQuantity() + ")");

            } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("cancelled")) {
                holder.tvOrderedQuantity.setText(context.getString(R.string.txt_cancelled) + " (" + orderItemsImageModelClasses.get(position).getTotalQuantity() + ")");

            } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("return_completed")) {
                if (orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_return_completed) + " (" + orderItemsImageModelClasses.get(position).getCartQuantity() + ")");
                } else {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) + orderItemsImageModelClasses.get(position).getCartQuantity());
                }
            } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("return_request")) {
                if (orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_return_request) + " (" + orderItemsImageModelClasses.get(position).getCartQuantity() + ")");
                } else {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) + orderItemsImageModelClasses.get(position).getCartQuantity());
                }
            } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("return_request_received")) {
                // Here the accept status only chooses between the accepted and rejected labels.
                // The cart quantity is shown either way.
                if (orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_return_accepted) + " (" + orderItemsImageModelClasses.get(position).getCartQuantity() + ")");
                } else {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_return_rejected) + " (" + orderItemsImageModelClasses.get(position).getCartQuantity() + ")");
                }
            } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("ready_to_collect")) {
                holder.tvOrderedQuantity.setText(context.getString(R.string.txt_ready_to_collect) + " (" + orderItemsImageModelClasses.get(position).getCartQuantity() + ")");
            }
            // Outside the return flow, the checkout total is reset to the activity's order total
            // on every non-amendable bind.
            if (!OrderDetailsActivity.order_action.equals("return")) {
                TextView tvTotalPrice = rlCheckout.findViewById(R.id.tvTotalPrice);
                tvTotalPrice.setText(context.getString(R.string.txt_total) + OrderDetailsActivity.order_total_);
            }
        }
        Log.e("isReturnRequest", String.valueOf(isReturnRequest));
        Log.e("isReturnRequest", String.valueOf(orderItemsImageModelClasses.get(position).getProductStatus()));
        Log.e("isReturnRequest", String.valueOf(isReturn));

        // The icon and the returned label show only when isReturnRequest is set and the status is
        // the exact string "16" or "17". Every other case hides both.
        if ((isReturnRequest && orderItemsImageModelClasses.get(position).getProductStatus().equals("16")) || (isReturnRequest && orderItemsImageModelClasses.get(position).getProductStatus().equals("17"))) {
            holder.ivCollectionIcon.setVisibility(View.VISIBLE);
            holder.tvReturned.setVisibility(View.VISIBLE);
        } else {
            holder.ivCollectionIcon.setVisibility(View.GONE);
            holder.tvReturned.setVisibility(View.GONE);
        }

        if (isReturn) {
            holder.cbSelectProduct.setVisibility(View.VISIBLE);
        } else {
            holder.cbSelectProduct.setVisibility(View.GONE);
        }

        // This local copy shadows the field. The listeners below therefore capture this row's
        // holder, even after later getView calls move the field to another row.
        final ViewHolder holder = this.holder;
        // An amended quantity, if any, wins. Otherwise the model's cart quantity is shown.
        holder.tvNumber.setText(amendedQuantities.get(position, orderItemsImageModelClasses.get(position).getCartQuantity()));

        // Minus works on the client only, with no server check. It parses the displayed number, so
        // tvNumber must hold a plain integer.
        holder.tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemQuantity = Integer.parseInt(holder.tvNumber.getText().toString());
                // At 1 the quantity stays and a toast is shown, so quantity never goes below one
                // through this button.
                if (itemQuantity > 1 ) {
                    itemQuantity = itemQuantity - 1;
                    // Minus is disabled while the update runs and enabled again at the end of this
                    // branch.
                    holder.tvMinus.setEnabled(false);
                    final Intent intent = new Intent(context, OrderDetailsActivity.class);
                    // A local broadcast carries the new quantity under the "quantity" extra.
                    intent.putExtra("quantity", itemQuantity);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    // Example: the price "£4.50" and a new quantity of 2 give 4.5 × 2 = 9.0. That
                    // becomes "9.00" and is shown after the item-value label as "£9.00".
                    float db_cal = Float.parseFloat(products.get(position).price
                            .replace(",", "")
                            .replace("£", ""));
                    db_cal = db_cal * itemQuantity;
                    Log.e("product.db_value - ", "db_item_total" + String.valueOf(db_cal));
                    String fetch = String.format("%.2f", db_cal);
                    holder.tvItemTotalValue.setText(context.getString(R.string.txt_item_value) + "£" + String.format("%.2f", Float.parseFloat(fetch)));

                                // The product's quantity and price strings are updated in place,
                                // and the position's quantity is recorded. notifyDataSetChanged
                                // then rebinds, and the stepper shows the recorded value.
                                products.get(position).totalQuantity = String.valueOf(itemQuantity);
                                amendedQuantities.put(position, String.valueOf(itemQuantity));
                                products.get(position).totalPrice = String.format("%.2f", Float.parseFloat(fetch));
                            notifyDataSetChanged();
                            Product product = products.get(position);
                            Log.e("product.db_value - ", product.price.replace(",", "")
                                    .replace("£", ""));

                    RelativeLayout rlCancelOrder;
                            // Once an amendment is made, the activity's static cancel bar is
                            // hidden and the checkout bar is shown.
                            rlCancelOrder = OrderDetailsActivity.rlCancelOrder;
                    rlCancelOrder.setVisibility(View.GONE);
                            rlCheckout.setVisibility(View.VISIBLE);

                            // Subtract one unit price from the displayed order total
                            TextView tvTotalPrice = rlCheckout.findViewById(R.id.tvTotalPrice);
                            float db_total = Float.parseFloat(product.price
                                    .replace(",", "")
                                    .replace("£", ""));
                            Log.e("product.tvTotalPrice - ", tvTotalPrice.getText().toString());
                            // The total is read back from its own text. The total label, commas
                            // and pound signs are stripped before parsing. Example: "£20.00" minus
                            // 4.50 gives "£15.50".
                            float tvTotalPrice_value = Float.parseFloat(tvTotalPrice.getText().toString()
                                    .replace(context.getString(R.string.txt_total), "")
                                    .replace(",", "")
                                    .replace("£", "")
                                    .replace("£", ""));

                            Log.e("product.db_value - ", String.valueOf(tvTotalPrice_value));
                            Log.e("product.db_value-d ", String.valueOf(db_total));
                            tvTotalPrice_value = tvTotalPrice_value - db_total;
                            tvTotalPrice.setText(context.getString(R.string.txt_total) + "£" + String.format("%.2f", (tvTotalPrice_value)));
                    holder.tvMinus.setEnabled(true);
                } else {
                    Toast.makeText(context, "Quantity should not less than one", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only the proposed quantity is computed here. The display, lists and total change only in
        // updateAmendOrder's in-stock branch.
        holder.tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemQuantity = Integer.parseInt(holder.tvNumber.getText().toString());

                // The server checks stock before the quantity is increased
                itemQuantity = itemQuantity + 1;
                // Plus stays disabled until the server answers, the request fails or no network
                // is found.
                holder.tvPlus.setEnabled(false);
                // The action id "1" and the activity's static vendorId go to the server along with
                // this product's id.
                updateAmendOrder(holder, position, String.valueOf(itemQuantity), "1",
                        OrderDetailsActivity.vendorId, products.get(position).productId);
            }
        });

        // Checked rows add their cartId to the static cartIds list. The list is emptied whenever a
        // new adapter is built. The old listener is removed before the checkbox is set from
        // cartIds, so a reused row shows the state of its current item.
        holder.cbSelectProduct.setOnCheckedChangeListener(null);
        // The box shows as checked only in return mode. Even if cartIds holds the id, the box is
        // left unchecked when isReturn is false.
        holder.cbSelectProduct.setChecked(isReturn && cartIds.contains(products.get(position).cartId));
        holder.cbSelectProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each check adds the cartId once. Because the listener is detached before
                // setChecked, rebinding a row does not add it again.
                if (isChecked) {
                    cartIds.add(products.get(position).cartId);
                } else {
                    // remove drops only the first matching cartId.
                    if (cartIds.contains(products.get(position).cartId)) {
                        cartIds.remove(products.get(position).cartId);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Dialog button clicks need no handling here. The body is empty.
     */
    @Override
    public void onDialogButtonClick(DialogInterface dialog, String btnLabel, int requestCode) {

    }

    /**
     * Caches the views of one inflated row so reused rows skip the view lookups. It is stored as
     * the row's tag.
     */
    public class ViewHolder {
        public TextView tvMinus;
        public ImageView ivCollectionIcon;
        public TextView tvPlus;
        public TextView tvNumber;
        public TextView tvProductName;
        public TextView tvOrderedQuantity;
        public TextView tvItemTotalValue;
        public ImageView ivProductImage;
        public RelativeLayout rlProductRoot;
        public RelativeLayout addDeleteLayout;
        public CheckBox cbSelectProduct;
        public TextView tvReturned;
    }

    /**
     * Asks the server whether new_quantity is available and applies the increase only if it is.
     * Every path that ends without success re-enables Plus. Any exception thrown while setting up
     * the call is printed and not rethrown.
     */
    private void updateAmendOrder(final ViewHolder holder, final int position, String new_quantity, String action_id, String product_seller_id, String product_id) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                // The cast requires context to be an Activity.
                Utils.hideSoftKeyboard((Activity) context);
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                // When no stored user exists or a field is empty, "0" is sent as the buyer id or
                // authorized id.
                String buyer_id = "0";
                String authorized_id = "0";
                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                if (user != null && user.buyerId != null && user.buyerId.length() > 0) {
                    buyer_id = user.buyerId;
                }
                if (user != null && user.authorizedId != null && user.authorizedId.length() > 0) {
                    authorized_id = user.authorizedId;
                }
                // The request sends this row's cartId, the seller and product ids, the proposed
                // quantity and the fixed string "price".
                Call<ServerResult> call = apiInterface.CheckAmendOrder(buyer_id, authorized_id,
                        products.get(position).cartId, product_seller_id, new_quantity, product_id, "price");
                Log.e("data_params", buyer_id + "222" + "22dfbv2" +
                        products.get(position).cartId + "22dfb2" + placeOrder + "22sd2" + new_quantity + "211" + product_seller_id);
                // The callback captures this row's holder and position. It updates whatever those
                // views show when the response arrives.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // The progress dialog is dismissed before the result is handled, whatever
                        // the outcome.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Exceptions while handling the response, for example from a missing body
                        // or metadata, are printed and not rethrown.
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                final Metadata metadata = serverResult.metadata;
                                // On a successful HTTP response, both buttons are enabled again
                                // whether or not the item is in stock.
                                holder.tvPlus.setEnabled(true);
                                holder.tvMinus.setEnabled(true);
                                // An out_of_stock value of "0" means the increase can go ahead.
                                // Any other value shows an alert with the server's curr_qty, and
                                // nothing else changes.
                                if (metadata.out_of_stock.equals("0")) {
                                    // The quantity is read again from the display and incremented,
                                    // not taken from new_quantity. Example: "2" becomes 3, and a
                                    // price of "£4.50" gives an item value of "£13.50".
                                    int itemQuantity = Integer.parseInt(holder.tvNumber.getText().toString());
                                    itemQuantity = itemQuantity + 1;
                                    float db_cal = Float.parseFloat(products.get(position).price
                                            .replace(",", "")
                                            .replace("£", ""));
                                    db_cal = db_cal * itemQuantity;
                                    Log.e("product.db_value - ", "db_item_total" + String.valueOf(db_cal));
                                    holder.tvItemTotalValue.setText(context.getString(R.string.txt_item_value) + "£" + String.format("%.2f", (db_cal)));

                                    products.get(position).totalQuantity = String.valueOf(itemQuantity);
                                    // As with minus, the position's amended quantity is stored
                                    // before notifyDataSetChanged, so the rebind shows the new
                                    // value.
                                    amendedQuantities.put(position, String.valueOf(itemQuantity));
                                    products.get(position).totalPrice = String.format("%.2f", db_cal );
                                    notifyDataSetChanged();
                                    Product product = products.get(position);
                                    Log.e("product.db_value - ", product.price.replace(",", "")
                                            .replace("£", ""));

                                    RelativeLayout rlCancelOrder;
                                    rlCancelOrder = OrderDetailsActivity.rlCancelOrder;
                                    rlCancelOrder.setVisibility(View.GONE);
                                    rlCheckout.setVisibility(View.VISIBLE);

                                    // Add one unit price to the displayed order total
                                    TextView tvTotalPrice = rlCheckout.findViewById(R.id.tvTotalPrice);
                                    float db_total = Float.parseFloat(product.price
                                            .replace(",", "")
                                            .replace("£", ""));
                                    Log.e("product.tvTotalPrice - ", tvTotalPrice.getText().toString());
                                    // Parsed the same way as in the minus path. Example: "£20.00"
                                    // plus 4.50 gives "£24.50".
                                    float tvTotalPrice_value = Float.parseFloat(tvTotalPrice.getText().toString()
                                            .replace(context.getString(R.string.txt_total), "")
                                            .replace(",", "")
                                            .replace("£", ""));

                                    Log.e("product.db_value - ", String.valueOf(tvTotalPrice_value));
                                    Log.e("product.db_value-d ", String.valueOf(db_total));
                                    tvTotalPrice_value = tvTotalPrice_value + db_total ;
                                    tvTotalPrice.setText(context.getString(R.string.txt_total) + "£" + String.format("%.2f", (tvTotalPrice_value)));
                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", " Product quantity is out of stock.\nStock availability : "+metadata.curr_qty, "OK", "", null, 0);
                                }
                            } else {
                                // A non-2xx response re-enables Plus only and shows a generic
                                // retry alert.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                holder.tvPlus.setEnabled(true);
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        // A network or conversion failure dismisses the progress dialog,
                        // re-enables Plus and shows the same retry alert.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        holder.tvPlus.setEnabled(true);
                        MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }

                });
            } else {
                // With no network, no request is made, Plus is enabled again at once and a
                // no-internet alert is shown.
                holder.tvPlus.setEnabled(true);
                MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            // Errors raised before the request is queued end up here and are only printed.
            e.printStackTrace();
        }
    }

}
