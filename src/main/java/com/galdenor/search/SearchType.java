/*
 * Lint-only int annotation limiting values to four TYPE constants; flag = true also allows them to
 * be combined bitwise.
 */
package com.galdenor.search;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(flag = true,
        value = {TYPE.TYPE_DISTRICT, TYPE.TYPE_SCHOOL, TYPE.TYPE_LOGIN, TYPE.TYPE_SETTINGS})
@Retention(RetentionPolicy.SOURCE)
@interface SearchType {
}
