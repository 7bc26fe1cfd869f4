/*
 * Serializable holder for one filter group: a class string, a list of JsonFilterGroupData and a
 * count, with a debug toString.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import app.common.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonFilterData implements Serializable {
    public static final long serialVersionUID = -4629181588039377356L;

    public String filterGroupClass;
    public ArrayList<JsonFilterGroupData> filterGroupSubClass;
    /**
     * Stored separately from the list, and nothing here keeps it equal to the list's size.
     */
    public int filterGroupSubClassAmount;

    @Override
    public String toString() {
        StringBuilder sb = AppUtil.newBuilder("JsonFilterData[  filterGroupClass: ");
        sb.append(filterGroupClass);

        // The list is left out when null, but a null class string is still appended.
        if (filterGroupSubClass != null)
            sb.append(" filterGroupSubClass: ").append(filterGroupSubClass);

        return AppUtil.appendAndToString(sb.append(" filterGroupSubClassAmount: "), filterGroupSubClassAmount, " ]");
    }
}
