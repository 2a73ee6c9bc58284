package pt.opensoft.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ClassCache {

	// **************************************** //
	//                 membros                  //
	// **************************************** //

	private static final Map clazzes 		= Collections.synchronizedMap(new HashMap());
	private static final Map clazzesNotFound= Collections.synchronizedMap(new HashMap());

	// **************************************** //
	//             metodos static               //
	// **************************************** //

	public static Class getClass(final ClassLoader classLoader, final String className) throws ClassNotFoundException {
		// Se é a primeira vez que é pedida a classe vai ser lida do disco (tem de ser!!) e
		// vai ser colocada em cache.  Vamos aproveitar aqui para fazer a mesma coisa relativamente a classes
		// não encontradas. Desta maneira poupamos a retirar do disco a classe que já vimos não existe

		final String key = classLoader.hashCode()+"-"+className;
		Object clazz = null;
		// Failures are cached as well, so a class that becomes available later is still reported
		// missing for the same loader and name.
		if ((clazz = clazzesNotFound.get(key))!=null) //vimos que não existe pois esta no mapa de não encontrados
			throw new ClassNotFoundException(className);
		// The key joins the loader's hash code with the name, so the same name loaded through
		// different loaders gets separate entries.
		clazz = clazzes.get(key);

		// Se classe não existe em cache vai tentar ir ao disco procura-la
		if(clazz == null) {
			try {
				clazz = Class.forName(className, true, classLoader); // carrega classe, preenchendo campos static
			}
			catch(ClassNotFoundException e) {
				// Only presence matters here, so the key is stored as its own value.
				clazzesNotFound.put(key,key);  //colocar no mapa de não encontrados
				throw e;
			}
			clazzes.put(key, clazz);
		}

		return (Class)clazz;
	}
}
