/*
 * Runtime-retained class annotation carrying one required int, id, which has no default value.
 */
package com.galdenor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface InsertLogo {
    int id();
}
