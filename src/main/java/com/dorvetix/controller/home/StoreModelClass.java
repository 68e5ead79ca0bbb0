/*
 * Holds one store's details as plain strings with no parsing, checks or defaults: each field stays
 * null until its setter runs, and each getter returns exactly what was last set. Some fields have
 * only a setter here, so code that reads a store row can reach only the values that have getters,
 * such as the flags, timings, charges, rating and merchant payment settings.
 */
package com.dorvetix.controller.home;

/**
 * One store row of the store lists (home and favourites), copied from a {@link com.dorvetix.model.Store}.
 */
public class StoreModelClass {

    /**
     * The identity and contact fields down to fixedLineNumberCode are filled when a row is built,
     * but this class offers no getter to read them back.
     */
    private String businessName;
    private String tradingName;
    private String businessFixedLineNumber;
    /**
     * businessId and vendorId are kept as two separate values, and only vendorId can be read back
     * from a row.
     */
    private String businessId;
    private String vendorId;
    private String businessType;
    private String registrationNumber;
    private String vatNumber;
    private String businessMobile;
    private String businessMobileCode;
    private String fixedLineNumberCode;
    private String storeImage;
    /**
     * isFeatured, isFavourite and isOpen are text flags, not booleans, so callers compare strings;
     * a flag that was never set is null, not false.
     */
    private String isFeatured;
    private String isFavourite;
    /**
     * Distance is kept as the text it was given, and any unit or formatting comes from whatever
     * the setter received.
     */
    private String distance;
    private String deliveryTurnAround;
    private String defaultCollection;
    private String isOpen;
    /**
     * collectionTime and checkCollectionTime are independent, as are deliveryTiming and
     * checkDeliveryTime; only the first of each pair can be read back.
     */
    private String collectionTime;
    private String checkCollectionTime;
    private String deliveryTiming;
    private String checkDeliveryTime;
    /**
     * Money values are kept as text, so the caller parses them; a value that is not a number fails
     * at that parse, not here.
     */
    private String deliveryCharges;
    private String minOrderPrice;
    private String rating;
    /**
     * The merchant values and paymentMethodType are stored and returned unchanged, and nothing
     * here checks that they agree with one another.
     */
    private String merchantPaymentID;
    private String merchantApiKey;
    private String merchantSkinID;
    private String merchantServiceFee;
    private String merchantServiceFeeType;
    /**
     * Kept apart from deliveryCharges, and this class never combines it with distance; any
     * per-mile charge must be worked out by the caller.
     */
    private String deliveryChargesValuePerMile;
    /**
     * welcomeMessage and welcomeMessageFlag are set separately, so setting the message leaves the
     * flag as it was.
     */
    private String welcomeMessage;
    private String welcomeMessageFlag;
    private String paymentMethodType;
    private String storeEmail;

    /**
     * Each setter only assigns its field, so passing null clears that value.
     */
    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getTradingName() {
        return tradingName;
    }

    public void setTradingName(String tradingName) {
        this.tradingName = tradingName;
    }

    public void setBusinessFixedLineNumber(String businessFixedLineNumber) {
        this.businessFixedLineNumber = businessFixedLineNumber;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public void setBusinessMobile(String businessMobile) {
        this.businessMobile = businessMobile;
    }

    public void setBusinessMobileCode(String businessMobileCode) {
        this.businessMobileCode = businessMobileCode;
    }

    public void setFixedLineNumberCode(String fixedLineNumberCode) {
        this.fixedLineNumberCode = fixedLineNumberCode;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public String getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(String isFeatured) {
        this.isFeatured = isFeatured;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDeliveryTurnAround(String deliveryTurnAround) {
        this.deliveryTurnAround = deliveryTurnAround;
    }

    public void setDefaultCollection(String defaultCollection) {
        this.defaultCollection = defaultCollection;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(String collectionTime) {
        this.collectionTime = collectionTime;
    }

    public void setCheckCollectionTime(String checkCollectionTime) {
        this.checkCollectionTime = checkCollectionTime;
    }

    public String getDeliveryTiming() {
        return deliveryTiming;
    }

    public void setDeliveryTiming(String deliveryTiming) {
        this.deliveryTiming = deliveryTiming;
    }

    public void setCheckDeliveryTime(String checkDeliveryTime) {
        this.checkDeliveryTime = checkDeliveryTime;
    }

    public String getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public String getMinOrderPrice() {
        return minOrderPrice;
    }

    public void setMinOrderPrice(String minOrderPrice) {
        this.minOrderPrice = minOrderPrice;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getMerchantPaymentID() {
        return merchantPaymentID;
    }

    public void setMerchantPaymentID(String merchantPaymentID) {
        this.merchantPaymentID = merchantPaymentID;
    }

    public String getMerchantApiKey() {
        return merchantApiKey;
    }

    public void setMerchantApiKey(String merchantApiKey) {
        this.merchantApiKey = merchantApiKey;
    }

    public String getMerchantSkinID() {
        return merchantSkinID;
    }

    public void setMerchantSkinID(String merchantSkinID) {
        this.merchantSkinID = merchantSkinID;
    }

    public String getMerchantServiceFee() {
        return merchantServiceFee;
    }

    public void setMerchantServiceFee(String merchantServiceFee) {
        this.merchantServiceFee = merchantServiceFee;
    }

    public String getMerchantServiceFeeType() {
        return merchantServiceFeeType;
    }

    public void setMerchantServiceFeeType(String merchantServiceFeeType) {
        this.merchantServiceFeeType = merchantServiceFeeType;
    }

    public String getDeliveryChargesValuePerMile() {
        return deliveryChargesValuePerMile;
    }

    public void setDeliveryChargesValuePerMile(String deliveryChargesValuePerMile) {
        this.deliveryChargesValuePerMile = deliveryChargesValuePerMile;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public String getWelcomeMessageFlag() {
        return welcomeMessageFlag;
    }

    public void setWelcomeMessageFlag(String welcomeMessageFlag) {
        this.welcomeMessageFlag = welcomeMessageFlag;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public void setStoreEmail(String storeEmail) {
        this.storeEmail = storeEmail;
    }
}
