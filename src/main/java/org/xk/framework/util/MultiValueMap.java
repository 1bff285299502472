package org.xk.framework.util;

import java.util.List;
import java.util.Map;

/**
 * Map implementation that allows a key to be associated with multiple values in
 * a list.
 * 
 *
 */
public interface MultiValueMap<K, V> extends Map<K, List<V>> {

    /**
     * Every key holds a List of values, as the Map<K, List<V>> supertype fixes.
     */
    void add(K key, V value);

    V getFirst(K key);

    void set(K key, V value);

    void setAll(Map<K, V> values);

    Map<K, V> toSingleValueMap();

}
