package pt.opensoft.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Cache extends HashMap {

	// HashMap default tem capacidade para 16 elementos:
	//      (capacidade, Load Factor) = (16, 0.75)
	// Para deixarmos de ser automaticamente expandidos,
	// fixamos a sua capacidade nos 100 e temos de pedir em concreto uma capacidade
	// diferente por cada instancia do Cache
	private static final int DEFAULT_MAX_CAPACITY = 100;

	// **************************************** //
	//                 membros                  //
	// **************************************** //
	private int maxCapacity = DEFAULT_MAX_CAPACITY;
	private final List keys;		// Guarda as chaves dos objectos por ordem ultima utilizacao

	// **************************************** //
	//                 construtor               //
	// **************************************** //

	public Cache() {
		// With load factor 1 the map holds maxCapacity+1 entries without resizing. put inserts
		// first and evicts afterwards, so the size briefly reaches maxCapacity+1.
		super(DEFAULT_MAX_CAPACITY + 1,1);
		// Para evitar enchentes do Cache fazemos a capacidade maxima + 1 e no put verifica se tem mais do que maxCapacity
		keys = new ArrayList(maxCapacity+1);
	}

	public Cache(int maxCapacity) {
		super(maxCapacity + 1, 1);
		// Para evitar enchentes do Cache fazemos a capacidade maxima + 1 e no put verifica se tem mais do que maxCapacity
		this.maxCapacity = maxCapacity;
		keys = new ArrayList(maxCapacity+1);
	}

	// **************************************** //
	//                  API                     //
	// **************************************** //

	public void clear() {
		synchronized(keys) {
			super.clear();
			keys.clear();
		}
	}

	public Object put(Object key, Object value) {
		synchronized(keys) {
			if(containsKey(key))
			     keys.remove(key);		// Se chave ja existe nao fica repetida

			super.put(key,value);
			// The key moves to the tail, so the head is the least recently used entry and is
			// evicted first. The return value is the evicted value or null, never the value
			// previously stored under key.
			keys.add(key);

			// Se size maior que max capacidade retira o primeiro elemento
			if (size()>maxCapacity)
				return remove(keys.get(0));

			return null;
		}
	}

	public Object get(Object key) {
		synchronized(keys) {
			Object tmp = super.get(key);
			// A stored null value counts as a miss and does not refresh the order.
			if(tmp==null)
				return null;

			// O U L T I M A   U T I L I Z A C A O
			// Foi usado recentemente, removemos e voltamos a colocar dando-lhe prioridade maxima!
			keys.remove(key);
			keys.add(key);

			return tmp;
		}
	}

	public Object remove(Object key) {
		synchronized(keys) {
			if (!containsKey(key))
				return null;

			keys.remove(key);
			return super.remove(key);
		}
	}
}
