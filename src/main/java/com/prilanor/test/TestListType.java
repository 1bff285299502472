/*
 * Runtime-visible field annotation whose listType element holds a class, so reflection can read
 * it.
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
public @interface TestListType  {
    Class listType();

}
