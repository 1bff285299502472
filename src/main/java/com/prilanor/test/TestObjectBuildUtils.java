package com.prilanor.test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Builds sample objects for trying screens without a server: each field marked @TestObject gets one of
 * its listed values (turned into the field's type), each list marked @TestListType gets a few sample
 * objects of the listed type.
 */
public class TestObjectBuildUtils {
    private static final int LIST_SIZE = 2;
    private static final Random RANDOM = new Random();

    public static <T> T get(Class<T> cls) {
        try {
            T object = cls.getDeclaredConstructor().newInstance();
            for (Field field : cls.getDeclaredFields()) {
                field.setAccessible(true);
                TestObject testObject = field.getAnnotation(TestObject.class);
                if (testObject != null && testObject.value().length > 0) {
                    String value = testObject.value()[RANDOM.nextInt(testObject.value().length)];
                    field.set(object, convert(field.getType(), value));
                }
                TestListType listType = field.getAnnotation(TestListType.class);
                if (listType != null) {
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < LIST_SIZE; i++) {
                        list.add(get(listType.listType()));
                    }
                    field.set(object, list);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't build " + cls.getName(), e);
        }
    }

    private static Object convert(Class<?> type, String value) {
        if (type == double.class || type == Double.class) return Double.valueOf(value);
        if (type == float.class || type == Float.class) return Float.valueOf(value);
        if (type == int.class || type == Integer.class) return Integer.valueOf(value);
        if (type == long.class || type == Long.class) return Long.valueOf(value);
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value);
        return value;
    }
}
