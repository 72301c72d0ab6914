/*
 * String constants used as shared keys for school name and id, dish id and feedback screen type.
 */
package com.galdenor.utilities;

public class GlobalKeys {

    public static final String KEY_SCHOOL_NAME="school_name";
    public static final String KEY_SCHOOL_ID="school_id";
    public static final String KEY_DISH_ID="dish_id";

    //key for the feedback screen type
    public static final String KEY_FEED_BACK_TYPE="fb_type";
}
