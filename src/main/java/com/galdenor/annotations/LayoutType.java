/*
 * Groups two nested source-retained marker annotations, which the compiler discards, so they are
 * never visible at runtime.
 */
package com.galdenor.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface LayoutType {

    @Retention(RetentionPolicy.SOURCE)
    @interface AllergenView {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface AllergenSpinner {
    }
}
