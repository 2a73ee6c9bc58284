/*
 * Checks the Name and Address helpers. It covers capitalising and splitting personal names,
 * telling the sex from the first name, and shortening names and addresses to a length limit step
 * by step.
 */
package pt.opensoft.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import pt.opensoft.StandardOutput;

/**
 * Names and addresses.
 */
class NameAddressTest {

    @Test
    void namesAreNormalizedAndSplit() throws Exception {
        // Particles such as de stay lower case, and each part around an apostrophe or hyphen is
        // capitalised. The Roman numeral is upper-cased and the outer spaces are trimmed.
        assertEquals("Maria de Fátima D'Almeida-Costa XIV Junior", Name.normalize(" maria de fátima d'almeida-costa xiv junior "));
        assertEquals("Ana", Name.first("Ana Maria Silva Costa"));
        assertEquals("Costa", Name.last("Ana Maria Silva Costa"));
        // family gives the last two names and skips a particle such as dos, while last on a single
        // name gives the empty string.
        assertEquals("Silva Costa", Name.family("Ana Maria Silva Costa"));
        assertEquals("", Name.last("Ana"));
        String out = StandardOutput.of(() -> Name.main(new String[] {"JOSÉ", "DOS", "SANTOS", "SILVA"}));
        assertTrue(out.contains("Name       : José dos Santos Silva") && out.contains("Apelido    : Santos Silva"), out);
    }

    @Test
    void sexComesFromTheFirstName() {
        assertEquals(Name.FEMININO, Name.sexo("Assunção Silva"));
        assertEquals(Name.FEMININO, Name.sexo("Ana Silva"));
        assertEquals(Name.MASCULINO, Name.sexo("João Silva"));
        assertEquals(Name.DESCONHECIDO, Name.sexo(""));
        // A leading space does not change the result, and an empty name gives DESCONHECIDO.
        assertEquals(Name.FEMININO, Name.sexo(" Ana Silva"));
    }

    @Test
    void namesAreCompressedStepByStep() {
        String name = "Joaquim Antonio Pereira da Silva";
        // The name is 32 characters. At 40 it is untouched. At 20 the middle names shrink to
        // initials (exactly 20), and at 16 they are dropped. At 8 the first name becomes an
        // initial and the particle goes (7 characters). At 5 only the last name is left, and at 3
        // even that is cut.
        assertEquals(name, Name.compress(name, 40));
        assertEquals("Joaquim A P da Silva", Name.compress(name, 20));
        assertEquals("Joaquim da Silva", Name.compress(name, 16));
        assertEquals("J Silva", Name.compress(name, 8));
        assertEquals("Silva", Name.compress(name, 5));
        assertEquals("Sil", Name.compress(name, 3));
    }

    @Test
    void addressesAreShortened() {
        // Words shrink to initials while the number stays, giving 10 characters within 12. At 4
        // only the first initial and the number fit, and an address with no number keeps its last
        // word.
        assertEquals("RUA A J 12", Address.compressNonNumeric("RUA ANTONIO JOSE 12", 12));
        // compress also replaces known words with abbreviations (AVENIDA to AV, LOTE to L,
        // ESQUERDO to ESQ) and drops particles such as DA and DO.
        assertEquals("AV REPUBLICA 25", Address.compress("AVENIDA DA REPUBLICA 25", 20));
        assertEquals("URB QT LAGO L 12 ESQ", Address.compress("URBANIZACAO QUINTA DO LAGO LOTE 12 ESQUERDO", 20));
        assertEquals("R 12", Address.compressNonNumeric("RUA ANTONIO JOSE 12", 4));
        assertEquals("JOSE", Address.compressNonNumeric("RUA JOSE", 4));
    }
}
