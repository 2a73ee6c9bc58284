package pt.opensoft.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pt.opensoft.text.Regex;

/**
 * Provides a hash map which also provides an index list (order added) and access via index to any element added.
 */
public class ListHashMap<K extends Comparable<? super K>, V> extends HashMap<K, V> implements ListMap<K, V> {

    /**
     * HashMap storage plus two parallel lists; keys.get(i) and elements.get(i) must always refer
     * to the same entry, and every mutator updates all three together.
     */
    private static final long serialVersionUID = 8424365340457329587L;

    /**
     * Keeps references to keys inserted.
     */
    protected List<K> keys;

    /**
     * Keeps references to elements inserted.
     */
    protected List<V> elements;

    /**
     * Constructs an empty ListHashMap.
     */
    public ListHashMap() {
        this.keys = new ArrayList<K>();
        this.elements = new ArrayList<V>();
    }

    /**
     * Constructs a ListHashMap with specified capacity.
     * 
     * @param initialCapacity - the capacity of the map.
     */
    public ListHashMap(final int initialCapacity) {
        super(initialCapacity);
        // The lists are only presized; initialCapacity does not limit how many entries they can
        // hold.
        this.keys = new ArrayList<K>(initialCapacity);
        this.elements = new ArrayList<V>(initialCapacity);
    }

    /**
     * Constructs a ListHashMap with all the parameters.
     * 
     * @param initialCapacity - the capacity of the map.
     * @param loadFactor - the load factor of the map.
     */
    public ListHashMap(final int initialCapacity, final float loadFactor) {
        super(initialCapacity, loadFactor);
        this.keys = new ArrayList<K>(initialCapacity);
        this.elements = new ArrayList<V>(initialCapacity);
    }

    /**
     * Clears all the elements of the class.
     */
    @Override
    public void clear() {
        super.clear();
        this.keys.clear();
        this.elements.clear();
    }

    /**
     * Provides the elements list.
     */
    @Override
    public List<V> elements() {
        // Returns the live list, so changing it from outside breaks the alignment with keys and
        // with the map.
        return this.elements;
    }

    /**
     * Provides the keys list.
     */
    @Override
    public List<K> keys() {
        return this.keys;
    }

    /**
     * Provides the list of keys whose string form (toString method of keys) matches the pattern.
     * 
     * @param pattern - keys pattern to search in all keys list.
     */
    public List<K> keys(final String pattern) {
        final Regex regex = new Regex(pattern);

        final List<K> names = keys();
        final List<K> result = new ArrayList<K>(names.size());
        for (int i = 0; i < names.size(); i++) {
            final K key = names.get(i);
            final String name = key.toString();
            // Matches anywhere in the key's toString form, not just the whole string; the result
            // keeps insertion order.
            if (regex.contains(name)) {
                result.add(key);
            }
        }

        return result;
    }

    /**
     * Provides a list of keys with the sorted keys. It will be sorted in ascendant order.
     * 
     * @see Comparable#compareTo
     */
    public List<K> keysSorted() {
        return keysSorted(true);
    }

    /**
     * Provides a list of keys with the sorted keys.
     * 
     * @param ascendant - defines if order should ascending or descending.
     * @see Comparable#compareTo
     */
    public List<K> keysSorted(final boolean ascendant) {
        // Sort a copy so the insertion order of keys and elements stays aligned
        final List<K> lkeys = new ArrayList<K>(keys());

        Collections.sort(lkeys);
        if (!ascendant) {
            Collections.reverse(lkeys);
        }

        return lkeys;
    }

    /**
     * Put a value on the hashmap. If the key already exists the value is replaced.
     */
    @Override
    public V put(final K key, final V value) {
        // Lists may still be null here, because HashMap deserialization and HashMap's own
        // constructors can call put before the subclass fields are set.
        if (keys == null)
            keys = new ArrayList<K>();
        if (elements == null)
            elements = new ArrayList<V>();

        // A linear search, so each put costs O(n) in the number of keys.
        final int idx = this.keys.indexOf(key);
        // replace key
        if (idx != -1) {
            return replace(key, value);
        }

        this.keys.add(key);
        this.elements.add(value);

        // Called last so that the return value is HashMap's previous value, which is null for a
        // new key.
        return super.put(key, value);
    }

    /**
     * Removes an element from the class
     */
    @Override
    public V remove(final Object key) {
        // A key mapped to a null value is removed from both lists as well.
        final boolean contained = super.containsKey(key);
        final V value = super.remove(key);
        if (!contained)
            return null;

        if (keys != null)
            this.keys.remove(key);
        if (elements != null)
            this.elements.remove(value);

        return value;
    }

    @Override
    public V getElement(final int index) {
        return this.elements.get(index);
    }

    @Override
    public K getKey(final int index) {
        return this.keys.get(index);
    }

    /**
     * Adds all elements of the given map using the put() method. If key already exists, its value is replaced with the new
     * one.
     */
    @Override
    public boolean addAll(final ListMap<? extends K, ? extends V> map) {
        if (map == null)
            return false;

        final List<? extends K> lkeys = map.keys();
        for (final Iterator<? extends K> iterator = lkeys.iterator(); iterator.hasNext();) {
            final K o = iterator.next();
            // Copies in the source's key order; keys already present keep their position and only
            // get a new value.
            put(o, map.get(o));
        }

        return true;
    }

    @Override
    public V replace(final K key, final V value) {
        // Only replaces existing keys; for an unknown key nothing is stored and null is returned.
        final int idx = this.keys.indexOf(key);
        // replace key does not exists
        if (idx == -1)
            return null;

        this.elements.set(idx, value);

        return super.put(key, value);
    }

    /**
     * Displays the name/value pairs in the map, names and values are separated by "=". Each name/pair is separated by ",".
     */
    @Override
    public String toString() {
        return toString(",", "=");
    }

    /**
     * Displays the name/value pairs in the map, names and values are separated by "=". Each name/pair is separated by the
     * keySeparator.
     */
    public String toString(final String keySeparator) {
        return toString(keySeparator, "=");
    }

    /**
     * Returns a String with all key/value pairs contained on this map
     * <p>
     * Keys/values are separated by <code>nameValueSeparator</code> character, values are separated between them by the
     * <code>keySeparator</code> character.
     * 
     * @param keySeparator the character that will be used to separate between entries on the returned value
     * @param nameValueSeparator the character that will be used to separate keys from values at the returned value
     * @return a String containing the values contained on this map, (ex. 'key1=value1,key2=value2')
     */
    public String toString(final String keySeparator, final String nameValueSeparator) {
        // Covers the case where toString runs before the subclass fields are set, e.g. from
        // HashMap code during construction.
        if (keys == null) {
            return null;
        }

        // Initial buffer size guesses about 8 chars per entry; the buffer grows as needed.
        final StringBuffer buffer = new StringBuffer(this.keys.size() * 2 * 4);
        K key;
        V value;
        for (final Iterator<K> iterator = keys.iterator(); iterator.hasNext();) {
            key = iterator.next();
            value = get(key);
            if (buffer.length() != 0)
                buffer.append(keySeparator);
            buffer.append(key);
            buffer.append(nameValueSeparator);
            buffer.append(value);
        }

        return buffer.toString();
    }
}
