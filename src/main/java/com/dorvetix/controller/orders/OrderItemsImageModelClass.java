/*
 * Holds one order item's product, brand, category, cart and price details exactly as they were
 * copied in, with no parsing or checks; each field is null until its setter runs. Prices and
 * quantities are plain strings, so any sums are left to the caller. Only the fields with getters
 * here, such as name, image, price, quantities, status and accept state, can be read back from a
 * row.
 */
package com.dorvetix.controller.orders;

import com.dorvetix.model.ProductSubDetail;

import java.util.ArrayList;

/**
 * One item of an order as shown in the order details list, copied from a {@link com.dorvetix.model.Product}.
 */
public class OrderItemsImageModelClass {

    private String availableStatus;
    private String barCode;
    private String brandBankData;
    private String brandId;
    private String brandName;
    /**
     * brandName and brandname are two separate fields with separate setters, so setting one leaves
     * the other as it was.
     */
    private String brandname;
    private String brandProductId;
    private String cartId;
    /**
     * cartQuantity, oldQuantity and totalQuantity are kept apart, and none is derived from another
     * here.
     */
    private String cartQuantity;
    private String categoryId;
    private String categoryName;
    /**
     * catname and categoryName are independent copies, and nothing keeps them equal.
     */
    private String catname;
    private String createdDate;
    private String description;
    private String image;
    /**
     * Field and accessor names keep their spelling as written (isAprroved, itemAcceptStaus,
     * storeVisibilty), so callers must use the same spelling.
     */
    private String isAprroved;
    private String isFavourite;
    private String itemAcceptStaus;
    private String isPromoted;
    /**
     * itemPrice, price and totalPrice are separate. totalPrice is not computed here: price "2.50"
     * with cartQuantity "2" does not produce "5.00" unless setTotalPrice is called with it.
     */
    private String itemPrice;
    private String oldQuantity;
    private String packSize;
    private String price;
    private String productId;
    private String productImage;
    private String productName;
    private String productNameBank;
    private String productStatus;
    private String stock;
    private String storeVisibilty;
    private String subCategoryId;
    private String subCategoryName;
    /**
     * subcatname and subCategoryName, like the category pair, are set independently.
     */
    private String subcatname;
    private ArrayList<ProductSubDetail> subDetail;
    private String totalPrice;
    private String totalQuantity;
    private String vendorId;

    public void setAvailableStatus(String availableStatus) {
        this.availableStatus = availableStatus;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setBrandBankData(String brandBankData) {
        this.brandBankData = brandBankData;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setBrandProductId(String brandProductId) {
        this.brandProductId = brandProductId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getCartQuantity() {
        return cartQuantity;
    }

    public void setCartQuantity(String cartQuantity) {
        this.cartQuantity = cartQuantity;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsAprroved(String isAprroved) {
        this.isAprroved = isAprroved;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getItemAcceptStaus() {
        return itemAcceptStaus;
    }

    public void setItemAcceptStaus(String itemAcceptStaus) {
        this.itemAcceptStaus = itemAcceptStaus;
    }

    public void setIsPromoted(String isPromoted) {
        this.isPromoted = isPromoted;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setOldQuantity(String oldQuantity) {
        this.oldQuantity = oldQuantity;
    }

    public void setPackSize(String packSize) {
        this.packSize = packSize;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNameBank(String productNameBank) {
        this.productNameBank = productNameBank;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setStoreVisibilty(String storeVisibilty) {
        this.storeVisibilty = storeVisibilty;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public void setSubcatname(String subcatname) {
        this.subcatname = subcatname;
    }

    /**
     * Stores the list reference it is given, not a copy, so later changes to that list show
     * through this row.
     */
    public void setSubDetail(ArrayList<ProductSubDetail> subDetail) {
        this.subDetail = subDetail;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }
}
