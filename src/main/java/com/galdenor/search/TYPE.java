/*
 * Int codes for the search sheet modes and allergen view styles.
 */
package com.galdenor.search;

public class TYPE {
    public static final int TYPE_DISTRICT = 0, TYPE_SCHOOL = 1, TYPE_SETTINGS = 2, TYPE_LOGIN = 3,
    TYPE_ALLERGEN_VIEW_GRID = 4, TYPE_ALLERGEN_VIEW_LIST=5;
}
