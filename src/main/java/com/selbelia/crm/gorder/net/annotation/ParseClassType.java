package com.selbelia.crm.gorder.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a response's notifySuccess: the class the reply is parsed into when the response was built
 * without one, and whether success is delivered on the main thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ParseClassType {
    Class<?> value();

    boolean successMain() default true;
}
