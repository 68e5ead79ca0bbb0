/*
 * Shows a list of stores and lets the user open a store or mark it as a favourite. getView fills
 * each reused row from the StoreModelClass list `datastoreList`. A row click finds the matching
 * Store in `storeList` by vendor id, writes that store's vendor and payment settings to the
 * "dorvetix" preferences, and opens StoreDetailsActivity. The heart icon calls setFavouriteStatus,
 * which sends a Retrofit request and, on success, updates the flag in both lists. getFilter
 * narrows the shown rows by trading name, using a snapshot of the list taken the first time it
 * filters.
 */
package com.dorvetix.controller.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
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
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings( "deprecation" )
public class StoreAdapterImage extends BaseAdapter implements DialogCallback, Filterable, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Tag used when logging the favourite request and its responses.
	 */
	private final String TAG = getClass().getSimpleName();
	private Context context;
	
	public ViewHolder holder = null;
	
	private RelativeLayout rlNoStoreFound;
	private boolean isFromFavourite;
	
	/**
	 * Full Store objects, matched to rows by vendorId. The row click passes the match on to the
	 * details screen, and a successful favourite update writes the new flag into every matching
	 * entry.
	 */
	private ArrayList<Store> storeList = null;
	private DisplayImageOptions displayImageOptions = null;
	private ImageLoader imageLoader = null;
	
	Button activity;
	
	/**
	 * The rows currently shown: getCount, getItem and getView all read this list. The filter swaps
	 * in a new list object, so code must not hold on to an old reference.
	 */
	private ArrayList<StoreModelClass> datastoreList;
	
	/**
	 * Null until the first filtering pass. From then on it is the unfiltered source that every
	 * later search is run against.
	 */
	private ArrayList<StoreModelClass> mOriginalValues;
	
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	
	public static int flag;
	
	/**
	 * Both lists are stored by reference, not copied, so the caller and this adapter work on the
	 * same list objects.
	 */
	public StoreAdapterImage(Context context, ArrayList<StoreModelClass> data_storeList, boolean isFromFavourite, RelativeLayout rlNoStoreFound, ArrayList<Store> storeList, Button activity) {
		super();
		this.context = context;
		this.storeList =  storeList;
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = Utils.getDisplayImageOptions();
		
		this.isFromFavourite = isFromFavourite;
		this.rlNoStoreFound = rlNoStoreFound;
		this.context = context;
		this.activity = activity;
		this.datastoreList = data_storeList;
		
		// Private preferences file that the row click fills with the chosen store's vendor and
		// payment settings before the details screen opens.
		sp = context.getSharedPreferences("dorvetix", Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.apply();
	}
	
	/**
	 * All rows share one view type (see getItemViewType), so the list may reuse a recycled view
	 * for any position; getView rebinds it.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Notifying right after the append makes the list redraw and pick up the new row.
	 */
	public void add(StoreModelClass data_storeList) {
        datastoreList.add(data_storeList);
        notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datastoreList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return datastoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; clicks find their row through the captured position, not through
		// ids.
		return 0;
	}

	/**
	 * Every row has the same type; this must stay within the range set by
	 * getViewTypeCount.
	 */
	@Override
    public int getItemViewType(int position) {
        return 0;
    }
	
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated and its children are looked up once, then the holder is kept in
		// the view's tag. A recycled row only reads the holder back and is fully rebound below.
		if (view == null) {
			holder = new ViewHolder();
			
			view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.store_list_item, null,true);
			
			// The regular font is applied to every text view in a row once, when the row is
			// inflated; recycled rows keep it.
			FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(), "Comfortaa-Regular.ttf");
            fontChanger.replaceFonts((ViewGroup)view);
			
			holder.ivStoreImage = (ImageView)view.findViewById(R.id.ivStoreImage);
			holder.tvStoreName = (TextView)view.findViewById(R.id.tvStoreName);
			holder.ivOpenClose = (TextView)view.findViewById(R.id.ivOpenClose);
			holder.tvDelivery = (TextView)view.findViewById(R.id.tvDelivery);
			holder.tvCollection = (TextView)view.findViewById(R.id.tvCollection);
			holder.tvRating = (TextView)view.findViewById(R.id.tvRating);
			
			holder.cbFavouriteIconImage = (ImageView) view.findViewById(R.id.cbFavouriteIconImage);
			holder.rlStoreRoot = (RelativeLayout) view.findViewById(R.id.rlStoreRoot);
			holder.rlRating 	=(RelativeLayout)view.findViewById(R.id.rlRating);
			holder.tvMinOrderValue = (TextView) view.findViewById(R.id.tvMinOrderValue);
			holder.tvDeliveryCharges = (TextView)view.findViewById(R.id.tvDeliveryCharges);
			holder.tvDeliveryChargesValue = (TextView)view.findViewById(R.id.tvDeliveryChargesValue);
			holder.rlMinOrder = (RelativeLayout) view.findViewById(R.id.rlMinOrder);
			holder.tvFeatured = (TextView) view.findViewById(R.id.tvFeatured);
			holder.tvDistance = (TextView) view.findViewById(R.id.tvDistance);
			holder.tvServiceChargesValue = (TextView)view.findViewById(R.id.tvServiceChargesValue);
			holder.tvDeliveryChargesValuePerMile = (TextView)view.findViewById(R.id.tvDeliveryChargesValuePerMile);
			holder.rlDistance = (RelativeLayout) view.findViewById(R.id.rlDistance);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}

		// The bold typeface is loaded from assets on every bind and applied to the store name
		// only.
		Typeface type = Typeface.createFromAsset(context.getAssets(),
				"Comfortaa-Bold.ttf");
		holder. tvStoreName.setTypeface(type);



		// Picasso loads the image asynchronously. When a recycled ImageView gets a new load, it
		// replaces the earlier request for that view.
		Picasso.get().
				load(datastoreList.get(position).getStoreImage()).
				into(holder.ivStoreImage);

        holder.tvStoreName.setText(datastoreList.get(position).getTradingName());

		
		// An empty per-mile charge is shown as £0.00; any other value is shown as the server sent
		// it.
		if(datastoreList.get(position).getDeliveryChargesValuePerMile().equals(""))
		{
			holder.tvDeliveryChargesValuePerMile.setText("£0.00");
		}else {
			holder.tvDeliveryChargesValuePerMile.setText(datastoreList.get(position).getDeliveryChargesValuePerMile());

		}
		// The fee type picks the format. Empty shows £0.00, "price" shows the fee unchanged, and
		// any other type adds a percent sign, e.g. fee "5" with type "percent" shows "5%".
		if(datastoreList.get(position).getMerchantServiceFeeType().equals(""))
		{
			holder.tvServiceChargesValue.setText("£0.00");
		}else if(datastoreList.get(position).getMerchantServiceFeeType().equals("price"))
		{
			holder.tvServiceChargesValue.setText(datastoreList.get(position).getMerchantServiceFee());
		}else {
			holder.tvServiceChargesValue.setText(datastoreList.get(position).getMerchantServiceFee()+"%");
		}
		holder.tvDelivery.setText(datastoreList.get(position).getDeliveryTiming());
		holder.tvCollection.setText(datastoreList.get(position).getCollectionTime());
		// A rating of "0" hides the rating block. Both branches set visibility explicitly, because
		// a recycled row may still carry the state of another store.
		if(datastoreList.get(position).getRating().equals("0"))
        {
        	holder.rlRating.setVisibility(View.GONE);
        }
        else
        {
        	holder.rlRating.setVisibility(View.VISIBLE);
        	holder.tvRating.setText(datastoreList.get(position).getRating() );
        }
        
        // "1" means open. Any other value gets the closed badge and text.
        if(datastoreList.get(position).getIsOpen().equals("1"))
        {
			holder.ivOpenClose.setBackgroundColor(Color.TRANSPARENT);
        	holder.ivOpenClose.setBackground(context.getResources().getDrawable(R.drawable.shop_status));
        	holder.ivOpenClose.setText("Open");
        }
        else
		{
			holder.ivOpenClose.setBackgroundColor(Color.TRANSPARENT);
			holder.ivOpenClose.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_dark_blue_bg_button));
			holder.ivOpenClose.setText("Closed");
		}
		holder.ivOpenClose.setVisibility(View.GONE);
        
        
        // The favourites screen hides delivery charges. Elsewhere a charge of exactly "0" is shown
        // as £0.00 and other values are shown as sent.
        if(isFromFavourite) 
        {
        	holder.tvDeliveryCharges.setVisibility(View.GONE);
			holder.tvDeliveryChargesValue.setVisibility(View.GONE);
        } 
        else 
        {
        	if (datastoreList.get(position).getDeliveryCharges().equals("0")) {
				holder.tvDeliveryChargesValue.setText("£0.00");
			}else {
				holder.tvDeliveryChargesValue.setText(datastoreList.get(position).getDeliveryCharges());

			}
        	holder.tvDeliveryCharges.setVisibility(View.VISIBLE);
        	holder.tvDeliveryChargesValue.setVisibility(View.VISIBLE);
        }
        
        // Pound signs are stripped so the value can be compared with "0" and prefixed once. For
        // example, "£10" becomes "10" and is shown as "£10", while "£0" becomes "0" and hides the
        // block.
        String minOrderPrice=datastoreList.get(position).getMinOrderPrice();
        
        if(minOrderPrice.contains("£"))
        	minOrderPrice=minOrderPrice.replace("£", "");
        if(minOrderPrice.contains("££"))
        	minOrderPrice=minOrderPrice.replace("££", "");
        
        // The favourites screen hides both the distance and the minimum-order blocks; the other
        // screens show them depending on the data.
        if(isFromFavourite) 
        {
        	holder.rlDistance.setVisibility(View.GONE);
        	holder.rlMinOrder.setVisibility(View.GONE);
        } 
        else 
        {
        	holder.rlMinOrder.setVisibility(View.VISIBLE);
        	if(minOrderPrice.equals("0"))
        	{
        		holder.rlMinOrder.setVisibility(View.GONE);
        	}
        	else
        	{
        		holder.rlMinOrder.setVisibility(View.VISIBLE);
	        	holder.tvMinOrderValue.setText("£"+minOrderPrice);
        	}

            // A null or empty distance hides the distance block. Otherwise the value is shown
            // followed by the miles suffix string.
            if(datastoreList.get(position).getDistance()!=null && datastoreList.get(position).getDistance().length()>0) {
                holder.rlDistance.setVisibility(View.VISIBLE);
                holder.tvDistance.setText(datastoreList.get(position).getDistance() + context.getString(R.string.txt_miles));
            }
            else
            {
                holder.rlDistance.setVisibility(View.GONE);
            }
        }
        // Only "1" shows the featured label.
        if(datastoreList.get(position).getIsFeatured().equals("1"))
        {
        	holder.tvFeatured.setVisibility(View.VISIBLE);
        }
        else
        {
        	holder.tvFeatured.setVisibility(View.GONE);
        }
        
         
        // A new listener is set on every bind and captures this call's position, so a recycled row
        // acts for the store it currently shows.
        holder.rlStoreRoot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Log.e("isOpen - ",storeList.get(position).isOpen);

					if (Utils.isNetworkAvailable(context)) {

						Intent intent = new Intent(context, StoreDetailsActivity.class);
                        intent.putExtra("vendor_id", datastoreList.get(position).getVendorId());
                        Store s = null;
				        // Linear search for the first Store whose vendorId equals the row's. If
				        // none matches, `s` stays null and null is what goes into the intent and
				        // the Gson string.
				        for(int i=0;i< storeList.size();i++)
				        {
				        	if(datastoreList.get(position).getVendorId().equals(storeList.get(i).vendorId))
				        	{
                                s = storeList.get(i);
					    		break;
					    	}
				        }
                        intent.putExtra("store_info", s);

                        // Static field from which the checkout screen can read the chosen store's
                        // name.
                        CheckoutAddressActivity.str_store_name =datastoreList.get(position).getTradingName();

						// Each key is written with its own apply, and all are written before the
						// details screen starts, so later screens can read the vendor, store JSON
						// and payment settings from the preferences.
						sp.edit().putString("vendor_id",datastoreList.get(position).getVendorId()).apply();
                        String json = new Gson().toJson(s);
                        sp.edit().putString("store_info",json).apply();
						sp.edit().putString("api_key",datastoreList.get(position).getMerchantApiKey()).apply();
						sp.edit().putString("merchant_id",datastoreList.get(position).getMerchantPaymentID()).apply();
						sp.edit().putString("skin_id",datastoreList.get(position).getMerchantSkinID()).apply();
						sp.edit().putString("service_fee",datastoreList.get(position).getMerchantServiceFee()).apply();
						sp.edit().putString("service_fee_type",datastoreList.get(position).getMerchantServiceFeeType()).apply();
						sp.edit().putString("payment_method_type",datastoreList.get(position).getPaymentMethodType()).apply();

                        context.startActivity(intent);
						Utils.openActivityAnimation(context);
					} 
					else 
					{
						MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
					}

				}
			});
	        
	        // Only "1" and "0" set an icon; any other value leaves the row's current drawable as
	        // it is.
	        if(datastoreList.get(position).getIsFavourite().equals("1"))
	        {
	        	holder.cbFavouriteIconImage.setBackgroundResource(R.drawable.fav_icon);
	        } 
	        else if(datastoreList.get(position).getIsFavourite().equals("0"))
	        {
	        	holder.cbFavouriteIconImage.setBackgroundResource(R.drawable.favourite_icon_deselect);
	        }
        
	        // With no saved credentials, a login prompt opens with this adapter as its callback
	        // and DIALOG_LOGIN_NEEDED as the request code. Otherwise the opposite of the current
	        // flag is sent, so "1" sends "0".
	        holder.cbFavouriteIconImage.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					

					if (SharedPreferencesManager.getCredentialsFromSharedPreferences(context) == null) 
					{
						MessageDisplayer.defaultAlert(context, "Message", "You have to login first. Do you want to login?", "Yes", "No", StoreAdapterImage.this,PopUpMessages.DIALOG_LOGIN_NEEDED);
					} else {
				        
				        if(datastoreList.get(position).getIsFavourite().equals("1"))
				        {
				        	setFavouriteStatus("0", position);
				        }
				        else
				        {
				        	setFavouriteStatus("1", position);
				        }

					}
				}
			});
	        
	        // Stores the row position on each child view.
	        holder.ivStoreImage.setTag(position);
			holder.tvStoreName.setTag(position);
			holder.ivOpenClose.setTag(position);
			holder.tvDelivery.setTag(position);
			holder.tvCollection.setTag(position);
			holder.tvRating.setTag(position);
			holder.cbFavouriteIconImage.setTag(position);
	        holder.rlRating.setTag(position);

	        holder.rlMinOrder.setTag(position);
	        holder.tvDeliveryCharges.setTag(position);
	        holder.tvDeliveryChargesValue.setTag(position);
	        holder.tvMinOrderValue.setTag(position);
	        holder.tvFeatured.setTag(position);
	        
	    return view;
	}

	/**
	 * Handles buttons from dialogs opened with this adapter as the callback; the request code
	 * tells them apart.
	 */
	@Override
	public void onDialogButtonClick(DialogInterface dialog, String buttonText, int requestCode) 
	{
		switch (requestCode) 
		{
			// Session expired: user data and preferences are cleared and all notifications
			// cancelled before moving to sign-in, so no stale login or alerts remain. Failures are
			// only printed.
			case PopUpMessages.DIALOG_SESSION_EXPIRED:
			{
				try 
				{
					SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
					SharedPreferencesManager.removeSharedPreferencesData(context);
					
					NotificationManager n_man = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					n_man.cancelAll();
					
					Utils.moveToNextActivity(context, SignInActivity.class, false);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			break;
		// "Yes" opens sign-in and "No" closes the dialog. After this block the case runs into
		// default, which only breaks.
		case PopUpMessages.DIALOG_LOGIN_NEEDED:
		{
			try {
			if (buttonText.equals("Yes"))
				{
					Utils.moveToNextActivity(context, SignInActivity.class, true);
				}else if (buttonText.equals("No")) 
				{
					dialog.cancel();
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		default:
		break;
		}
	}

	private void setTag(View view) 
	{
		try 
		{
			view.setTag(holder);
			view.setTag(R.id.ivStoreImage, holder.ivStoreImage);
			view.setTag(R.id.tvStoreName, holder.tvStoreName);
			view.setTag(R.id.ivOpenClose, holder.ivOpenClose);
			view.setTag(R.id.tvDelivery, holder.tvDelivery);
			view.setTag(R.id.tvCollection, holder.tvCollection);
			view.setTag(R.id.tvRating, holder.tvRating);
			view.setTag(R.id.cbFavouriteIcon, holder.cbFavouriteIcon);
	        view.setTag(R.id.rlStoreRoot, holder.rlStoreRoot);
	        view.setTag(R.id.rlRating, holder.rlRating);

	        view.setTag(R.id.tvMinOrderValue,holder.tvMinOrderValue);
	        view.setTag(R.id.tvDeliveryCharges, holder.tvDeliveryCharges);
	        view.setTag(R.id.tvDeliveryChargesValue, holder.tvDeliveryChargesValue);
	        view.setTag(R.id.rlMinOrder,holder.rlMinOrder);
	        view.setTag(R.id.tvFeatured,holder.tvFeatured);
	        view.setTag(R.id.tvDistance,holder.tvDistance);
	        view.setTag(R.id.rlDistance, holder.rlDistance);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds the child views of one row, looked up once per inflation and kept in the row's tag.
	 */
	private class ViewHolder
	{	
		public ImageView ivStoreImage;
		public TextView tvStoreName;
		public TextView ivOpenClose;
		public TextView tvDelivery;
		public TextView tvCollection;
		public TextView tvRating;
		public TextView tvDistance;

		public CheckBox cbFavouriteIcon;
		public ImageView cbFavouriteIconImage;
		public RelativeLayout rlStoreRoot, rlRating;
		
		public RelativeLayout rlMinOrder;
		public TextView tvMinOrderValue;
		public TextView tvDeliveryCharges;
		public TextView tvDeliveryChargesValue;
		public TextView tvFeatured;
		public TextView tvServiceChargesValue;
		public TextView tvDeliveryChargesValuePerMile;
		public RelativeLayout rlDistance;


	}

	/**
	 * A new Filter is built on each call. Android's Filter runs performFiltering on a worker
	 * thread and publishResults on the UI thread.
	 */
	@Override
	public Filter getFilter() {

		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// The shown list becomes the result object. For an empty query that object is
				// mOriginalValues itself, so the shown list and the snapshot are the same list
				// until the next search.
				datastoreList = (ArrayList<StoreModelClass>) results.values;
				
				notifyDataSetChanged();
				Log.e("Data_search - ","Demo");
				Log.e("Data_search - ","Demo"+datastoreList.size());
				// Only acts when a no-store layout was given. A non-empty result hides that layout
				// and, inside HomeActivity, calls setData; an empty list calls
				// HomeActivity.setOnClick instead.
				if(rlNoStoreFound != null)
				{
					if(datastoreList==null || datastoreList.size()==0) {

						if (datastoreList != null) {
							int count = datastoreList.size();
							if (context instanceof HomeActivity) {
								((HomeActivity) context).setOnClick();
							}
						}
					}
					else{
						rlNoStoreFound.setVisibility(View.GONE);
						Log.e("Data_search - ","rlNoStoreFound");
						if (context instanceof HomeActivity)
						{
							((HomeActivity) context).setData();
						}

						notifyDataSetChanged();

					}

				}
			
			}

			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults filterResults = new FilterResults();
				ArrayList<StoreModelClass> FilteredArrList = new ArrayList<StoreModelClass>();

				// The snapshot is taken once, from whatever list is shown at the first search.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<StoreModelClass>(
							datastoreList); 
				}

				Log.e("Data_search - ","constraint-" + constraint);
				
				
				// A null or empty query returns every stored row.
				if (constraint == null || constraint.length() == 0) {


                    filterResults.count = mOriginalValues.size();
                    filterResults.values = mOriginalValues;
				} 
				else {

					// Matching ignores case by lowercasing with the default locale and keeps names
					// that contain the query, which already covers startsWith. For example, "piz"
					// keeps "Pizza Hub" and "Best Pizza" but not "Burger Bar".
					constraint = constraint.toString().toLowerCase();
					Log.e("Data_search - ","toLowerCase-" + constraint);
					for (int i = 0; i < mOriginalValues.size(); i++) {
						String data = mOriginalValues.get(i).getTradingName();
						if (data.toLowerCase().startsWith(constraint.toString())||data.toLowerCase().contains(constraint)) {
							Log.e("Data_search - ","In-"+data.toLowerCase());
							Log.e("Data_search - ","In-"+constraint);
							FilteredArrList.add(mOriginalValues.get(i));
						}
					}

					filterResults.count = FilteredArrList.size();
					filterResults.values = FilteredArrList;
				}
				return filterResults;
			}
		};

		return filter;

	}
	
	
	
	/**
	 * Sends the favourite change for one row and updates the lists and icon when the server
	 * accepts it. The context must be an Activity, because it is cast for hiding the keyboard; any
	 * exception thrown while building the request is only printed.
	 */
	private void setFavouriteStatus(final String status, final int position)
	{

		try 
		{
			if (Utils.isNetworkAvailable(context)) 
			{

				Utils.hideSoftKeyboard((Activity)context);
				final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");
				ApiInterface apiService = ApiClientConnection.getInstance().createService();
				User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
				
				
				// The buyer id falls back to "0" when the saved user has none or it is empty.
				String buyerId="";
				if(user != null && user.buyerId != null && user.buyerId.length() > 0)
					buyerId=user.buyerId;
				else
					buyerId="0";
				
				// The model is captured before the call, so the callback updates the same object
				// even if filtering replaces the list meanwhile.
				final StoreModelClass item = datastoreList.get(position);
				Call<ServerResult> call = apiService.setFavouriteStore(buyerId,user.authorizedId,item.getVendorId(),status);
				call.enqueue(new Callback<ServerResult>() 
				{
	        		@Override
	        		public void onResponse(Call<ServerResult> call, Response<ServerResult> response) 
	        		{
	        			// Both callbacks close the progress dialog first, so it never stays open
	        			// after the request ends.
	        			if(progressDialog != null && progressDialog.isShowing())
	        				progressDialog.dismiss();
	        			
	        			try 
	        			{
	        				if(response.isSuccessful())
	        				{
	        					ServerResult result = response.body();
	        					Utils.printLogs(TAG, "onResponse : Success : -- " + result);
	        					Metadata metadata = result.metadata;
                                Log.e(TAG,"BUYER_SET_FAVOURITE_STORE" + metadata.status);
	        					// The change counts as done only when both status and
	        					// authorizedStatus are "1". Then matching Store entries, the icon,
	        					// the model flag and the list are all updated.
	        					if(metadata.status.equals("1") && metadata.authorizedStatus.equals("1"))
	        					{
	        						for (Store st : storeList)
	        							if (item.getVendorId().equals(st.vendorId))
	        								st.isFavourite = status;


		        				if(status.equals("1"))
		        				{
		        					holder.cbFavouriteIconImage.setBackgroundResource(R.drawable.fav_icon);
					        		Toast.makeText(context, "Added in Favourite", Toast.LENGTH_SHORT).show();
					        		item.setIsFavourite("1");
		        				}
		        				else
		        				{
		        					holder.cbFavouriteIconImage.setBackgroundResource(R.drawable.favourite_icon_deselect);
                                    Toast.makeText(context, "Removed from Favourite", Toast.LENGTH_SHORT).show();
					        		item.setIsFavourite("0");
		        				
					        		item.setIsFavourite("0");
		        				}

					    		notifyDataSetChanged();

							} 
	        					else if(metadata.authorizedStatus.equals("0"))
	        					{
	        						MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!", "OK", "", StoreAdapterImage.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
	        					} 
	        					else if(metadata.authorizedStatus.equals("2"))
	        					{
	        						MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", StoreAdapterImage.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
	        					}
	        					else
						    	{
						    		MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
						    	}
	        				}
	        				else
		        			{
		        				Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
		        				MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
		        			}

	        			} catch (Exception e) 
	        			{
	        				e.printStackTrace();
	        			}

	        		}

	        		// Network or parsing failures also show the generic message and leave the
	        		// favourite flag as it was.
	        		@Override
	        		public void onFailure(Call<ServerResult> call, Throwable t) 
	        		{
	        			if(progressDialog != null && progressDialog.isShowing())
	        				progressDialog.dismiss();
	        			
	        			Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
	        			MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
	        		}

	        	});

			} 
			else
			{
				// With no connection no request is made; the user only sees an alert.
				MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}

	

	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
	
	
}
