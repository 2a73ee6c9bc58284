package pt.opensoft.util;

import java.util.List;
import java.util.Map;

/**
 * Defines a Map which provides a list of keys and a list of elements.
 */
public interface ListMap<K, V> extends Map<K, V> {
    /**
     * Provides the element at the given index.
     */
    V getElement(int index);

    /**
     * Provides the key at the given index.
     */
    K getKey(int index);

    /**
     * Provides the list of elements.
     */
    public List<V> elements();

    /**
     * Provides the list of keys.
     */
    public List<K> keys();

    /**
     * Add all elements of a ListMap on other ListMap.
     */
    public boolean addAll(ListMap<? extends K, ? extends V> map);

    /**
     * Replaces the value for a key.
     */
    @Override
    public V replace(K key, V value);
}
