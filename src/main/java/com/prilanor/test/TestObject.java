/*
 * Runtime-visible field annotation that holds a string array as its value element, readable by
 * reflection.
 */
package com.prilanor.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 测试注解属性值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public  @interface TestObject {
    String [] value();
}
