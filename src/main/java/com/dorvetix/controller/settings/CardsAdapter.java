/*
 * Shows the user's saved cards as list rows, each with a default-selection checkbox, a delete icon
 * and an edit icon. getView inflates or reuses a row, binds it with editViews and then wires
 * listeners; checking a box calls setDefaultCard and tapping delete calls deleteCard, and each
 * sends a card request through ApiInterface. On a success status, the cards list is replaced with
 * the one the server returns and the list is refreshed. Binding the default row and choosing a
 * default both write that card into PaymentCardActivity's static fields and shared preferences.
 * The holder field holds only the row being bound, so editViews and setListenersOnWidgets must run
 * right after getView sets it.
 */
package com.dorvetix.controller.settings;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetix.R;
import com.dorvetix.appdata.PopUpMessages;
import com.dorvetix.appdata.SharedPreferencesManager;
import com.dorvetix.controller.authorization.SignInActivity;
import com.dorvetix.model.Card;
import com.dorvetix.model.Metadata;
import com.dorvetix.model.ServerResult;
import com.dorvetix.model.User;
import com.dorvetix.rest.ApiClientConnection;
import com.dorvetix.rest.ApiInterface;
import com.dorvetix.services.MCrypt;
import com.dorvetix.utils.DialogCallback;
import com.dorvetix.utils.MessageDisplayer;
import com.dorvetix.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * adapter class used to display list of saved cards of logged in user.
 */
public class CardsAdapter extends BaseAdapter implements DialogCallback {
    /**
     * Log tag passed to Utils.printLogs in both request callbacks.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Fixed at construction; editViews reads it to decide whether the delete icon is visible on
     * every row.
     */
    private boolean isPayment = false;
    private Context context;
    //widget references.
    public ViewHolder holder = null;
    /**
     * Backing list for every adapter method. It is replaced as a whole by the server's list after
     * a successful delete or default change, and a null list makes the adapter report zero rows.
     */
    private ArrayList<Card> cards;
    /**
     * Used only to scroll back to the first row after a new default card is saved.
     */
    private ListView this_Listview;
    MCrypt mCrypt;

    /**
     * Constructor to initialize data members.
     *
     * @param context    : current context instance.
     * @param cards      : list of Card.
     * @param isPayment  : true when shown on the payment screen, which hides the delete button.
     * @param this_Listview : list view showing the cards.
     */
    public CardsAdapter(Context context, ArrayList<Card> cards, boolean isPayment, ListView this_Listview) {
        this.context = context;
        this.cards = cards;
        this.isPayment = isPayment;
        mCrypt = new MCrypt();
        this.this_Listview = this_Listview;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getView is never
        // reached.
        if (cards != null) {
            return cards.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (cards != null) {
            return cards.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not follow a card when the server returns
        // the list in a new order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            //initialize variables.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // if view is null then inflate layout and set variables.
            if (convertView == null) {
                // No parent is passed, so the inflated row is not attached here; the ListView
                // attaches the returned view itself.
                convertView = inflater.inflate(R.layout.card_item_layout, null);
                // Each newly inflated row gets its own holder, which is also kept in the shared
                // holder field for the binding steps that follow.
                holder = new ViewHolder();
                // initialize widgets.
                setWidgetReferences(convertView);
                //set tags.
                convertView.setTag(holder);
                // Stores the holder again, along with each widget under its own id key, on the row
                // view.
                setTag(convertView);
            } else {
                // else get tag.
                holder = (ViewHolder) convertView.getTag();
                // The recycled row still carries the listener from its previous position. Clearing
                // it before editViews calls setChecked stops that old listener from firing
                // setDefaultCard, and a server request, during binding.
                holder.cbCardSelector.setOnCheckedChangeListener(null);
            }

            // set values in widgets.
            editViews(position);
            // set listeners
            setListenersOnWidgets(position);
        } catch (Exception ex) {
            // Any binding error is only printed, and the row is still returned in whatever state
            // it reached.
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * function to set references of the widgets.
     *
     * @param convertView : instance of the convert view .
     */
    private void setWidgetReferences(View convertView) {
        try {
            holder.tvCardNumber = convertView.findViewById(R.id.tvCardNumber);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvExpDateValue = convertView.findViewById(R.id.tvExpDateValue);
            holder.cbCardSelector = convertView.findViewById(R.id.cbCardSelector);
            holder.ivDeleteCard = convertView.findViewById(R.id.ivDeleteCard);
            holder.ivEditCard = convertView.findViewById(R.id.ivEditCard);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * function to set tags.
     *
     * @param convertView : instance of the convert view.
     */
    private void setTag(View convertView) {
        try {
            // Keyed setTag needs keys that are resource ids, which the R.id values are; a plain
            // constant would make the framework throw.
            convertView.setTag(holder);
            convertView.setTag(R.id.tvCardNumber, holder.tvCardNumber);
            convertView.setTag(R.id.tvName, holder.tvName);
            convertView.setTag(R.id.tvExpDateValue, holder.tvExpDateValue);
            convertView.setTag(R.id.cbCardSelector, holder.cbCardSelector);
            convertView.setTag(R.id.ivDeleteCard, holder.ivDeleteCard);
            convertView.setTag(R.id.ivEditCard, holder.ivEditCard);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * function to set value in  widgets.
     *
     * @param position : position of the item.
     */
    private void editViews(int position) {
        try {
            Card card = cards.get(position);
            holder.tvCardNumber.setText(card.number);
            holder.tvName.setText(card.name);
            holder.tvExpDateValue.setText(card.expiryDate);

            // The status string chooses the checkbox state and its circle icon: "1" shows the row
            // as selected, "0" as not selected.
            if (card.defaultCardStatus.equals("1")) {
                holder.cbCardSelector.setChecked(true);
                holder.cbCardSelector.setBackgroundResource(R.drawable.circle_select_icon);
                // Binding the default row publishes it to PaymentCardActivity's static fields and
                // shared preferences. This happens every time that row is bound, such as on scroll
                // or refresh, not only when the user picks it.
                PaymentCardActivity.selectedCardId = cards.get(position).cardId;
                SharedPreferencesManager.saveCardDetails(context, cards.get(position));
                PaymentCardActivity.cvv = card.cvv;
                PaymentCardActivity.name = card.name;
                PaymentCardActivity.number = card.number;
                PaymentCardActivity.expiryDate = card.expiryDate;
            } else if (card.defaultCardStatus.equals("0")) {
                holder.cbCardSelector.setChecked(false);
                holder.cbCardSelector.setBackgroundResource(R.drawable.circle_deselect_icon);
            }
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up the same on the
            // payment screen.
            if (isPayment){
                holder.ivDeleteCard.setVisibility(View.INVISIBLE);
            } else {
                holder.ivDeleteCard.setVisibility(View.VISIBLE);
            }

            // Each widget is tagged with the position it now shows; the listeners below capture
            // the position directly instead.
            holder.tvCardNumber.setTag(position);
            holder.tvName.setTag(position);
            holder.tvExpDateValue.setTag(position);
            holder.cbCardSelector.setTag(position);
            holder.ivDeleteCard.setTag(position);
            holder.ivEditCard.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * function to set listeners
     *
     * @param position : position of the item.
     */
    private void setListenersOnWidgets(final int position) {
        try {
            // This fires on any change, checking or unchecking, and always asks to make this row's
            // card the default. For example, tapping the box on row 3 sends a "default" request
            // for cards.get(3).
            holder.cbCardSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setDefaultCard(position);
                }
            });
            holder.ivDeleteCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request is sent at once; no confirmation is asked for here.
                    deleteCard(position);
                }
            });
            holder.ivEditCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the static flag on AddCardActivity before it starts, so the new screen
                    // can read it as soon as it is created.
                    AddCardActivity.flag = 1;
                    Intent i = new Intent(context, AddCardActivity.class);
                    i.putExtra("screen_name", context.getResources().getString(R.string.txt_edit_card));
                    // The whole card goes along as a Serializable extra under "card", with the
                    // edit title under "screen_name".
                    i.putExtra("card", (Serializable) cards.get(position));
                    context.startActivity(i);
                    Utils.openActivityAnimation(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * function to delete card.
     */
    private void deleteCard(final int position) {
        try {
            // Without a network only the No Internet alert is shown and no request is made.
            if (Utils.isNetworkAvailable(context)) {
                // The cast needs the adapter's context to be an Activity; any other context throws
                // here, and the outer catch ends the delete quietly.
                Utils.hideSoftKeyboard((Activity) context);
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Please wait...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                final String type = "delete";
                final String requestFrom = "card_list";
                // A missing user or an empty id falls back to "0". For example, with no stored
                // credentials both buyerId and authorizedId are sent as "0".
                final String buyerId = (user != null && user.buyerId != null && user.buyerId.length() > 0) ? user.buyerId : "0";
                final String authorizedId = (user != null && user.authorizedId != null && user.authorizedId.length() > 0 ? user.authorizedId : "0");

                // The delete goes through the same addEditCardDetails call as the default change,
                // with every field of the card, and differs only by type "delete".
                Call<ServerResult> call = apiInterface.addEditCardDetails(buyerId, authorizedId, cards.get(position).name, cards.get(position).cvv,
                        cards.get(position).number, cards.get(position).expiryDate, cards.get(position).cardType, cards.get(position).cardId, type, requestFrom);

                // The request runs in the background. Retrofit delivers these callbacks on the
                // Android main thread, so they can update the adapter and show dialogs.
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        //dismiss dialog.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // The progress dialog is dismissed before the response is looked at, so it
                        // closes on every outcome.
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                // Any exception from a missing body or metadata is caught below
                                // and only printed, leaving the list unchanged.
                                Metadata metadata = serverResult.metadata;

                                // The change is applied only when both status and authorizedStatus
                                // are "1"; otherwise the server's popUpText is shown.
                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    //setting card array list and notifying item changed.
                                    cards = metadata.cards;
                                    // Rebinding from the new list also runs editViews again, which
                                    // republishes whichever card the server now marks as default.
                                    notifyDataSetChanged();

                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                // For a non-2xx reply, Retrofit's body() is null; the generic
                                // alert covers all such replies.
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }                      
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Only the cause is logged, which prints null when the throwable has no
                        // cause.
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                //displaying no network dialog.
                MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * function to make the selected card the default one and save it in shared preferences.
     *
     * @param position : position of the item.
     */
    private void setDefaultCard(final int position) {
        try {
            if (Utils.isNetworkAvailable(context)) {
                Utils.hideSoftKeyboard((Activity) context);
                final ProgressDialog progressDialog = Utils.showProgressDialog(context, "Please wait...");
                ApiInterface apiInterface = ApiClientConnection.getInstance().createService();

                User user = SharedPreferencesManager.getCredentialsFromSharedPreferences(context);
                final String type = "default";
                final String requestFrom = "card_list";
                final String buyerId = (user != null && user.buyerId != null && user.buyerId.length() > 0) ? user.buyerId : "0";
                final String authorizedId = (user != null && user.authorizedId != null && user.authorizedId.length() > 0 ? user.authorizedId : "0");

                // Same request as deleteCard with type "default", built from the card at this
                // row's position in the current list.
                Call<ServerResult> call = apiInterface.addEditCardDetails(buyerId, authorizedId, cards.get(position).name, cards.get(position).cvv, cards.get(position).number, cards.get(position).expiryDate, cards.get(position).cardType, cards.get(position).cardId, type, requestFrom);
                call.enqueue(new Callback<ServerResult>() {
                    @Override
                    public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                        //dismiss dialog.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            if (response.isSuccessful()) {
                                ServerResult serverResult = response.body();
                                Utils.printLogs(TAG, "onResponse : Success : -- " + serverResult);
                                Metadata metadata = serverResult.metadata;

                                if (metadata.status.equals("1") && metadata.authorizedStatus.equals("1")) {
                                    //setting card array list and notifying item changed.
                                    Card selectedCard = cards.get(position);
                                    cards = metadata.cards;
                                    // The new copy of the chosen card is found by cardId, compared
                                    // as strings so any id type works. For example, if id 17 moves
                                    // from row 2 to row 0, the row 0 object is used; with no
                                    // match, the old object is kept.
                                    for (Card c : cards) {
                                        if (String.valueOf(c.cardId).equals(String.valueOf(selectedCard.cardId))) {
                                            selectedCard = c;
                                            break;
                                        }
                                    }
                                    // The statics and preferences take the server's copy of the
                                    // card, so any fields the server changed are saved.
                                    PaymentCardActivity.selectedCardId = selectedCard.cardId;
                                    SharedPreferencesManager.saveCardDetails(context, selectedCard);
                                    PaymentCardActivity.cvv = selectedCard.cvv;
                                    PaymentCardActivity.name = selectedCard.name;
                                    PaymentCardActivity.number = selectedCard.number;
                                    PaymentCardActivity.expiryDate = selectedCard.expiryDate;
                                    notifyDataSetChanged();
                                    // Scrolls back to the top after the refresh, since the new
                                    // default may now sit at a different position.
                                    this_Listview.setSelection(0);

                                } else {
                                    MessageDisplayer.defaultAlert(context, "Message", metadata.popUpText, "OK", "", null, 0);
                                }
                            } else {
                                Utils.printLogs(TAG, "onResponse : Failure : -- " + response.body());
                                MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }                      
                    }

                    @Override
                    public void onFailure(Call<ServerResult> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Utils.printLogs(TAG, "onFailure : -- " + t.getCause());
                        MessageDisplayer.defaultAlert(context, "Message", "Something went wrong. Please try again.", "OK", "", null, 0);
                    }
                });
            } else {
                //displaying no network dialog.
                MessageDisplayer.defaultAlert(context, "No Internet", "Unable to connect to the Internet. Please try again.", "OK", "", null, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, String buttonText, int buttonId) {
        // Only the session-expired and login-needed ids are handled; any other button id does
        // nothing.
        switch (buttonId) {
            case PopUpMessages.DIALOG_SESSION_EXPIRED:
                try {
                    //removing user data from shared preferences.
                    SharedPreferencesManager.removeUserDataFromSharedPreferences(context);
                    // Both the user data and the rest of the stored preferences are removed before
                    // going to sign-in.
                    SharedPreferencesManager.removeSharedPreferencesData(context);
                    final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Clears all of the app's posted notifications as part of signing out.
                    manager.cancelAll();
                    // Passes false here, while the login-needed branch passes true for the same
                    // target activity.
                    Utils.moveToNextActivity(context, SignInActivity.class, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case PopUpMessages.DIALOG_LOGIN_NEEDED:
                try {
                    // Matches the exact button labels, so any other text leaves the dialog as it
                    // is.
                    if (buttonText.equals("Yes")) {
                        //moving to sign in activity on clicking yes.
                        Utils.moveToNextActivity(context, SignInActivity.class, true);

                    } else if (buttonText.equals("No")) {

                        dialog.cancel();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    // custom class to maintain list view widget references.
    public class ViewHolder {
        /**
         * Filled once per inflated row by setWidgetReferences and then reused while that row view
         * is recycled.
         */
        public TextView tvCardNumber, tvName, tvExpDateValue;
        public CheckBox cbCardSelector;
        public ImageView ivDeleteCard, ivEditCard;

    }

}
