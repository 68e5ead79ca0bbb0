/*
 * Plain holder of one search result's strings, with a getter and setter for each field.
 * SearchcategoryAdapter shows and filters results by getName alone, ignoring case, and
 * convertResultToString returns that same name.
 */
package com.dorvetix.model;

/**
 * One store search result: a category, a sub-category or a product (see type).
 */
public class Category {

    /**
     * The only field the suggestion list reads. It is matched against the typed text and shown as
     * the row's label.
     */
    private String name;
    private String cat_id;
    private String id;
    private String type;
    private String subcat_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubcat_id() {
        return subcat_id;
    }

    public void setSubcat_id(String subcat_id) {
        this.subcat_id = subcat_id;
    }
}
