/*
 * Field annotation holding a view id; runtime retention lets BindViewId2ViewObject read it by
 * reflection.
 */
package com.selbelia.crm.gorder.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BindViewId {
    int value();
}
