package pt.opensoft.util;

import java.util.Hashtable;
import java.util.List;

/**
 * Utility class to process names. Provides methods to normalize names.
 */
public class Name {

    /** List of feminimum names. */
    protected static final Hashtable femininos = loadFemininos();

    /**
     * Initializes a set with the list of known feminimum names.
     * 
     * @return a Set with feminimum names.
     */
    protected static Hashtable loadFemininos() {
        // Keys are lowercase names passed through StringUtil.normalize, which is the form sexo
        // looks them up in.
        final Hashtable fem = new Hashtable();
        fem.put("adelaide", "adelaide");

        fem.put("alice", "alice");
        fem.put("assuncao", "assuncao");
        fem.put("beatriz", "beatriz");
        fem.put("carmen", "carmen");
        fem.put("conceicao", "conceicao");
        fem.put("dulce", "dulce");
        fem.put("elizabete", "elizabete");
        fem.put("eunice", "eunice");
        fem.put("florisel", "florisel");
        fem.put("gertrudes", "gertrudes");
        fem.put("gestrudes", "gestrudes");
        fem.put("graciete", "graciete");
        fem.put("ines", "ines");
        fem.put("irene", "irene");
        fem.put("isabel", "isabel");
        fem.put("ivone", "ivone");
        fem.put("leonor", "leonor");
        fem.put("lurdes", "lurdes");
        fem.put("lourdes", "lourdes");
        fem.put("matilde", "matilde");
        fem.put("raquel", "raquel");
        fem.put("rosario", "rosario");
        fem.put("rute", "rute");
        fem.put("salete", "salete");
        fem.put("salome", "salome");
        fem.put("sarah", "sarah");
        fem.put("simone", "simone");
        fem.put("susan", "susan");
        fem.put("violante", "violante");
        fem.put("valdete", "valdete");

        // TODO: completar o restante dos nomes femininos (coloca-los alfabeticos...
        return fem;
    }

    /**
     * Desconhecido.
     */
    public static final char DESCONHECIDO = 'D';
    /**
     * Feminino.
     */
    public static final char FEMININO = 'F';
    /**
     * Masculino.
     */
    public static final char MASCULINO = 'M';

    /**
     * Returns if the sex of the specified name is unknown (null or empty name).
     * 
     * @param nome the name to check.
     * @return true if unknown otherwise false.
     */
    public static boolean isDesconhecido(final String nome) {
        return (Name.sexo(nome) == DESCONHECIDO);
    }

    /**
     * Returns if the specified name corresponds to a feminimum name.
     * 
     * @param nome the name to search in the list of known feminimum names.
     * @return true if is feminimum otherwise false.
     */
    public static boolean isFeminino(final String nome) {
        return (Name.sexo(nome) == FEMININO);
    }

    /**
     * Returns if the specified name corresponds to a masculine name.
     * 
     * @param nome the name to search in the list of known feminimum names.
     * @return true if masculine otherwise false.
     */
    public static boolean isMasculino(final String nome) {
        return (Name.sexo(nome) == MASCULINO);
    }

    /**
     * Returns the sex for the name to identify if masculine, feminimum or unknown.
     * 
     * @param nome the name to search in the list of known feminimum names.
     * @return DESCONHECIDO, FEMININO or MASCULINO
     */
    public static char sexo(final String nome) {
        if (nome == null) {
            return DESCONHECIDO;
        }

        // Leading and trailing spaces are skipped.
        final String trimmed = nome.trim();
        if (trimmed.length() == 0) {
            return DESCONHECIDO;
        }

        final int pos = trimmed.indexOf(' ');
        // Only the text before the first space is classified, e.g. "Ana Maria Silva" is decided by
        // "ana".
        String first = (pos == -1 ? trimmed.toLowerCase() : trimmed.substring(0, pos).toLowerCase());
        first = StringUtil.normalize(first);

        if (femininos.containsKey(first)) {
            return FEMININO;
        }

        // Names not in the table are female if they end in 'a', otherwise male.
        final char last = first.charAt(first.length() - 1);
        if (last == 'a')
            return FEMININO;

        return MASCULINO;
    }

    /**
     * Transforms all words of the name to capitalized.
     * 
     * @param str the string to capitalize.
     * @return the result of the capitalize method.
     */
    public static String capitalize(final String str) {
        if (str == null) {
            return null;
        }
        if (str.length() == 0) {
            return str;
        }

        final StringBuffer buffer = new StringBuffer();
        // Capitalizes after a space, '.', '-' or apostrophe and lowercases everything else, e.g.
        // "JOSE D'ARC-SILVA" becomes "Jose D'Arc-Silva".
        buffer.append(Character.toUpperCase(str.charAt(0)));
        for (int i = 1; i < str.length(); i++) {
            final char ch = str.charAt(i);
            final char last = str.charAt(i - 1);
            if (last == ' ') {
                buffer.append(Character.toUpperCase(ch));
            } else if (last == '.') {
                buffer.append(Character.toUpperCase(ch));
            } else if (last == '-') {
                buffer.append(Character.toUpperCase(ch));
            } else if (last == '\'') {
                buffer.append(Character.toUpperCase(ch));
            } else {
                buffer.append(Character.toLowerCase(ch));
            }
        }

        return buffer.toString();
    }

    /**
     * Normalizes a name.
     * <p>
     * Trims and capitalizes the name, lowercasing articles and uppercasing roman numerals.
     * 
     * @param nome the name to be normalized.
     * @return the result of the normalization procedure.
     */
    public static String normalize(String nome) {
        nome = StringUtil.trim(nome);
        nome = Name.capitalize(nome);

        // Each match needs spaces on both sides, so the first and last words are never lowercased
        // or uppercased here. Also, two such words in a row sharing one space, e.g. " De Da ",
        // lose the second replacement.
        nome = StringUtil.replace(nome, " A ", " a ");
        nome = StringUtil.replace(nome, " As ", " as ");
        nome = StringUtil.replace(nome, " O ", " o ");
        nome = StringUtil.replace(nome, " Os ", " os ");
        nome = StringUtil.replace(nome, " E ", " e ");

        nome = StringUtil.replace(nome, " Y ", " y ");

        nome = StringUtil.replace(nome, " De ", " de ");
        nome = StringUtil.replace(nome, " Do ", " do ");
        nome = StringUtil.replace(nome, " Dos ", " dos ");
        nome = StringUtil.replace(nome, " Da ", " da ");
        nome = StringUtil.replace(nome, " Das ", " das ");

        nome = StringUtil.replace(nome, " Ii ", " II ");
        nome = StringUtil.replace(nome, " Iii ", " III ");
        nome = StringUtil.replace(nome, " Iv ", " IV ");

        nome = StringUtil.replace(nome, " Vi ", " VI ");
        nome = StringUtil.replace(nome, " Vii ", " VII ");
        nome = StringUtil.replace(nome, " Viii ", " VIII ");

        nome = StringUtil.replace(nome, " Ix ", " IX ");

        nome = StringUtil.replace(nome, " Xi ", " XI ");
        nome = StringUtil.replace(nome, " Xii ", " XII ");
        nome = StringUtil.replace(nome, " Xiii ", " XIII ");
        nome = StringUtil.replace(nome, " Xiv ", " XIV ");

        nome = StringUtil.replace(nome, " Xvi ", " XVI ");
        nome = StringUtil.replace(nome, " Xvii ", " XVII ");
        nome = StringUtil.replace(nome, " Xviii ", " XVIII ");

        // Runs after capitalize, which turns every roman numeral into the "Xii" form that these
        // replacements look for.
        nome = StringUtil.replace(nome, " Xix ", " XIX ");

        nome = StringUtil.replace(nome, " Xxi ", " XXI ");
        nome = StringUtil.replace(nome, " Xxii ", " XXII ");
        nome = StringUtil.replace(nome, " Xxiii ", " XXIII ");

        return nome;
    }

    /**
     * Returns the first name of a name. I. e., returns the word before the first space.
     * 
     * @param name
     * @return first name
     */
    public static String first(final String name) {
        if (name == null)
            return null;

        if (name.trim().equals(""))
            return "";

        // Searches the trimmed name, so leading spaces are skipped.
        final String trimmed = name.trim();
        final int index = trimmed.indexOf(" ");
        if (index == -1)
            return trimmed;

        final String first = trimmed.substring(0, index);
        return first.trim();
    }

    /**
     * Returns the family name of a name. I. e., returns the last two words of a name.
     * 
     * @param name name to get the family name
     * @return family
     */
    public static String family(final String name) {
        if (name == null)
            return null;

        if (name.trim().equals(""))
            return "";

        int index = name.lastIndexOf(" ");
        if (index == -1)
            return "";

        String family = name.substring(index + 1);

        // Searches backwards from just before the last space, e.g. "Ana Maria Silva Costa" gives
        // "Silva Costa".
        index = name.lastIndexOf(" ", index - 1);
        if (index == -1)
            return family.trim();

        family = name.substring(index + 1);
        return family.trim();
    }

    /**
     * Returns the last name of a name. I. e., returns the last word of a name.
     * 
     * @param name name to get the last name
     * @return last
     */
    public static String last(final String name) {
        if (name == null)
            return null;

        if (name.trim().equals(""))
            return "";

        final int index = name.lastIndexOf(" ");
        // A single-word name returns "" rather than the word itself.
        if (index == -1)
            return "";

        final String last = name.substring(index + 1);
        return last.trim();
    }

    private static final int ARTICLE_MAX_SIZE = 3;

    public static String compress(final String name, final int maxLength) {
        if (maxLength <= 0) {
            throw new IllegalArgumentException("maxLength should be > 0, was: " + maxLength);
        }

        // A null name throws NullPointerException here.
        if (name.length() <= maxLength) {
            return name;
        }

        final String separator = " ";
        if (name.indexOf(separator) == -1) {
            return name.substring(0, maxLength);
        }

        final List subnames = ListUtil.toList(name, separator);

        // Abbreviate middle names longer than an article
        int size = subnames.size();
        // Shortens middle words one at a time, keeping those of up to 3 chars such as "de", and
        // stops as soon as the name fits.
        for (int i = 1; (i < size - 1) && (StringUtil.length(subnames, separator) > maxLength); i++) {
            final String subname = (String) subnames.get(i);
            if (subname.length() > ARTICLE_MAX_SIZE) {
                subnames.set(i, subname.substring(0, 1));
            }
        }

        if (StringUtil.length(subnames, separator) <= maxLength) {
            return ListUtil.toString(subnames, separator);
        }

        // Drop middle names
        // Always removes index 1, so middle words go front to back until only the first and last
        // are left or the name fits.
        while ((subnames.size() > 2) && (StringUtil.length(subnames, separator) > maxLength)) {
            subnames.remove(1);
        }

        if (StringUtil.length(subnames, separator) <= maxLength) {
            return ListUtil.toString(subnames, separator);
        }

        final String firstName = (String) subnames.get(0);
        // Next step: reduce the first name to its initial, e.g. "Joaquim Silva" becomes "J Silva".
        subnames.set(0, firstName.substring(0, 1));

        if (StringUtil.length(subnames, separator) <= maxLength) {
            return ListUtil.toString(subnames, separator);
        }

        // Last resort: only the last word is kept, cut to maxLength.
        subnames.remove(0);

        final String lastName = (String) subnames.get(0);
        if (lastName.length() <= maxLength) {
            return lastName;
        }
        return lastName.substring(0, Math.min(maxLength, lastName.length()));
    }

    /** tests */
    public static void main(final String[] args) throws Exception {
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < args.length; i++) {
            if (i != 0) {
                buffer.append(' ');
            }

            buffer.append(args[i]);
        }

        final String nome = Name.normalize(buffer.toString());

        System.out.println("Name       : " + nome);
        System.out.println("Primeiro   : " + Name.first(nome));
        System.out.println("Ultimo     : " + Name.last(nome));
        System.out.println("Apelido    : " + Name.family(nome));
    }
}
