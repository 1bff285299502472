/*
 * Stand-in for Gson's @Expose as relocated into com.google.tttgson by the bribetix vendor SDK, which
 * is not on any registry under this name: marks a field for (de)serialization, with both switches on
 * by default.
 */
package com.google.tttgson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {
    boolean serialize() default true;

    boolean deserialize() default true;
}
