package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import java.io.Serializable;

/**
 * One sub-group of a filter-shop group (JsonFilterData.filterGroupSubClass); the shop model names no members of it.
 */
public class JsonFilterGroupData implements Serializable {
}
