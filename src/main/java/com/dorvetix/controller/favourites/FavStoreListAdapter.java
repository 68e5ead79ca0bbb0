/*
 * Binds a list of Store records to list rows, reacts to taps on a row and on its favourite
 * checkbox, and filters rows by typed text. getView inflates or reuses a row, caches its widgets
 * in a ViewHolder, fills them from storeList through editViews, then attaches listeners through
 * setListenersOnWidgets; these steps share the holder field that getView sets just before them.
 * Toggling the checkbox sends a set-favourite request and, on success, updates the Store and, on
 * removal, drops it from the shown list and the unfiltered list. The Filter swaps a subset of
 * mOriginalValues into storeList, and login and session dialogs report back through
 * onDialogButtonClick.
 */
package com.dorvetix.controller.favourites;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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
import com.dorvetix.utils.ImageHelper;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description Following class use for showing a list of stores
 * 				This class extends BaseAdapter and implements DialogCallback and Filterable
 * 
 */
public class FavStoreListAdapter extends BaseAdapter implements DialogCallback ,Filterable{
	private final String TAG = getClass().getSimpleName();
	/**
	 * Holder of the row that getView bound most recently; setListenersOnWidgets and the favourite
	 * request callback read this field, not a parameter, so it must be assigned before they run.
	 */
	public ViewHolder holder = null;
	/**
	 * Rows currently shown; after filtering this is the filtered subset, not the list passed to
	 * the constructor.
	 */
	private ArrayList<Store> storeList = null;
	private Context context = null;
	private DisplayImageOptions displayImageOptions = null;
	private ImageLoader imageLoader = null;
	/**
	 * When true, editViews hides delivery charges, minimum order and distance for every row.
	 */
	private boolean isFromFavourite;
	/**
	 * Unfiltered source for the Filter; the constructor points it at the same list object as
	 * storeList, so both names share one list until a filter result replaces storeList.
	 */
	private ArrayList<Store> mOriginalValues; // Original Values
	/**
	 * Shown by publishResults when a filter leaves no rows and hidden otherwise; may be null, in
	 * which case it is left alone.
	 */
	private RelativeLayout rlNoStoreFound = null;

	/**
	 * @Description Following method is use to show the stores list
	 * 				here initialize required fields
	 * @param	context {@link Context} class object
	 * @param	list {@link ArrayList} collection of stores list
	 * 
	 */
	public FavStoreListAdapter(Context context, ArrayList<Store> list, boolean isFromFavourite, RelativeLayout rlNoStoreFound) {
		super();
		try {
			this.context = context;
			storeList = list;
			imageLoader = ImageLoader.getInstance();
			displayImageOptions= Utils.getDisplayImageOptions();
			this.isFromFavourite=isFromFavourite;
			mOriginalValues=list;
			this.rlNoStoreFound = rlNoStoreFound;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view draws nothing instead of failing.
		return storeList != null ? storeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when no list is set; an out-of-range position still throws from
		// ArrayList.get.
		return storeList != null ? storeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever a store is removed or a filter
		// changes storeList.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				// Inflated without a parent, so the list view attaches it and the layout's root
				// parameters are not applied here.
				convertView = inflater.inflate(R.layout.store_list_item, null);
				holder = new ViewHolder();
				setWidgetReferences(convertView);
				convertView.setTag(holder);
				// Besides the holder tag, each widget is also stored under its own view id as a
				// keyed tag.
				setTag(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// The old listener is cleared before editViews calls setChecked on a reused row;
				// otherwise rebinding would fire onCheckedChanged and send a favourite request for
				// a store the user never touched.
				holder.cbFavouriteIcon.setOnCheckedChangeListener(null);
			}
			editViews(holder,position);
			setListenersOnWidgets(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on new and reused rows alike, so every row returned by getView has the Comfortaa
		// font applied.
		FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets(),"Comfortaa-Regular.ttf");
		fontChanger.replaceFonts((ViewGroup) convertView);
		return convertView;
	}

	private void setWidgetReferences(View convertView) {
		try {
			holder.ivStoreImage = (ImageView) convertView.findViewById(R.id.ivStoreImage);
			holder.tvStoreName = (TextView) convertView.findViewById(R.id.tvStoreName);
			holder.ivOpenClose = (ImageView) convertView.findViewById(R.id.ivOpenClose);
			holder.tvDelivery = (TextView) convertView.findViewById(R.id.tvDelivery);
			holder.tvCollection = (TextView) convertView.findViewById(R.id.tvCollection);
			holder.tvRating = (TextView) convertView.findViewById(R.id.tvRating);
			holder.cbFavouriteIcon = (CheckBox) convertView.findViewById(R.id.cbFavouriteIcon);
			holder.rlStoreRoot = (RelativeLayout) convertView.findViewById(R.id.rlStoreRoot);
			holder.rlRating = (RelativeLayout) convertView.findViewById(R.id.rlRating);
			holder.tvMinOrderValue = (TextView) convertView.findViewById(R.id.tvMinOrderValue);
			holder.tvDeliveryCharges = (TextView) convertView.findViewById(R.id.tvDeliveryCharges);
			holder.tvDeliveryChargesValue = (TextView) convertView.findViewById(R.id.tvDeliveryChargesValue);
			holder.rlMinOrder = (RelativeLayout) convertView.findViewById(R.id.rlMinOrder);
			holder.tvFeatured = (TextView) convertView.findViewById(R.id.tvFeatured);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
			holder.rlDistance = (RelativeLayout) convertView.findViewById(R.id.rlDistance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setTag(View convertView) {
		try {
			convertView.setTag(holder);
			convertView.setTag(R.id.ivStoreImage, holder.ivStoreImage);
			convertView.setTag(R.id.tvStoreName, holder.tvStoreName);
			convertView.setTag(R.id.ivOpenClose, holder.ivOpenClose);
			convertView.setTag(R.id.tvDelivery, holder.tvDelivery);
			convertView.setTag(R.id.tvCollection, holder.tvCollection);
			convertView.setTag(R.id.tvRating, holder.tvRating);
			convertView.setTag(R.id.cbFavouriteIcon, holder.cbFavouriteIcon);
			convertView.setTag(R.id.rlStoreRoot, holder.rlStoreRoot);
			convertView.setTag(R.id.rlRating, holder.rlRating);
			convertView.setTag(R.id.tvMinOrderValue, holder.tvMinOrderValue);
			convertView.setTag(R.id.tvDeliveryCharges, holder.tvDeliveryCharges);
			convertView.setTag(R.id.tvDeliveryChargesValue, holder.tvDeliveryChargesValue);
			convertView.setTag(R.id.rlMinOrder, holder.rlMinOrder);
			convertView.setTag(R.id.tvFeatured, holder.tvFeatured);
			convertView.setTag(R.id.tvDistance, holder.tvDistance);
			convertView.setTag(R.id.rlDistance, holder.rlDistance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void editViews(final ViewHolder holder, final int position) {
		try {
			Store store = storeList.get(position);
			setImage(holder, store.storeImage);
			holder.tvStoreName.setText(store.tradingName);
			holder.tvDelivery.setText(store.deliveryTiming);
			holder.tvCollection.setText(store.collectionTime);
			// A rating of exactly "0" hides the whole rating block; any other string, such as
			// "4.5", is shown as is.
			if(store.rating.equals("0"))
				holder.rlRating.setVisibility(View.GONE);
			else{
				holder.rlRating.setVisibility(View.VISIBLE);
				holder.tvRating.setText(store.rating);
			}
			// Only the string "1" counts as open; any other value shows the closed icon.
			if (store.isOpen.equals("1")) {
				holder.ivOpenClose.setImageDrawable(context.getResources().getDrawable(R.drawable.open_icon));
			} else {
				holder.ivOpenClose.setImageDrawable(context.getResources().getDrawable(R.drawable.closed_icon));
			}
			
			// Values other than "1" and "0" leave the checkbox as it was, so a reused row could
			// keep the previous store's state.
			if (store.isFavourite.equals("1")) {
				holder.cbFavouriteIcon.setChecked(true);
				holder.cbFavouriteIcon.setBackgroundResource(R.drawable.fav_icon);
			} else if (store.isFavourite.equals("0")) {
				holder.cbFavouriteIcon.setChecked(false);
				holder.cbFavouriteIcon.setBackgroundResource(R.drawable.favourite_icon_deselect);
			}

			if(isFromFavourite){
				holder.tvDeliveryCharges.setVisibility(View.GONE);
				holder.tvDeliveryChargesValue.setVisibility(View.GONE);
			}else{
				holder.tvDeliveryChargesValue.setText(store.deliveryCharges);
				holder.tvDeliveryCharges.setVisibility(View.VISIBLE);
				holder.tvDeliveryChargesValue.setVisibility(View.VISIBLE);
			}
			// The pound sign is stripped only for the zero test: "£0" becomes "0" and hides the
			// block, while "£10" is not "0", so the original text "£10" is shown.
			String minOrderVal = store.minOrderPrice;
			if(minOrderVal.contains("£")){
				minOrderVal = minOrderVal.replace("£","");
			}
			if(isFromFavourite) {
				holder.rlDistance.setVisibility(View.GONE);
				holder.rlMinOrder.setVisibility(View.GONE);
			}else{
				holder.rlMinOrder.setVisibility(View.VISIBLE);
				if(minOrderVal.equals("0")){
					holder.rlMinOrder.setVisibility(View.GONE);
				}else{
					holder.rlMinOrder.setVisibility(View.VISIBLE);
					holder.tvMinOrderValue.setText(store.minOrderPrice);
				}
				// A null or empty distance hides the distance block; "2.3" is shown as "2.3"
				// followed by the txt_miles string.
				if(store.distance!=null && store.distance.length()>0){
					holder.rlDistance.setVisibility(View.VISIBLE);
					holder.tvDistance.setText(store.distance+context.getString(R.string.txt_miles));
				}
				else{
					holder.rlDistance.setVisibility(View.GONE);
				}
			}

			if (store.isFeatured.equals("1")) {
				holder.tvFeatured.setVisibility(View.VISIBLE);
			} else {
				holder.tvFeatured.setVisibility(View.GONE);
			}

			// Each widget carries the row position it was last bound to, which a reused view
			// overwrites on the next bind.
			holder.ivStoreImage.setTag(position);
			holder.tvStoreName.setTag(position);
			holder.ivOpenClose.setTag(position);
			holder.tvDelivery.setTag(position);
			holder.tvCollection.setTag(position);
			holder.tvRating.setTag(position);
			holder.cbFavouriteIcon.setTag(position);
			holder.rlRating.setTag(position);
			holder.rlMinOrder.setTag(position);
			holder.tvDeliveryCharges.setTag(position);
			holder.tvDeliveryChargesValue.setTag(position);
			holder.tvMinOrderValue.setTag(position);
			holder.tvFeatured.setTag(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setImage(final ViewHolder holder, final String storeImage) {
		try {
			// The image loads asynchronously using the shared options from Utils; only the
			// completion callback does any work.
			imageLoader.displayImage(storeImage, holder.ivStoreImage, displayImageOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The loaded bitmap is replaced by a copy with corner radius 20 before
					// display, so the loader's own bitmap is never shown directly.
					Bitmap roundedCorners = ImageHelper.getRoundedCornerBitmap(loadedImage, 20);
					holder.ivStoreImage.setImageBitmap(roundedCorners);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListenersOnWidgets(final int position) {
		try {
			// The position is captured at bind time, so a click reads storeList at that index as
			// it stands when the click happens.
			holder.rlStoreRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening details needs both isOpen "1" and is_radius "true"; a closed store
					// shows the closed message without checking the radius flag.
					if(storeList.get(position).isOpen.equals("1")){
						// Store is opened
						if(storeList.get(position).is_radius.equals("true")) {
							Intent intent = new Intent(context, StoreDetailsActivity.class);
							intent.putExtra("vendor_id", storeList.get(position).vendorId);
							intent.putExtra("store_info", (Serializable) storeList.get(position));
							// Static field set before the activity starts so the checkout screen
							// can read the chosen store's trading name.
							CheckoutAddressActivity.str_store_name = storeList.get(position).tradingName;
							context.startActivity(intent);
							Utils.openActivityAnimation(context);
						} else{
							MessageDisplayer.defaultAlert(context, "Message", "This store is not providing service in your current location.",
									"OK", "", null, 0);
						}
					} else{
						MessageDisplayer.defaultAlert(context, "Message", "Store is closed at this moment", "OK", "", null, 0);
					}

				}
			});
			holder.cbFavouriteIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// No stored credentials means no request; the login prompt's answer comes back
					// to onDialogButtonClick with DIALOG_LOGIN_NEEDED.
					if (SharedPreferencesManager.getCredentialsFromSharedPreferences(context) == null) {
						MessageDisplayer.defaultAlert(context, "Message", "You have to login first. Do you want to login?", "Yes", "No", FavStoreListAdapter.this, PopUpMessages.DIALOG_LOGIN_NEEDED);
					} else {
						// Checked maps to status "1" (add) and unchecked to "0" (remove).
						if (isChecked) {
							setFavouriteStatus("1", position);
						} else {
							setFavouriteStatus("0", position);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setFavouriteStatus(final String status, final int position) {
		try {
			if (Utils.isNetworkAvailable(context)) {
				// The context must be an Activity; any other context makes this cast throw, the
				// outer catch swallows it, and no request is sent.
				Utils.hideSoftKeyboard((Activity) context);
				final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Updating...");
				final ApiInterface apiInterface = ApiClientConnection.getInstance().createService();
				User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
				// A missing or empty buyerId is sent as "0", and the store is looked up by
				// position when the request is built.
				Call<ServerResult> serverResultCall = apiInterface.setFavouriteStore(
						user != null && user.buyerId != null && user.buyerId.length() > 0 ? user.buyerId : "0", user.authorizedId,
						storeList.get(position).vendorId, status);
				serverResultCall.enqueue(new Callback<ServerResult>() {
					@Override
					public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
						// The progress dialog is dismissed first on every outcome, including
						// failure, so it never outlives the request.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							if (response.isSuccessful()) {
								ServerResult serverResult = response.body();
								Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
								Metadata metadata = serverResult.metadata;
								Log.e(TAG,"BUYER_SET_FAVOURITE_STORE"+metadata.status);
								// Success needs both status and authorizedStatus to be "1"; any
								// other combination leaves the Store unchanged.
								if(metadata.status.equals("1") && metadata.authorizedStatus.equals("1")){
									// The model is updated before any removal so the stored flag
									// matches what the server accepted.
									storeList.get(position).isFavourite = status;
									if (status.equals("1")) {
										holder.cbFavouriteIcon.setBackgroundResource(R.drawable.fav_icon);
										Toast.makeText(context,"Added in Favourite",Toast.LENGTH_SHORT).show();
									} else {
										holder.cbFavouriteIcon.setBackgroundResource(R.drawable.favourite_icon_deselect);
										// Removing by position drops the store from the shown
										// list; if storeList and mOriginalValues are still the
										// same object, that single removal covers both.
										Store removedStore = storeList.remove(position);
										// After a filter the two lists differ, so the store is
										// also removed from the unfiltered list to keep it from
										// returning when the filter is cleared.
										if (mOriginalValues != null && mOriginalValues != storeList) {
											mOriginalValues.remove(removedStore);
										}
										Toast.makeText(context,"Removed from Favourite",Toast.LENGTH_SHORT).show();
									}
									// When the last store is gone, the fragment's static list and
									// no-results views are switched directly.
									if(storeList.size()<=0){
										FavouriteStoresFragment.lvStores.setVisibility(View.GONE);
										FavouriteStoresFragment.tvNoResults.setVisibility(View.VISIBLE);
										FavouriteStoresFragment.tvNoResults.setText(context.getResources().getString(R.string.txt_no_store_found));
									}
									notifyDataSetChanged();
								}else if(metadata.authorizedStatus.equals("0")){
									MessageDisplayer.defaultAlert(context, "Message", "Your login session has been expired!",
											"OK", "", FavStoreListAdapter.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
								} else if(metadata.authorizedStatus.equals("2")) {
									MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText,
											"OK", "", FavStoreListAdapter.this, PopUpMessages.DIALOG_SESSION_EXPIRED);
								}else{
									MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText,
											"OK", "", null, 0);
								}

							}else{
								// A non-2xx HTTP response gets a generic retry message; the body
								// is only logged.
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
				// With no connectivity nothing is sent and the checkbox keeps its toggled look
				// although the Store's flag is unchanged.
				MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.",
						"OK", "", null, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Refers DialogCallback for more details */
	@Override
	public void onDialogButtonClick(DialogInterface dialog, String buttonText,
									int requestCode) {
		try {
			switch (requestCode) {
				case PopUpMessages.DIALOG_SESSION_EXPIRED:
					// Sign-out clears both preference stores and cancels every notification before
					// moving to SignInActivity.
					SharedPreferencesManager
							.removeUserDataFromSharedPreferences(context);
					SharedPreferencesManager
							.removeSharedPreferencesData(context);
					((NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE))
							.cancelAll();
					Utils.moveToNextActivity(context, SignInActivity.class,
							false);
					break;
				case PopUpMessages.DIALOG_LOGIN_NEEDED:
					try {
						// Only the exact labels "Yes" and "No" are acted on, matching the buttons
						// passed when the login prompt was shown.
						if (buttonText.equals("Yes"))
							Utils.moveToNextActivity(context, SignInActivity.class,
									true);
						else if(buttonText.equals("No"))
							dialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public Filter getFilter() {
		// A new Filter is created on each call, but all of them share storeList and
		// mOriginalValues through the adapter.
		return new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				// The result list replaces storeList by reference; for an empty constraint this is
				// mOriginalValues itself, so both names point to one list again.
				storeList = (ArrayList<Store>)results.values; // has the filtered values
				notifyDataSetChanged();  // notifies the data with new filtered values
				if (rlNoStoreFound != null) {
					if (storeList != null && storeList.size() != 0) {
						rlNoStoreFound.setVisibility(View.GONE);
					} else if (storeList != null && storeList.size() == 0) {
						rlNoStoreFound.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
				ArrayList<Store> filteredArrList = new ArrayList<Store>();

				// Needed only if no unfiltered list was set; the current storeList is copied so
				// later filtering has a source.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<Store>(storeList); // saves the original data in mOriginalValues
				}

				/********
				 *
				 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
				 *  else does the Filtering and returns filteredArrList(Filtered)
				 *
				 ********/
				if (constraint == null || constraint.length() == 0) {

					// set the Original result to return
					results.count = mOriginalValues.size();
					results.values = mOriginalValues;
				} else {
					// Matching is case-insensitive on businessName, not the tradingName shown in
					// the row: "gro" matches "Green Grocer" because the lowered name contains
					// "gro".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						String tradingName = mOriginalValues.get(i).businessName;
						if (tradingName.toLowerCase().startsWith(constraint.toString()) || tradingName.toLowerCase().contains(constraint))  {
							filteredArrList.add(mOriginalValues.get(i));
						}
					}
					// set the Filtered result to return
					results.count = filteredArrList.size();
					results.values = filteredArrList;
				}
				return results;
			}
		};
	}

	/**
	 * Caches a row's widgets so a reused row skips findViewById; one instance lives in each
	 * inflated row's tag.
	 */
	public class ViewHolder {
		public ImageView ivStoreImage,ivOpenClose;
		public TextView tvStoreName,tvCollection,tvDelivery,tvRating, tvMinOrderValue,tvDeliveryCharges, tvDeliveryChargesValue, tvFeatured, tvDistance;
		public CheckBox cbFavouriteIcon;
		public RelativeLayout rlStoreRoot, rlRating,rlMinOrder, rlDistance;
	}
}
