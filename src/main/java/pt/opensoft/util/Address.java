package pt.opensoft.util;

import java.util.List;

public class Address {

	// **************************************** //
	//               constantes                 //
	// **************************************** //

	private static final int ARTICLE_MAX_SIZE = 3;


	// **************************************** //
	//                   API                    //
	// **************************************** //

	/**
	 * Nunca é eliminado o último sub-nome.
	 * Se não conseguir comprimir suficientemente o nome, devolve ate maxLength
	 * caracteres do último sub-nome.
	 * <p>
	 * Compressao do nome do endereço em varios passos:
	 * <p>
	 * 1. Enquanto a seguir comprimir o nome
	 * <ul>
	 * <li>Substitui os sub-nomes que não sejam números com mais de 3 letras pela 
	 * 	   respectiva letra inicial
	 * </ul>
	 * 2. Enquanto a seguir comprimir o nome
	 * <ul>
	 * <li>Remove os sub-nome que não seja nem o primeiro, nem o último.
	 * </ul>
	 * 3. Substitui o 1º sub-nome pela respectiva letra inicial<br>
	 * 4. Devolve o último sub-nome, truncado a maxLength.<br>
	 * </p>
	 *
	 * @param name nome a comprimir
	 * @param maxLength tamanho máximo para o nome
	 * @return Nome compactado
	 */

	public static String compressNonNumeric(final String name, final int maxLength) {
		// maxLength must be positive; zero or less is rejected before the name is looked at.
		if(maxLength <= 0)
			throw new IllegalArgumentException("maxLength should be > 0, was: " + maxLength);

		// name must not be null. A name that already fits is returned unchanged.
		if(name.length() <= maxLength)
			return name;

		final String separator = " ";

		// Não contém um separador então simplesmente trunca
		if(name.indexOf(separator) == -1)
			return name.substring(0, maxLength);

		// The list is changed in place by set and remove below, so ListUtil.toList has to return a
		// mutable list.
		final List subnames = ListUtil.toList(name, separator);
		final int size = subnames.size();

		// Se for numérico nunca comprime
		
		// Substitui sub-nomes por siglas
		for(int i=1; (i < (size-1)) && (StringUtil.length(subnames, separator) > maxLength); i++) {
			final String subname = (String)subnames.get(i);
			// Only middle sub-names are shortened. The first and last are kept, and words of three
			// letters or fewer or numeric words stay whole. With maxLength 12, for example, "RUA
			// ANTONIO JOSE 12" becomes "RUA A JOSE 12" and then "RUA A J 12", stopping as soon as
			// it fits.
			if((subname.length() > ARTICLE_MAX_SIZE) && !StringUtil.isNumeric(subname))
				subnames.set(i, subname.substring(0,1));
		}

		// Comprimido
		if(StringUtil.length(subnames,separator) <= maxLength)
			return ListUtil.toString(subnames, separator);

		// Remove sub-nomes, se possível
		while((subnames.size() > 2) && (StringUtil.length(subnames,separator) > maxLength))
			subnames.remove(1);

		// Comprimido
		if(StringUtil.length(subnames,separator) <= maxLength)
			return ListUtil.toString(subnames, separator);

		// Reduz o primeiro sub-nome a uma letra
		final String	firstName	= (String)subnames.get(0);
		subnames.set(0, firstName.substring(0,1));

		// Comprimido
		if(StringUtil.length(subnames,separator) <= maxLength)
			return ListUtil.toString(subnames, separator);

		// E aqui finalmente truncamos o último sub-nome
		subnames.remove(0);
		// Removal stopped at two entries, so after dropping the first only the last sub-name is
		// left.
		final String lastName = (String)subnames.get(0);
		if(lastName.length() <= maxLength)
			return lastName;
		else
			return lastName.substring(0, Math.min(maxLength, lastName.length()));
	}

	/**
	 * Ao contrário da função compressNonNumeric neste caso o nome vai ser sempre comprimido
	 * através da utilização de algumas regras de substituição.
	 */
	public static String compress(final String name, final int maxLength) {
		if(maxLength <= 0)
			throw new IllegalArgumentException("maxLength should be > 0, was: " + maxLength);

		// A name that already fits is returned without applying any replacement rule.
		if(name.length() <= maxLength)
			return name;

		String compressedName = name;

		// Regras de substituição

		compressedName = StringUtil.replace(compressedName,	"APARTAMENTO"	, "APT"	);
		compressedName = StringUtil.replace(compressedName,	"AVENIDA"		, "AV"	);
		compressedName = StringUtil.replace(compressedName,	"BAIRRO"		, "B"	);
		compressedName = StringUtil.replace(compressedName,	"BLOCO"			, "BL"	);
		compressedName = StringUtil.replace(compressedName,	"CONDOMINIO"	, "COND");
		compressedName = StringUtil.replace(compressedName,	"CONJUNTO"		, "CONJ");
		// The article rules need a space on each side, so an article at the very start or end of
		// the name is kept.
		compressedName = StringUtil.replace(compressedName,	" DA "			, " "	);
		compressedName = StringUtil.replace(compressedName,	" DAS "			, " "	);
		compressedName = StringUtil.replace(compressedName,	" DE "			, " "	);
		compressedName = StringUtil.replace(compressedName,	"DIREITO"		, "DIR"	);
		compressedName = StringUtil.replace(compressedName,	" DO "			, " "	);
		compressedName = StringUtil.replace(compressedName,	" DOS "			, " "	);
		compressedName = StringUtil.replace(compressedName,	"EDIFICIO"		, "ED"	);
		compressedName = StringUtil.replace(compressedName,	"ESQUERDO"		, "ESQ"	);
		compressedName = StringUtil.replace(compressedName,	"ESTRADA"		, "ESTR");
		compressedName = StringUtil.replace(compressedName,	"FRENTE"		, "FRT"	);
		compressedName = StringUtil.replace(compressedName,	"HABITACIONAL"	, "HAB"	);
		compressedName = StringUtil.replace(compressedName,	"LOTE"			, "L"	);
		compressedName = StringUtil.replace(compressedName,	"PRACETA"		, "PCT" );
		compressedName = StringUtil.replace(compressedName,	"NUMERO"		, "N"	);
		compressedName = StringUtil.replace(compressedName,	"QUINTA"		, "QT"	);
		compressedName = StringUtil.replace(compressedName,	"RUA"			, "R"	);
		compressedName = StringUtil.replace(compressedName,	"TRAVESSA"		, "TRV"	);
		compressedName = StringUtil.replace(compressedName,	"URBANIZACAO"	, "URB"	);
		compressedName = StringUtil.replace(compressedName,	"VIVENDA"		, "VV"	);

		// If the replacements alone are not enough, the already shortened text is also compressed
		// by position.
		if(compressedName.length() > maxLength)
			return compressNonNumeric(compressedName, maxLength);

		return compressedName;

	}
}
