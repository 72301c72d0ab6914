/*
 * Runtime-retained marker for classes; having no members, only its presence on a type can be
 * detected.
 */
package com.galdenor.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DisableDisplayHome {
}
