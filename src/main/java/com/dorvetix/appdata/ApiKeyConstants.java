/*
 * Groups the literal field names of request and response payloads into nested static classes, one
 * per area such as notifications, payments, orders, stores, products and users, with a shared
 * CommonApiKeys group. It holds no state and no methods: each entry is a public static final
 * String with a literal value. Java treats these as compile-time constants and copies them into
 * every class that reads them, so a changed value only takes effect in callers that are
 * recompiled. The string, not the constant's name, is the key: names and values do not always
 * match, and one string can appear under several names.
 */
package com.dorvetix.appdata;

/**
 * Container class to store all the API keys related to APIs used throughout the application. All request and response fields for API calls
 * should have it's key declared here.
 */
public final class ApiKeyConstants {

	/**
	 * API keys for notifications.
	 */
	public static final class NotificationApiKeys {
		/**
		 * Each of these three strings appears only in this group.
		 */
		public static final String MESSAGE = "message";
		public static final String PAYLOAD = "payload";
		public static final String BADGE = "badge";
	}

	/**
	 * API keys for Payment API call.
	 */
	public static final class PaymentApiKeys {
		public static final String NUMBER = "number";
		/**
		 * The value is "expire_date", not "expiry_date"; Java string comparison is exact, so only
		 * the string as written here matches.
		 */
		public static final String EXPIRY_DATE = "expire_date";
		public static final String CVV = "cvv";
		public static final String CARD_TYPE = "card_type";
		public static final String NAME = "name";
		public static final String CARD_ID = "card_id";
		public static final String CARD_LIST = "card_list";
	}

	/**
	 * API keys for store category.
	 */
	public static final class StoreCategoryApiKeys {
		/**
		 * CATEGORY_ID ("category_id") and CAT_ID ("cat_id") are different keys, so pick the one
		 * whose exact string the payload carries.
		 */
		public static final String CATEGORY_ID = "category_id";
		public static final String CATEGORY_NAME = "category_name";
		public static final String IMAGE = "image";
		public static final String CAT_ID = "cat_id";
		public static final String SUB_CATEGORIES = "sub_categories";
		/**
		 * Same string as ProductApiKeys.SUB_CATEGORY_ID, so either constant compares equal to the
		 * other.
		 */
		public static final String SUB_CATEGORY_ID = "sub_category_id";
		public static final String SUB_CATEGORY = "sub_category";
	}

	/**
	 * API keys for Place Order API.
	 */
	public static final class OrderApiKeys {
		public static final String STORE_NAME = "store_name";
		public static final String PAYMENT_TYPE = "payment_type";
		public static final String IS_BUYER_VERIFIED = "is_buyer_verified";
		public static final String BUYER_NAME = "buyer_name";
		public static final String ID = "id";
		public static final String TOTAL_PRICE = "total_price";
		public static final String TOTAL_PROMO_DISCOUNT = "total_promo_discount";
		public static final String TOTAL_QUANTITY = "total_quantity";
        /**
         * Unlike the snake_case entries around it, this value is camelCase; matching is
         * case-sensitive, so it will not equal a key such as "total_price_without_delivery".
         */
        public static final String TOTAL_PRICE_WITHOUT_DELIVERY = "totalPriceWithoutDelivery";
		public static final String BUYER_MOBILE = "buyer_mobile";
		public static final String BUYER_CITY = "buyer_city";
		public static final String BUYER_FULL_ADDRESS = "buyer_full_address";
		public static final String STORE_MOBILE_NUMBER = "store_mobile_number";
		public static final String REASON_ID = "reason_id";
		/**
		 * The value is "buyer_id", equal to UserApiKeys.BUYER_ID and
		 * RateAndReviewApiKeys.BUYER_ID, and different from UserApiKeys.ORDER_ID, which is
		 * "order_id".
		 */
		public static final String ORDER_ID = "buyer_id";
		public static final String REASON_VALUE = "reason_value";
		public static final String LINK_ORDER_ID = "link_order_id";
		/**
		 * RateAndReviewApiKeys.PLACE_ORDER holds the same "place_order" string.
		 */
		public static final String PLACE_ORDER = "place_order";
		public static final String BUYER_ADDRESS = "buyer_address";
		public static final String TRADING_NAME = "trading_name";
		public static final String REASON_DESCRIPTION = "reason_description";
		public static final String REASON_TEXT = "reason_text";
		public static final String ORDER = "order";
		public static final String ORDERS = "orders";
		public static final String CREATED_TIME = "created_time";
		public static final String DELIVERY_LAT = "delivery_lat";
		/**
		 * The value is the short form "delivery_lng", while DELIVERY_LAT spells out
		 * "delivery_lat".
		 */
		public static final String DELIVERY_LONG = "delivery_lng";
		public static final String ADDRESS_DATE = "address_date";
		public static final String IS_DELIVERY = "is_delivery";
		public static final String ORDER_INFO = "order_info";
		/**
		 * Holds "post_code", the same string as UserApiKeys.POST_CODE and CommonApiKeys.POST_CODE,
		 * but not CommonApiKeys.POSTCODE, which is "postcode" with no underscore.
		 */
		public static final String BUYER_POSTALCODE = "post_code";
		public static final String ORDER_STATUS = "order_status";
		public static final String REASONS = "reasons";
	}

	/**
	 * API keys for Quick settings API.
	 */
	public static final class QuickSettingsApiKeys {
		public static final String MIN_ORDER_PRICE = "min_order_price";
		public static final String DELIVERY_TURN_AROUND = "delivery_turn_around";
		public static final String DEFAULT_COLLECTION = "default_collection";
		/**
		 * Equal to StoreApiKeys.DELIVERY_CHARGES_FINAL, which also holds "delivery_charges".
		 */
		public static final String DELIVERY_CHARGES = "delivery_charges";
		public static final String DELIVERY_CHARGES_PER_MILE = "delivery_charges_per_mile";
	}

	/**
	 * API keys for Rate and Review API.
	 */
	public static final class RateAndReviewApiKeys {
		public static final String RATING = "rating";
		public static final String REVIEW_ID = "review_id";
		public static final String REVIEW = "review";
		/**
		 * "name" is also the value of PaymentApiKeys.NAME and UserApiKeys.NAME.
		 */
		public static final String NAME = "name";
		public static final String DATE_TIME = "date_time";
		public static final String PLACE_ORDER = "place_order";
		public static final String BUYER_ID = "buyer_id";
		public static final String CREATED_TIME = "created_time";
	}

	/**
	 * API keys for Public promotion api.
	 */
	public static final class PromotionApiKeys {
		public static final String BRAND_NAME = "brand_name";
		public static final String IS_PROMOTED = "is_promoted";
		public static final String PROMOTION_DESCRIPTION = "promotion_description";
		public static final String VALUE_2 = "value2";
		public static final String VALUE_1 = "value1";
		/**
		 * Starts with a capital D, so it differs from ProductApiKeys.DESCRIPTION ("description")
		 * under case-sensitive matching.
		 */
		public static final String DESCRIPTION = "Description";
		public static final String STATUS = "status";
		public static final String PRICE = "price";
		public static final String PROMOTION_TYPE = "promotion_type";
		public static final String PROMOTION_SUBJECT = "promotion_subject";
		public static final String PROMOTION_ID = "promotion_id";
		/**
		 * The value is spelled "promotion_detatil" and is a separate key from PROMO_DETAIL
		 * ("promo_detail").
		 */
		public static final String PROMOTION_DETAIL = "promotion_detatil";
		public static final String END_DATE = "end_date";
		public static final String START_DATE = "start_date";
		public static final String PROMO_NUMBER = "promo_number";
		public static final String PROMO_NAME = "promo_name";
		public static final String PROMO_DETAIL = "promo_detail";
		public static final String PROMO_ID = "promo_id";
		public static final String PROMO_DISCOUNT = "promo_discount";
		public static final String BASKET_DATA = "basket_data";
	}

	/**
	 * API keys for Product Info API.
	 */
	public static final class ProductApiKeys {
		public static final String CART_QUANTITY = "cart_quantity";
		public static final String SUB_DETAIL = "sub_detail";
		public static final String PRICE = "price";
		public static final String QUANTITY = "quantity";
		public static final String IS_FAVOURITE = "is_favourite";
		public static final String PRODUCT_PRICE = "product_price";
		public static final String PRODUCT_NAME = "product_name";
		public static final String AVAILABLE_STATUS = "available_status";
		public static final String TOTAL_QUANTITY = "total_quantity";
		public static final String PRODUCT_IMAGE = "product_image";
		public static final String DESCRIPTION = "description";

		public static final String PRODUCT_STATUS = "product_status";
		public static final String IS_RADIUS = "is_radius";

		public static final String NEXT_PRODUCT_ID = "next_product_id";
		/**
		 * The constant name is singular but the value is the plural "allergens".
		 */
		public static final String ALLERGEN = "allergens";
		public static final String INFO = "info";
		public static final String TITLE = "title";
		/**
		 * BARCODE ("barcode") and BAR_CODE ("bar_code") are two distinct strings and never compare
		 * equal.
		 */
		public static final String BARCODE = "barcode";
		/**
		 * Capital I: "Id" differs from the lowercase "id" used by AppContentApiKeys.ID and
		 * OrderApiKeys.ID.
		 */
		public static final String ID = "Id";
		public static final String SUB_CATEGORY_NAME = "sub_category_name";
		public static final String NUTRITION = "nutrition";
		public static final String CATEGORY_NAME = "category_name";
		public static final String SUB_CATEGORY_ID = "sub_category_id";
		public static final String CREATED_DATE = "created_date";
		public static final String BAR_CODE = "bar_code";
		public static final String PACK_SIZE = "pack_size";

		/**
		 * SUBCATEGORYNAME ("subcatname") and CATEGORYNAME ("catname") are short forms, distinct
		 * from SUB_CATEGORY_NAME and CATEGORY_NAME.
		 */
		public static final String SUBCATEGORYNAME = "subcatname";
		public static final String ITEM_PRICE = "item_price";
		public static final String PRODUCT_NAME_BANK = "product_name_bank";
		public static final String CATEGORYNAME = "catname";
		/**
		 * Holds "item_accept_staus", the same string as CommonApiKeys.ITEM_ACCEPT_STATUS, although
		 * the two constant names are spelled differently.
		 */
		public static final String ITEM_ACCECPT_STATUS = "item_accept_staus";
		/**
		 * The value is spelled "store_visibilty"; a search for "store_visibility" will not find
		 * it.
		 */
		public static final String STORE_VISIBILITY = "store_visibilty";
		public static final String STOCK = "stock";
		public static final String PRODUCT_ID = "product_id";
	}

	/**
	 * API keys for App content API.
	 */
	public static final class AppContentApiKeys {
		public static final String CONTENT = "content";
		/**
		 * Lowercase "id", unlike ProductApiKeys.ID.
		 */
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String APP_CONTENT = "app_content";
	}

	/**
	 * API keys for Banner List API.
	 */
	public static final class BannerApiKeys {
		public static final String BANNER_NAME = "banner_name";
		public static final String BANNER_SUPPORTED_URL = "banner_supported_url";
		public static final String BANNER_ID = "banner_id";
		public static final String BANNER_IMAGE_URL = "banner_image_url";
	}

	/**
	 * API keys for StoreList API and GetStoreDetails API.
	 */
	public static final class StoreApiKeys {
		public static final String FUTURE_DAYS = "future_days";
		/**
		 * LAT and LNG hold the short strings "lat" and "lng", while CommonApiKeys.LATTITUDE and
		 * LONGITUDE hold "latitude" and "longitude".
		 */
		public static final String LAT = "lat";
		public static final String CATEGORY = "category";
		public static final String WELCOME_MESSAGE_FLAG = "welcome_message_flag";
		public static final String OTHER_SERVICE = "other_service";
		public static final String PROMOTIONS = "promotions";
		public static final String BUSINESS_ID = "business_id";
		/**
		 * These values drop the prefixes in their names: "merchant_id", "skin_id" and "api_key"
		 * (PAYMENT_API_KEY), which holds only a field name.
		 */
		public static final String MERCHANT_PAYMENT_ID = "merchant_id";
		public static final String MERCHANT_SKIN_ID = "skin_id";
		public static final String WORKING_HOURS = "working_hours";
		public static final String OPENING = "opening";
		public static final String PAYMENT_API_KEY = "api_key";
		public static final String INFO = "info";
		public static final String TRADING_NAME = "trading_name";
		public static final String OFFERS = "offers";
		public static final String STORES = "stores";
		public static final String WELCOME_MESSAGE = "welcome_message";
		public static final String DAY_ID = "day_id";
		public static final String FUTURE_TIME_STATUS = "future_time_status";
		public static final String STORE_EMAIL = "store_email";
		public static final String IS_RADIUS = "is_radius";
		public static final String IS_FAVOURITE = "is_favourite";
		public static final String STORE_INFO = "store_info";
		public static final String STORE_DETAILS = "store_details";
		public static final String SERVICE_FEE = "service_fee";
		public static final String DISPLAY_PROMOTION = "display_promotion";
		public static final String IS_FEATURED = "is_featured";
		/**
		 * The value has no "_final" part; it is "delivery_charges", equal to
		 * QuickSettingsApiKeys.DELIVERY_CHARGES.
		 */
		public static final String DELIVERY_CHARGES_FINAL = "delivery_charges";
		public static final String STORE_NAME = "store_name";
		public static final String PROMOTYPES = "promotypes";
		public static final String IS_OPEN = "is_open";
		public static final String FUTURE_TIME_FLAG = "future_time_flag";
		public static final String COLLECTION_TIME_STATUS = "collection_time_status";
		public static final String STORE_ADDRESS = "store_address";
		public static final String COLLECTION_TIME = "collection_time";
		public static final String LNG = "lng";
		public static final String DELIVERY_TIMING = "delivery_timing";
		public static final String COLLECTION_TIME_FLAG = "collection_time_flag";
		public static final String PAYMENT_METHOD_TYPE = "payment_method_type";
		/**
		 * DELIVERY_TIMINING_STATUS holds "delivery_timing_status", but DELIVERY_TIMINING_FLAG
		 * holds "delivery_time_flag"; the collection pair uses "time" in both values.
		 */
		public static final String DELIVERY_TIMINING_STATUS = "delivery_timing_status";
		public static final String DELIVERY_TIMINING_FLAG = "delivery_time_flag";
		public static final String BUSINESS_NAME = "business_name";
		public static final String SERVICE_FEE_TYPE = "service_fee_type";
		public static final String DISTANCE = "distance";
		public static final String CLOSING = "closing";
	}

	/**
	 * Common API keys to be used across multiple API calls.
	 */
	public static final class CommonApiKeys {
		/**
		 * The constant name has a double T, but the value is "latitude".
		 */
		public static final String LATTITUDE = "latitude";
		public static final String BUYER_LATTITUDE = "buyer_latitude";
		public static final String BUSINESS_TYPE = "business_type";
		public static final String KEY_NAME = "key_name";
		/**
		 * NOTIFICATION_TYPE and NOTIFICATION hold "notifcation_type" and "notifcation", spelled
		 * without the second i.
		 */
		public static final String NOTIFICATION_TYPE = "notifcation_type";
		public static final String ADDRESS_LIST = "address_list";
		public static final String DEVICE_TYPE = "device_type";
		public static final String STORE_IMAGE = "store_image";
		public static final String STORE_LIST = "store_list";
		public static final String START_TIME = "start_time";
		public static final String POST_CODE = "post_code";
		public static final String PAYMENT_FLAG = "payment_flag";
		/**
		 * "postcode" with no underscore; POST_CODE holds "post_code", and the two never compare
		 * equal.
		 */
		public static final String POSTCODE = "postcode";
		public static final String POPUPTEXT = "popuptext";
		public static final String LIST = "list";
		/**
		 * The value is spelled "authrized_status", like UserApiKeys.AUTHORIZED_ID
		 * ("authrized_id").
		 */
		public static final String AUTHORIZED_STATUS = "authrized_status";
		public static final String METADATA = "metadata";
		public static final String VENDOR_MESSAGE = "vendor_message";
		public static final String CURR_QTY = "curr_qty";
		public static final String ORDER_DATE = "order_date";
		public static final String PRODUCT_ID = "product_id";
		public static final String STATUS = "status";
		public static final String STORE_TYPE = "store_type";
		public static final String DEVICE_UDID = "device_udid";
		/**
		 * The value is camelCase "storeDistance", the same as UserApiKeys.STORE_DISTANCE.
		 */
		public static final String STORE_DISTANCE = "storeDistance";
		/**
		 * The value has three s characters ("new_passsword"), while OLD_PASSWORD holds
		 * "old_password".
		 */
		public static final String NEW_PASSWORD = "new_passsword";
		/**
		 * SELECT, DEFAULT, INSERT, UPDATE, DELETE and LIST hold plain lowercase words; LIST and
		 * UPDATE equal AppConstants.LIST and AppConstants.UPDATE.
		 */
		public static final String SELECT = "select";
		public static final String DEFAULT = "default";
		public static final String PRODUCT_LIST = "product_list";
		/**
		 * Mixed case "is_temp_Login"; a lowercase "is_temp_login" will not match.
		 */
		public static final String IS_TEMP_LOGIN = "is_temp_Login";
		public static final String TYPE = "type";
		public static final String UPDATE = "update";
		public static final String PRODUCTS = "products";
		public static final String OUT_OF_STOCK = "out_of_stock";
		public static final String BUYER_LONGITUDE = "buyer_longitude";
		public static final String PAYMENT_PRICE = "payment_price";
		public static final String END_TIME = "end_time";
		public static final String LONGITUDE = "longitude";
		public static final String OLD_PASSWORD = "old_password";
		public static final String VENDOR_ID = "vendor_id";
		public static final String PAYMENT_TYPE = "payment_type";
		public static final String USER_TYPE = "user_type";
		public static final String DATA = "data";
		public static final String ADDRESS_ID_SERVER = "address_id";
		public static final String FLAG = "flag";
		/**
		 * Holds "quantity", not "product_qty", so it equals ProductApiKeys.QUANTITY.
		 */
		public static final String PRODUCT_QTY = "quantity";
		/**
		 * The value has a capital I ("address_Info").
		 */
		public static final String ADDRESS_INFO = "address_Info";
		/**
		 * BUYER_BUILDING_NO ("building_no") and BUYER_LANDMARK ("landmark") drop the buyer prefix,
		 * while BUYER_LATTITUDE and BUYER_LONGITUDE keep "buyer_".
		 */
		public static final String BUYER_BUILDING_NO = "building_no";
		public static final String NOTE = "note";
		public static final String FUTURE_DATE = "future_date";
		public static final String CART_ID = "cart_id";
		public static final String USER_ID = "user_id";
		public static final String INSERT = "insert";
		public static final String SELECTED_ADDRESS = "selected_address";
		public static final String DEVICE_TOKEN = "device_token";
		public static final String IS_DELIVERY = "is_delivery";
		public static final String DELETE = "delete";
		public static final String ITEM_ACCEPT_STATUS = "item_accept_staus";
		public static final String SERVICE_LIST = "service_list";
		public static final String BUYER_LANDMARK = "landmark";
		public static final String IS_REGISTER = "is_register";
		public static final String SELECTED_DATE = "selected_date";
		public static final String FILTERS = "filters";
		public static final String NOTIFICATION = "notifcation";
		public static final String FILTER = "filter";
	}

	/**
	 * API keys for all the APIs that require entry in user table.
	 */
	public static final class UserApiKeys {
		public static final String CITY = "city";
		public static final String BUYER_ID = "buyer_id";
		/**
		 * "order_id" here, whereas OrderApiKeys.ORDER_ID holds "buyer_id".
		 */
		public static final String ORDER_ID = "order_id";
		public static final String BUYER_DETAIL = "buyer_detail";
		public static final String PASSWORD = "password";

		public static final String ISO_CODE = "iso_code";
		public static final String IS_ACTIVE = "is_active";
		/**
		 * camelCase "txnId", unlike the snake_case keys in this group.
		 */
		public static final String TXNID = "txnId";
		public static final String AUTHORIZED_ID = "authrized_id";
		public static final String MOBILE = "mobile";
		/**
		 * DEFAULT_ADDRESS and DEFAULT_STATUS hold "deafult_address" and "deafult_status", so a
		 * search for the "default" spelling will not find them.
		 */
		public static final String DEFAULT_ADDRESS = "deafult_address";

		public static final String STORE_DISTANCE = "storeDistance";
		public static final String STREET_NAME = "street_name";
		public static final String STREET_NUMBER = "street_number";
		public static final String ADDRESS_ID = "address_id";
		public static final String DEFAULT_STATUS = "deafult_status";

		/**
		 * Short, generic strings "enc" and "token"; any payload field with those exact names
		 * matches them.
		 */
		public static final String CARD_ENC = "enc";
		public static final String CARD_TOKEN = "token";

		public static final String ADDRESS = "address";
		public static final String POST_CODE = "post_code";
		public static final String CONTACT_NO = "contact_no";
		/**
		 * The value is mixed case "PKey".
		 */
		public static final String PKEY = "PKey";
		public static final String NAME = "name";
		public static final String EMAIL = "email";
	}
}
