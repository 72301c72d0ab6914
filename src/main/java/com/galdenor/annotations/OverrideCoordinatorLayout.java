/*
 * Runtime-retained class annotation with two required string elements, baselayoutid and
 * coordinatorid; neither has a default.
 */
package com.galdenor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface OverrideCoordinatorLayout {
    String baselayoutid();
    String coordinatorid();
}
