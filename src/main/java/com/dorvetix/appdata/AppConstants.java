/*
 * Groups the app's shared string constants: progress dialog texts, user and order status words,
 * payment type codes, date and time patterns, format and time-bound keys, web view content type
 * parts, page ids and intent extra keys. Every entry is a compile-time String constant, so classes
 * that read one get the literal copied in and need recompiling after a change. Some entries share
 * one string, such as ORDER_REVIEW and ORDER_STATUS_COMPLETED.
 */
package com.dorvetix.appdata;

/**
 * Container class to store common constants used throughout the application.
 */
public final class AppConstants {
    /*Dialog Text*/
    public static final String DIALOG_LOADING = "Loading...";
    /**
     * Fixed English texts with no resource lookup, so they show as written whatever the device
     * language.
     */
    public static final String DIALOG_PLEASE_WAIT = "Please wait...";
    public static final String DIALOG_SIGNING_IN = "Signing In...";
    public static final String DIALOG_SIGNING_UP = "Signing Up...";
    public static final String DIALOG_SIGNING_OUT = "Signing Out...";
    public static final String DIALOG_UPDATING = "Updating...";
    public static final String DIALOG_CHECKING_POSTAL_AVAILABILITY = "Checking Post Code...";

    /*profile*/
    public static final String USER_TYPE = "user_type";
    /**
     * Possible values for the USER_TYPE key, which equals CommonApiKeys.USER_TYPE ("user_type").
     */
    public static final String GUEST = "guest";
    public static final String USER = "user";
    public static final String BUYER = "buyer";

    /**
     * Holds the value "android", whereas CommonApiKeys.DEVICE_TYPE holds the key name
     * "device_type".
     */
    public static final String DEVICE_TYPE = "android";

    public static final String LIST = "list";
    public static final String UPDATE = "update";
    public static final String ORDER_BUY_AGAIN = "buy_again";
    public static final String ORDER_TYPE = "order_type";
    /**
     * Same "completed" string as ORDER_STATUS_COMPLETED, so the two compare equal and cannot both
     * be case labels in one switch.
     */
    public static final String ORDER_REVIEW = "completed";
    public static final String ORDER_CANCELLED = "cancelled";
    public static final String ORDER_RETURN = "return";
    public static final String ORDER_VERIFY = "verify";
    public static final String ORDER_STATUS_NEW = "new";
    public static final String ORDER_ACTION = "order_action";
    public static final String ORDER_STATUS_RETURN_REQUEST = "return_request";
    public static final String ORDER_STATUS_RETURN_COMPLETED = "return_completed";
    public static final String ORDER_STATUS_RETURN_REQUEST_RECEIVED = "return_request_received";
    public static final String ORDER_STATUS_COMPLETED = "completed";

    /* payment*/
    public static final String PAYMENT_TYPE_COD = "1";
    public static final String PAYMENT_TYPE_CARD = "2";
    public static final String PAYMENT_CARD = "card";
    public static final String ORDER_STATUS_PARTIALLY = "partially_accepted";
    public static final String ORDER_STATUS_ON_THE_WAY = "on_the_way";
    public static final String ORDER_STATUS_READY_TO_COLLECT = "ready_to_collect";
    public static final String ORDER_STATUS_DISPATCHED = "dispatched";
    public static final String ORDER_STATUS_AMENDED = "amended";
    public static final String ORDER_STATUS_PENDING = "pending";
    public static final String ORDER_STATUS_REJECTED = "rejected";

    //Screen Keys
    public static final String SCREEN_NAME = "screen_name";

    /*time and date*/
    public static final String DATE_FORMAT_DD_MMM_YYYY = "dd MMM, yyyy";
    /**
     * For day 3 of month 4, DATE_FORMAT_DD_MM_YYYY gives "03-04-" and DATE_FORMAT_MM_DD_YYYY gives
     * "04/03/" before the year, so the two swap day and month.
     */
    public static final String DATE_FORMAT_DD_MM_YYYY = "dd-MM-yyyy";
    public static final String DATE_FORMAT_MM_DD_YYYY = "MM/dd/yyyy";
    public static final String DATE_FORMAT_DD_MM_YYYY_SLASH = "dd/MM/yyyy";
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    /**
     * Uppercase HH is the 0–23 hour, lowercase mm is minutes and uppercase MM is the month, so the
     * case of each letter matters.
     */
    public static final String DATE_FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_YYYY_MM = "yyyy-MM";
    public static final String TIME_FORMAT_HH_MM_SS = "HH:mm:ss";
    public static final String TIME_FORMAT_HH_MM = "HH:mm";

    /*Format Key*/
    public static final String DATE_FORMAT = "date_format";
    /**
     * Except for DATE_FORMAT_HH_MM_SS and the TIME_FORMAT_ entries, which are pattern letters,
     * these are plain word keys; DATE_FORMAT_HH_MM_SS equals TIME_FORMAT_HH_MM_SS.
     */
    public static final String DATE_FORMAT_DAY = "day";
    public static final String DATE_FORMAT_MONTH = "month";
    public static final String DATE_FORMAT_YEAR = "year";
    public static final String DATE_FORMAT_HH_MM_SS = "HH:mm:ss";
    public static final String TIME_FORMAT_HOUR= "HH";
    public static final String TIME_FORMAT_MINUTE= "mm";
    public static final String TIME_FORMAT_SECOND= "ss";

    /*time */
    public static final String TIME_MIN_HOUR= "min_hour";
    public static final String TIME_MIN_MINUTE= "min_minute";
    public static final String TIME_MAX_HOUR= "max_hour";
    public static final String TIME_MAX_MINUTE= "max_minute";

    /*Cca related*/
    public static final String DS_ACSURL = "3ds_acsurl";

    /*WebView related*/
    public static final String MIME_TYPE_HTML = "text/html";
    /**
     * Joined with the HTML type as "text/html; charset=UTF-8", this gives a full content type.
     */
    public static final String MIME_TYPE_CHARSET = "charset=UTF-8";

    /*Page Id's*/
    public static final String ABOUT_US_PAGE_ID = "1";
    public static final String HELP_PAGE_ID = "2";
    public static final String TNC_PAGE_ID = "8";

    /*Intent Keys*/
    public static final String INTENT_KEY_PAGE_ID = "page_id";
    public static final String INTENT_KEY_SCREEN_TITLE = "screen_title";
    public static final String INTENT_KEY_POSTAL_CODE = "postal_code";
    public static final String INTENT_KEY_VENUE_TITLE = "venue_title";
    public static final String INTENT_KEY_VENUE_CITY = "venue_city";
    /**
     * Spelled "authorized_id", unlike UserApiKeys.AUTHORIZED_ID ("authrized_id").
     */
    public static final String INTENT_KEY_AUTHORIZED_ID = "authorized_id";
    public static final String INTENT_KEY_PRODUCT = "product";
    /**
     * Same "is_delivery" string as CommonApiKeys.IS_DELIVERY and OrderApiKeys.IS_DELIVERY.
     */
    public static final String INTENT_KEY_IS_DELIVERY = "is_delivery";
    public static final String INTENT_KEY_ADDRESS = "address";
    public static final String INTENT_KEY_METADATA = "metadata";
    public static final String INTENT_KEY_IS_PAYMENT = "is_payment";
    public static final String INTENT_KEY_IS_CHECKOUT = "is_checkout";
}
