/*
 * Maps each key to a list of values, with helpers for first-value reads and single-value views.
 */
package com.peldatia.band.annotations.util;

import java.util.List;
import java.util.Map;

public interface MultiValueMap<K, V> extends Map<K, List<V>> {
    V getFirst(K key);

    void add(K key, V value);

    void set(K key, V value);

    void setAll(Map<K, V> values);

    Map<K, V> toSingleValueMap();
}
