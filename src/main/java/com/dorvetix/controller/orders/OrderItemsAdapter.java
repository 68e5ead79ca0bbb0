/*
 * Binds order line items to rows of a list: each row shows an image, a name, a line total and a
 * status label built from the item's status and acceptance strings. When the order can be amended,
 * the row also shows minus and plus quantity buttons; when returns are being picked, it shows a
 * selection checkbox. Rows read two static lists that must be filled and aligned by index before
 * drawing: products, set by the constructor, and orderItemsImageModelClasses, set from outside.
 * Minus updates quantity and totals locally and broadcasts the new count, while plus first asks
 * the server through updateAmendOrder and applies the same update only on approval. Checked cart
 * ids collect in the static cartIds list.
 */
package com.dorvetix.controller.orders;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.icu.math.BigDecimal;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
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
 * Besides adapting rows, it receives dialog button presses through onDialogButtonClick, keyed by
 * the request code the dialog was opened with.
 */
public class OrderItemsAdapter extends BaseAdapter implements DialogCallback {

    /**
     * Static, so it is shared by every instance and readable from other classes by name; each
     * constructor call replaces it, so the most recently built adapter decides what all of them
     * show.
     */
    public static ArrayList<Product> products;
    /**
     * The pattern keeps at most two decimals and, once the rounding mode is set to DOWN, truncates
     * instead of rounding: 3.149 formats as "3.14".
     */
    private static DecimalFormat df2 = new DecimalFormat("#.##");
    /**
     * Cart ids of the rows whose checkbox is ticked; the constructor replaces it with an empty
     * list, and rebinding a row reads it to restore that row's checkbox state.
     */
    public static ArrayList<String> cartIds;
    /**
     * Assigned outside this class; getView and editViews index it with the same position as
     * products, so it must hold at least getCount() entries in the same order, or the row's
     * binding stops at the first failing get.
     */
    public static ArrayList<OrderItemsImageModelClass> orderItemsImageModelClasses;
    /**
     * When true the quantity label is made INVISIBLE, which keeps its space, and the add/delete
     * controls stay shown; when false the controls are GONE and the status label is shown instead.
     */
    private final boolean canBeAmended;
    private OrderItemInterface mInterface;
    private DisplayImageOptions displayImageOptions = null;
    private ImageLoader imageLoader = null;
    /**
     * Overwritten on every getView call, so it only refers to the row bound last; the click
     * handlers use the holder passed to them instead of this field.
     */
    public ViewHolder holder = null;
    private final String TAG = getClass().getSimpleName();
    /**
     * Kept from the constructor; in this class it only appears in the request log line of
     * updateAmendOrder.
     */
    private String placeOrder;

    /**
     * Caches the child views of one row so a recycled row can skip the findViewById lookups; it is
     * stored as the row view's tag.
     */
    public class ViewHolder {
        public RoundedCornerImageView ivProductImage;
        public TextView tvProductName, tvOrderedQuantity, tvNumber, tvMinus, tvPlus, tvItemTotalValue,tvReturned;
        public RelativeLayout addDeleteLayout;
        public CheckBox cbSelectProduct;
        public ImageView ivCollectionIcon;
        public RelativeLayout rlProductRoot;
    }

    private Context context;
    /**
     * Together with a product status of "16" or "17", this turns on the return icon and label.
     */
    private boolean isReturnRequest;
    /**
     * Shows the selection checkbox on every row when true.
     */
    private boolean isReturn;
    /**
     * Holds the total-price label; getView and editViews skip it when null, but the quantity
     * handlers read and hide it, so it must be set whenever the buttons can be pressed.
     */
    private RelativeLayout rlCheckout;


    /**
     * Calling this resets the shared cartIds list, so any ticks made through a previous adapter
     * are lost for every reader of that list.
     */
    public OrderItemsAdapter(Context context, ArrayList<Product> items, boolean canBeAmended,
                             boolean isReturnRequest, boolean isReturn, RelativeLayout rlCheckout,
                             String placeOrder) {
        this.context = context;
        this.products = items;
        this.imageLoader = ImageLoader.getInstance();
        this.displayImageOptions = Utils.getDisplayImageOptions();
        this.canBeAmended = canBeAmended;
        this.isReturnRequest = isReturnRequest;
        this.isReturn = isReturn;
        this.rlCheckout = rlCheckout;
        cartIds = new ArrayList<>();
        this.placeOrder = placeOrder;
        // Applied to the static formatter, so it also affects any other user of df2.
        df2.setRoundingMode(RoundingMode.DOWN);
    }

    @Override
    public int getCount() {
        // Row count follows products only; a null list gives zero rows and a non-null list must be
        // matched by orderItemsImageModelClasses.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.get; only a
        // null list gives null.
        return products != null ? products.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, android.view.ViewGroup parent) {
        // Any exception while binding is printed and the partly bound view is returned; if
        // inflation itself failed, convertView is still null and null is returned.
        try {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing a null parent to inflate means the row root's layout_ attributes are not
            // applied, since no parent supplies layout params.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.order_items_list_item, null);
                this.holder = new ViewHolder();
                this.holder.ivProductImage = (RoundedCornerImageView) convertView.findViewById(R.id.ivProductImage);
                this.holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
                this.holder.tvOrderedQuantity = (TextView) convertView.findViewById(R.id.tvOrderedQuantity);
                this.holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
                this.holder.tvMinus = (TextView) convertView.findViewById(R.id.tvMinus);
                this.holder.tvPlus = (TextView) convertView.findViewById(R.id.tvPlus);
                this.holder.tvItemTotalValue = (TextView) convertView.findViewById(R.id.tvItemTotalValue);
                this.holder.rlProductRoot = (RelativeLayout) convertView.findViewById(R.id.rlProductRoot);
                this.holder.addDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.addDeleteLayout);
                this.holder.ivCollectionIcon = (ImageView) convertView.findViewById(R.id.ivCollectionIcon);
                this.holder.cbSelectProduct = (CheckBox) convertView.findViewById(R.id.cbSelectProduct);
                this.holder.tvReturned = (TextView) convertView.findViewById(R.id.tvReturned);
                // Storing the holder lets the else branch below fetch the cached views when the
                // list hands this row back for reuse.
                convertView.setTag(holder);
            } else {
                this.holder = (ViewHolder) convertView.getTag();
            }

            df2.setRoundingMode(RoundingMode.DOWN);
            // Loads from the image model list with a basket placeholder; dontAnimate skips the
            // fade so a recycled row does not briefly blend the previous item's image. editViews
            // loads again from the product's own URL afterwards.
            Glide.with(context)
                    .load(orderItemsImageModelClasses.get(position).getProductImage())
                    .placeholder(R.drawable.basket_blue)
                    .dontAnimate()
                    .into(holder.ivProductImage);
            // Walks the whole row tree and sets the font from the assets folder, on every bind,
            // including rows reused from the recycler.
            new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf").replaceFonts((ViewGroup) convertView);
            holder.tvProductName.setText(orderItemsImageModelClasses.get(position).getProductName());
            // Normalises the price text by dropping any pound sign and all commas, then re-adding
            // one pound sign: "£1,234.50" becomes "£1234.50".
            String totalprice1=orderItemsImageModelClasses.get(position).getTotalPrice().replace("£","");
            holder.tvItemTotalValue.setText("£"+totalprice1.replace(",",""));

            Log.e("productStatus", String.valueOf(canBeAmended));
            if(canBeAmended == true) {
                holder.tvOrderedQuantity.setVisibility(View.INVISIBLE);
            } else {
                holder.addDeleteLayout.setVisibility(View.GONE);
                holder.tvOrderedQuantity.setVisibility(View.VISIBLE);
                Log.e("OrderITemsAdapter","product status "+orderItemsImageModelClasses.get(position).getProductStatus());
                Log.e("OrderITemsAdapter","getItemAcceptStaus "+orderItemsImageModelClasses.get(position).getItemAcceptStaus());
                // First match wins, so branch order decides the label; for example status
                // "pending" with accept "1" stops at the second branch, while "pending" with
                // accept "2" falls to the plain pending branch below, which appends the quantity
                // with no parentheses, giving the ordered text followed directly by "3" for a
                // quantity of 3.
                if (orderItemsImageModelClasses.get(position).getProductStatus().equals("pending") && orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("0")) {
                holder.tvOrderedQuantity.setText(context.getString(R.string.txt_rejected) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("pending") && orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("on_the_way") && orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")) {
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                    } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("pending")) {
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered)+orderItemsImageModelClasses.get(position).getTotalQuantity());
                    }
                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("new") && orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("2")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                }
                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("new")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered)+orderItemsImageModelClasses.get(position).getTotalQuantity());
                }
                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("accepted")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_accepted) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                }
                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("completed")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_completed) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                }
                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("dispatched")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_dispatched) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                }
                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("cancelled")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_cancelled)+" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("rejected") && orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("0")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_rejected) + " ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                }
                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("rejected")&&orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")) {

                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_rejected)+" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                    }

                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("replaced")&&orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("0")) {

                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_rejected) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                    }
                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("replaced")&&orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")) {

                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_replace) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                    }
                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("return_completed")) {
                    if(orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")){
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_return_completed) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                    }else{
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered)+orderItemsImageModelClasses.get(position).getTotalQuantity());
                    }
                } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("return_request")) {
                    if(orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")){
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_return_request) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");

                    }else{
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered)+orderItemsImageModelClasses.get(position).getTotalQuantity());
                    }
                } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("return_request_received")) {
                    if(orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")) {
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_return_accepted)+ " ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                    }else {
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) + " ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                    }
                } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("ready_to_collect")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_ready_to_collect) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                }
                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("on_the_way")&&orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("0")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_rejected)+" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                }
                    Log.e("ImageModelClasses","getItemAcceptStaus "+orderItemsImageModelClasses.get(position).getItemAcceptStaus());
                    // This check runs outside the chain, so for every on_the_way item it replaces
                    // whatever label the chain set with the ordered-quantity text.
                    if(orderItemsImageModelClasses.get(position).getProductStatus().equals("on_the_way")) {
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                        Log.e("on_the_way","getItemAcceptStaus ");
                    }
                // Only for orders that cannot be amended: unless the activity's static
                // order_action is "return", every row bind rewrites the checkout total with the
                // activity's stored order_total_.
                if(!OrderDetailsActivity.order_action.equals("return")) {
                    if(rlCheckout!=null){
                            ((TextView)rlCheckout.findViewById(R.id.tvTotalPrice)).setText(context.getString(R.string.txt_total) + OrderDetailsActivity.order_total_);
                    }
                }
            }
            Log.e("isReturnRequest", String.valueOf(isReturnRequest));
            Log.e("isReturnRequest", String.valueOf(orderItemsImageModelClasses.get(position).getProductStatus()));
            Log.e("isReturnRequest",String.valueOf(isReturn));
            // Since && binds tighter than ||, this reads as isReturnRequest and a status of either
            // "16" or "17".
            if((isReturnRequest==true)&&orderItemsImageModelClasses.get(position).getProductStatus().equals("16")||(isReturnRequest==true)&&orderItemsImageModelClasses.get(position).getProductStatus().equals("17"))
            {
                holder.ivCollectionIcon.setVisibility(View.VISIBLE);
                holder.tvReturned.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.ivCollectionIcon.setVisibility(View.GONE);
                holder.tvReturned.setVisibility(View.GONE);
            }
            if(isReturn)
            {
                holder.cbSelectProduct.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.cbSelectProduct.setVisibility(View.GONE);
            }

            // The counter shows the cart quantity from the image model; editViews then overwrites
            // it with product.totalQuantity, and the minus and plus handlers parse this text as an
            // int.
            holder.tvNumber.setText(orderItemsImageModelClasses.get(position).getCartQuantity());

            // editViews runs after the direct binding, so its values are what the row finally
            // shows; listeners are attached last so they capture this row's current position.
            editViews(holder, position);
            setListenersOnWidgets(holder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    private void setWidgetReferences(View view) {
        try {
            holder.ivProductImage = (RoundedCornerImageView) view.findViewById(R.id.ivProductImage);
            holder.tvProductName = (TextView) view.findViewById(R.id.tvProductName);
            holder.tvOrderedQuantity = (TextView) view.findViewById(R.id.tvOrderedQuantity);
            holder.tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            holder.tvMinus = (TextView) view.findViewById(R.id.tvMinus);
            holder.tvPlus = (TextView) view.findViewById(R.id.tvPlus);
            holder.tvItemTotalValue = (TextView) view.findViewById(R.id.tvItemTotalValue);
            holder.rlProductRoot = (RelativeLayout) view.findViewById(R.id.rlProductRoot);
            holder.addDeleteLayout = (RelativeLayout) view.findViewById(R.id.addDeleteLayout);
            holder.ivCollectionIcon = (ImageView) view.findViewById(R.id.ivCollectionIcon);
            holder.cbSelectProduct = (CheckBox) view.findViewById(R.id.cbSelectProduct);
            holder.tvReturned=(TextView) view.findViewById(R.id.tvReturned);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTag(View view) {
        try {
            view.setTag(holder);
            view.setTag(R.id.ivProductImage, holder.ivProductImage);
            view.setTag(R.id.tvProductName, holder.tvProductName);
            view.setTag(R.id.tvOrderedQuantity, holder.tvOrderedQuantity);
            view.setTag(R.id.tvNumber, holder.tvNumber);
            view.setTag(R.id.tvMinus, holder.tvMinus);
            view.setTag(R.id.tvPlus, holder.tvPlus);
            view.setTag(R.id.rlProductRoot, holder.rlProductRoot);
            view.setTag(R.id.addDeleteLayout, holder.addDeleteLayout);
            view.setTag(R.id.ivCollectionIcon, holder.ivCollectionIcon);
            view.setTag(R.id.cbSelectProduct, holder.cbSelectProduct);
            view.setTag(R.id.tvReturned,holder.tvReturned);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the row from products at the same position, taking some status checks from the image
     * model list and others from the product's own fields, then tags each child view with the
     * position.
     */
    private void editViews(ViewHolder holder, int position) {
        try {
            Product product = products.get(position);
            // An empty URL shows the basket placeholder straight away; a null URL throws here and
            // the catch skips the rest of the binding.
            if (product.productImageUrl.isEmpty()) {
                holder.ivProductImage.setImageResource(R.drawable.basket_blue);
            } else {
                Glide.with(context)
                        .load(product.productImageUrl)
                        .placeholder(R.drawable.basket_blue)
                        .dontAnimate()
                        .into(holder.ivProductImage);
            }

            holder.tvProductName.setText(product.productName);
            String totalprice1=product.totalPrice.replace("£","");
            holder.tvItemTotalValue.setText("£"+totalprice1.replace(",",""));

            Log.e("productStatus", String.valueOf(product.productStatus));
            Log.e("productStatus", String.valueOf(canBeAmended));
            if(canBeAmended == true) {
                holder.tvOrderedQuantity.setVisibility(View.INVISIBLE);
            } else {
                holder.addDeleteLayout.setVisibility(View.GONE);
                holder.tvOrderedQuantity.setVisibility(View.VISIBLE);
                // Same idea as the chain in getView but with different outcomes: "pending" with
                // accept "2" gets parentheses here, return_request_received with a non-"1" value
                // shows return-rejected, and any status matching nothing falls to the final else
                // and shows rejected.
                if (orderItemsImageModelClasses.get(position).getProductStatus().equals("pending") && orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("0")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_rejected)+" ("+orderItemsImageModelClasses.get(position).getTotalQuantity()+")");
                } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("pending") && orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered)+" ("+orderItemsImageModelClasses.get(position).getTotalQuantity()+")");
                } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("pending") && orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("2")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered)+" ("+orderItemsImageModelClasses.get(position).getTotalQuantity()+")");
                } else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("new") && orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("2")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered)+" ("+orderItemsImageModelClasses.get(position).getTotalQuantity()+")");
                }  else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("rejected")&&orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("1")) {

                holder.tvOrderedQuantity.setText(context.getString(R.string.txt_rejected)+" ("+orderItemsImageModelClasses.get(position).getTotalQuantity()+")");
                }else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("on_the_way")&&orderItemsImageModelClasses.get(position).getItemAcceptStaus().equals("0")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_rejected)+" ("+orderItemsImageModelClasses.get(position).getTotalQuantity()+")");
                }  else if (product.productStatus.equals("new")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) + product.totalQuantity);
                } else if (product.productStatus.equals("accepted")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_accepted) +" ("+ product.totalQuantity+")");
                } else if (product.productStatus.equals("completed")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_completed) +" ("+ product.totalQuantity+")");
                } else if (product.productStatus.equals("dispatched")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_dispatched)+" ("+product.totalQuantity+")");
                } else if (product.productStatus.equals("cancelled")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_cancelled) +" ("+product.totalQuantity+")");
                } else if (product.productStatus.equals("return_completed")) {
                    // isAccepted on the product plays the role that getItemAcceptStaus plays in
                    // the image model branches above.
                    if(product.isAccepted.equals("1")){
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_return_completed) +" ("+ product.totalQuantity+")");
                    }else{
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) + product.totalQuantity);
                    }
                } else if (product.productStatus.equals("return_request")) {
                    if(product.isAccepted.equals("1")){
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_return_request) +" ("+ product.totalQuantity+")");
                    }else{
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) + product.totalQuantity);
                    }
                } else if (product.productStatus.equals("return_request_received")) {
                    if(product.isAccepted.equals("1")) {
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_return_accepted) +" ("+product.totalQuantity+")");
                    }else {
                        holder.tvOrderedQuantity.setText(context.getString(R.string.txt_return_rejected) +" ("+product.totalQuantity+")");
                    }
                } else if (product.productStatus.equals("replaced") && product.isAccepted.equals("0")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_rejected) +" ("+product.totalQuantity+")");
                }else if (product.productStatus.equals("replaced") && product.isAccepted.equals("1")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_replace) +" ("+product.totalQuantity+")");
                } else if (product.productStatus.equals("ready_to_collect")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_ready_to_collect) +" ("+product.totalQuantity+")");
                }
                else if (orderItemsImageModelClasses.get(position).getProductStatus().equals("on_the_way")) {
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_quantity_ordered) +" ("+orderItemsImageModelClasses.get(position).getTotalQuantity() +")");
                    Log.e("on_the_way","getItemAcceptStaus ");
                }
                else
                    holder.tvOrderedQuantity.setText(context.getString(R.string.txt_rejected) +" ("+product.totalQuantity+")");
                if(!OrderDetailsActivity.order_action.equals("return")) {
                    if(rlCheckout!=null){
                        ((TextView)rlCheckout.findViewById(R.id.tvTotalPrice)).setText(context.getString(R.string.txt_total) + OrderDetailsActivity.order_total_);
                    }
                }
            }
            // Same return-icon rule as in getView, but using the product's own status.
            if((isReturnRequest==true)&&product.productStatus.equals("16")||(isReturnRequest==true)&&product.productStatus.equals("17"))
            {
                holder.ivCollectionIcon.setVisibility(View.VISIBLE);
                holder.tvReturned.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.ivCollectionIcon.setVisibility(View.GONE);
                holder.tvReturned.setVisibility(View.GONE);
            }
            if(isReturn)
            {
                holder.cbSelectProduct.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.cbSelectProduct.setVisibility(View.GONE);
            }

            // The handlers write the new count into product.totalQuantity before
            // notifyDataSetChanged, so this line is what shows the changed count after the rebind.
            holder.tvNumber.setText(product.totalQuantity);
            // Each child carries its row position as a tag, so code holding only the child view
            // can look up the item.
            holder.tvProductName.setTag(position);
            holder.tvReturned.setTag(position);
            holder.tvOrderedQuantity.setTag(position);
            holder.tvNumber.setTag(position);
            holder.tvMinus.setTag(position);
            holder.tvPlus.setTag(position);
            holder.addDeleteLayout.setTag(position);
            holder.tvItemTotalValue.setTag(position);
            holder.cbSelectProduct.setTag(position);
            holder.ivCollectionIcon.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are re-attached on each bind with holder and position captured as finals, so a
     * recycled row's buttons act on the item it now shows.
     */
    private void setListenersOnWidgets(final ViewHolder holder, final int position) {
        try {
            holder.tvMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons are disabled while one change is in progress, so a second tap
                    // cannot start another change on the same row; both branches below re-enable
                    // them.
                    holder.tvPlus.setEnabled(false);
                    holder.tvMinus.setEnabled(false);
                    // The current count comes from the counter's text, which editViews set from
                    // product.totalQuantity.
                    int count = Integer.parseInt(holder.tvNumber.getText().toString());
                    // A count of 1 is the floor: the quantity is not lowered and a toast is shown
                    // instead.
                    if (count > 1) {
                        final int counts = count - 1;
                        // The new count travels in the "quantity" extra of a local broadcast,
                        // which stays within the app process.
                        Intent intent = new Intent(context, OrderDetailsActivity.class);
                        intent.putExtra("quantity", counts);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        String product_price_final = products.get(position).price;
                        String product_price=product_price_final.replace(",","");
                        // Line total is unit price times new count in exact decimal arithmetic:
                        // price "2.50" and count 3 give "£7.50".
                        holder.tvItemTotalValue.setText("£"+ new BigDecimal(product_price).multiply(new BigDecimal(counts)));

                        BigDecimal product_total_edit=new BigDecimal(product_price).multiply(new BigDecimal(counts));
                        // Quantity and total are stored back on the product as strings so the
                        // rebind triggered next shows them.
                        products.get(position).totalQuantity = String.valueOf(counts);
                        products.get(position).totalPrice = String.valueOf(product_total_edit);
                        // Only schedules a rebind; the row is redrawn later, after this handler
                        // has finished.
                        OrderItemsAdapter.this.notifyDataSetChanged();

                        Product arrayList = products.get(position);
                        Log.e("product.db_value - ",arrayList.price.replace(",","").replace("£",""));
                        TextView tvTotalPrice=(TextView)rlCheckout.findViewById(R.id.tvTotalPrice);

                        // The running total is rebuilt from the label text: the localised total
                        // prefix, commas and pound signs are removed, the rest is parsed, and one
                        // unit price is subtracted. A label of the prefix plus "£12.50" and a
                        // price of 2.50 becomes the prefix plus "£10.00".
                        double arrayList_check=Double.parseDouble(arrayList.price.replace(",","").replace("£",""));
                        Log.e("product.tvTotalPrice - ",tvTotalPrice.getText().toString());
                        String s1=tvTotalPrice.getText().toString();
                        String s2=context.getString(R.string.txt_total);
                        String s3=s1.replace(s2,"");
                        String s4= s3.replace(",","");
                        double total_price_check = Double.parseDouble(s4.replace("£", "").replace("£",""));
                        Log.e("product.db_value - ",String.valueOf(total_price_check));
                        Log.e("product.db_value-d ",String.valueOf(arrayList_check));
                        // Formatted to exactly two decimals so the label stays in the same shape
                        // that the next edit parses.
                        tvTotalPrice.setText(context.getString(R.string.txt_total)+"£"+String.format("%.2f", total_price_check-arrayList_check));
                        Log.e("for_check -:", "count- : "+counts);
                        Log.e("for_check -:", "check_arraylist- : "+check_arraylist());
                        // If any quantity now differs from the saved list, the activity's static
                        // cancel-order layout is hidden; otherwise both remaining branches hide
                        // the checkout layout.
                        if(check_arraylist()){
                            OrderDetailsActivity.rlCancelOrder.setVisibility(View.GONE);
                        }
                        else if(OrderDetailsActivity.order_action.equals("new") || OrderDetailsActivity.order_action.equals("amend")) {
                            rlCheckout.setVisibility(View.GONE);
                        }else
                            rlCheckout.setVisibility(View.GONE);
                        holder.tvPlus.setEnabled(true);
                        holder.tvMinus.setEnabled(true);
                    }
                    else{
                        holder.tvPlus.setEnabled(true);
                        holder.tvMinus.setEnabled(true);
                        Toast.makeText(context, "Quantity should not less than one", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Nothing changes locally here; the new count is sent to the server with the
            // activity's static vendor id, and the row only updates once updateAmendOrder gets an
            // approving reply.
            holder.tvPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    int count = Integer.parseInt(holder.tvNumber.getText().toString());
                    final int counts = count + 1;
                    holder.tvPlus.setEnabled(false);
                    holder.tvMinus.setEnabled(false);
                    updateAmendOrder(holder, position, String.valueOf(counts), "1", OrderDetailsActivity.vendorId, products.get(position).productId);
                }
            });

            // The old listener is removed before setChecked, so restoring the state of a recycled
            // row does not fire a listener captured for the item that row showed before.
            holder.cbSelectProduct.setOnCheckedChangeListener(null);
            // The ticked state comes from whether this item's cart id is in the shared list, which
            // keeps ticks correct as rows are recycled while scrolling.
            holder.cbSelectProduct.setChecked(cartIds.contains(products.get(position).cartId));
            holder.cbSelectProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked==true) {
                        // add does not check for duplicates; remove takes out only one
                        // occurrence.
                        cartIds.add(products.get(position).cartId);
                    } else {
                        // ArrayList.remove(Object) removes the first element equal to the id.
                        if(cartIds.contains(products.get(position).cartId)) {
                            cartIds.remove(products.get(position).cartId);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Compares the saved product list with the current one index by index and returns true as soon
     * as any quantity string differs. Saved quantities "2","1" against current "3","1" give one
     * difference, so the result is true. Only the saved list's length is walked, so extra current
     * products are ignored, and the strings are compared as text, so "02" and "2" count as
     * different.
     */
    private boolean check_arraylist(){
        boolean check_return=false;
        int count_check=0;
        ArrayList<Product> tempProductList= SharedPreferencesManager.getTempProductList(context);
        for (int i=0;i<tempProductList.size();i++) {
            if (!(tempProductList.get(i).totalQuantity.equals(products.get(i).totalQuantity))) {
                count_check += 1;
            }

        }
        if(count_check!=0){
            check_return=true;
        }
        return check_return;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, String title, int requestCode) {
        try {
            switch (requestCode) {
                // Log out and return to sign in
                case PopUpMessages.DIALOG_SESSION_EXPIRED:
                    // Clears stored user data and other preferences and cancels all of this app's
                    // notifications before going to sign-in.
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    Utils.moveToNextActivity(context, SignInActivity.class, false);
                    break;
                case PopUpMessages.DIALOG_LOGIN_NEEDED:
                    // The button title is compared to the literal texts; a title matching neither
                    // leaves the dialog as it is.
                    if (title.equals("Yes")) {
                        Utils.moveToNextActivity(context, SignInActivity.class, true);
                    } else if (title.equals("No")) {
                        dialog.cancel();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setImage(ImageView imageView, String imageUrl) {
        try {
            imageLoader.displayImage(imageUrl, imageView, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                    Picasso.get()
                            .load(imageUri)
                            .placeholder(R.drawable.basket_blue)
                            .fit()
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
     * Asks the server whether the cart line may change to qty, then on approval raises the row by
     * one and adds one unit price to the running total. The call runs in the background and its
     * callbacks come back on the main thread, where views may be touched. Every outcome dismisses
     * the progress dialog and re-enables the row's buttons.
     */
    private void updateAmendOrder(final ViewHolder holder, final int position, String qty,String status,String vendorId,String productId) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                // Casts the context to Activity, so the adapter must be built with an Activity;
                // otherwise the cast throws and the outer catch ends the request before it is
                // sent.
                Utils.hideSoftKeyboard((Activity) context);
                final ProgressDialog progressDialog = Utils.showProgressDialog(context,"");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
                User userData = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                // Missing, null or empty ids fall back to "0" before they are sent.
                String buyerId = "0";
                String authorizedId = "0";
                if (userData != null && userData.buyerId != null && userData.buyerId.length() > 0) {
                    buyerId = userData.buyerId;
                }
                if (userData != null && userData.authorizedId != null && userData.authorizedId.length() > 0) {
                    authorizedId = userData.authorizedId;
                }
                // The cart id comes from the row's product; the last argument is always the
                // literal "price".
                Call<ServerResult> call = apiInterface.CheckAmendOrder(buyerId, authorizedId, products.get(position).cartId, vendorId, qty,productId,"price");
                Log.e("data_params",buyerId+"222"+authorizedId+"22dfbv2"+products.get(position).cartId+"22dfb2"+placeOrder+"22sd2"+qty+"211"+vendorId);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        // The dialog is dismissed first, so it closes whatever the reply contains.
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
                                        String out_of_stock=metadata.out_of_stock;
                                        // The change is applied only when out_of_stock is "0" and
                                        // both status and authorizedStatus are "1".
                                        if(out_of_stock.equals("0")) {
                                            if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {

                                                                                        // The new count is worked out again from the counter
                                                                                        // text when the reply arrives, using the same
                                                                                        // arithmetic as the minus handler but adding one
                                                                                        // unit price to the total instead of subtracting it.
                                                                                        int count = Integer.parseInt(holder.tvNumber.getText().toString());
                                                                                        final int counts = count + 1;
                                                        // Here both commas and pound signs are stripped from
                                                        // the unit price before it is multiplied.
                                                        holder.tvItemTotalValue.setText("£"+ new BigDecimal(products.get(position).price.replace(",","").replace("£","")).multiply(new BigDecimal(counts)));
                                                        BigDecimal product_total_edit=new BigDecimal(products.get(position).price.replace(",","").replace("£","")).multiply(new BigDecimal(counts));
                                                        products.get(position).totalQuantity = String.valueOf(counts);
                                                        products.get(position).totalPrice = String.valueOf(product_total_edit);
                                                        OrderItemsAdapter.this.notifyDataSetChanged();
                                                        Product arrayList = products.get(position);
                                                        Log.e("product.db_value - ",arrayList.price.replace(",","").replace("£",""));
                                                        TextView tvTotalPrice=(TextView)rlCheckout.findViewById(R.id.tvTotalPrice);
                                                        double arrayList_check=Double.parseDouble(arrayList.price.replace(",","").replace("£",""));
                                                        String s1=tvTotalPrice.getText().toString();
                                                        String s2=context.getString(R.string.txt_total);
                                                        String s3=s1.replace(s2,"");
                                                        String s4= s3.replace(",","");
                                                        double total_price_check = Double.parseDouble(s4.replace("£", "").replace("£",""));
                                                        Log.e("product.tvTotalPrice - ",tvTotalPrice.getText().toString());
                                                        Log.e("product.tvTotalPrice : ",String.valueOf(total_price_check+arrayList_check));
                                                        Log.e("product.db_value : ",String.valueOf(arrayList_check));

                                                        double total_value = Double.parseDouble(s4.replace("£", ""));
                                                        Log.e("total_value -:",String.valueOf(new BigDecimal(total_value).add(new BigDecimal(arrayList_check))));
                                                        tvTotalPrice.setText(context.getString(R.string.txt_total)+"£"+(new BigDecimal(total_value).add(new BigDecimal((arrayList_check)))));

                                                        // This write replaces the one just above, so the
                                                        // label finally shows the two-decimal form: 10.00
                                                        // plus a 2.50 price reads "£12.50".
                                                        tvTotalPrice.setText(context.getString(R.string.txt_total) + "£"+String.format("%.2f", total_price_check+arrayList_check));
                                                        new BigDecimal(total_value).add(new BigDecimal(arrayList.price.replace(",","").replace("£","")));
                                                        Log.e("for_check -:", "count- : "+counts);
                                                        Log.e("for_check -:", "count- : "+check_arraylist());
                                                        // Same visibility rule as in the minus handler:
                                                        // cancel-order is hidden when quantities differ from
                                                        // the saved list, checkout otherwise.
                                                        if(check_arraylist()){
                                                            OrderDetailsActivity.rlCancelOrder.setVisibility(View.GONE);
                                                        }
                                                        else if(OrderDetailsActivity.order_action.equals("new") || OrderDetailsActivity.order_action.equals("amend")) {
                                                            rlCheckout.setVisibility(View.GONE);
                                                        }else
                                                            rlCheckout.setVisibility(View.GONE);
                                                        holder.tvPlus.setEnabled(true);
                                                        holder.tvMinus.setEnabled(true);

                                            } else {
                                                // The server declined the change; its own popup text
                                                // is shown and nothing on the row is modified.
                                                holder.tvPlus.setEnabled(true);
                                                holder.tvMinus.setEnabled(true);
                                                MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                            }

                                        }
                                        else{
                                            // The out-of-stock reply carries the current stock
                                            // level, which is shown to the user.
                                            holder.tvPlus.setEnabled(true);
                                            holder.tvMinus.setEnabled(true);
                                            MessageDisplayer.defaultAlert(context, "Message"," Product quantity is out of stock.\nStock availability : " + metadata.curr_qty, "OK", "", null, 0);
                                        }
                                } else {
                                    // A non-2xx HTTP status lands here; the body is logged and a
                                    // generic message is shown.
                                    holder.tvPlus.setEnabled(true);
                                    holder.tvMinus.setEnabled(true);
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
                        holder.tvPlus.setEnabled(true);
                        holder.tvMinus.setEnabled(true);
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                // Without a network connection no request is made and the buttons are released at
                // once.
                holder.tvPlus.setEnabled(true);
                holder.tvMinus.setEnabled(true);
                MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Contract for a listener told a row's new quantity as a plain int.
     */
    public interface OrderItemInterface {
        public void onQuantityChanged(int number);
    }
}
