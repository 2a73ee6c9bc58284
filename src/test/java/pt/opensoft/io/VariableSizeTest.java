/*
 * Checks the fixed-width record writer and reader as a pair. One test writes a 40-character
 * register of text, numeric and date fields, then reads each field back at the same widths. The
 * other checks that fields are cut, that numbers are zero-padded, that a full register refuses
 * more, and the empty-date and decimal helpers.
 */
package pt.opensoft.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import pt.opensoft.util.DateTime;

/**
 * Fixed-width records written, then read back.
 */
class VariableSizeTest {

    @Test
    void recordWrittenIsReadBack() throws Exception {
        StringWriter text = new StringWriter();
        // The second argument is the register width. The first register's fields add up to
        // 8+5+3+8+8 = 32 characters, yet the expected line is 40 long, so writeln pads a short
        // register with spaces.
        VariableSizeWriter writer = new VariableSizeWriter(text, 40);
        writer.writeString("Lisboa", 8);
        writer.writeNumeric(42, 5);
        writer.writeNumeric(7L, 3);
        writer.writeDate(new DateTime("31/01/2024", "dd/MM/yyyy"), "yyyyMMdd");
        // A null date is written as zeros in the width of its pattern, and the reader later turns
        // those zeros back into null.
        writer.writeDate(null, "yyyyMMdd");
        writer.writeln();
        writer.writeString("Porto", 4);
        writer.writeln();
        String[] lines = text.toString().split(System.lineSeparator());
        assertEquals("Lisboa  000420072024013100000000        ", lines[0]);
        // The second register holds only the 4 characters kept from a 5-character value, yet it is
        // still padded to the full 40.
        assertEquals(40, lines[1].length());

        VariableSizeReader reader = new VariableSizeReader(text.toString());
        assertEquals("Lisboa  ", reader.readString(8));
        assertEquals(42, reader.readInt(5));
        assertEquals(7, reader.readShort(3));
        assertEquals("2024-01-31 00:00:00", reader.readDate("yyyyMMdd").toString());
        assertNull(reader.readDate("yyyyMMdd"));
        // The reader has no notion of registers, so the 8 padding spaces and the line separator
        // are read as plain text before the next register starts.
        assertEquals("        " + System.lineSeparator(), reader.readString(8 + System.lineSeparator().length()));
        assertEquals("Port", reader.readString(4));
        // Asking for more than is left fails with IOException rather than returning a short
        // string.
        assertThrows(IOException.class, () -> reader.readString(100));
    }

    @Test
    void fieldsAreCutPaddedAndKeptInsideTheRegister() throws Exception {
        StringWriter text = new StringWriter();
        VariableSizeWriter writer = new VariableSizeWriter(text, 6);
        // With a register of 6, the numeric "12345" cut to 3 keeps its leading digits, "123", and
        // "abcdef" gives "abc". The register is then full, so even one more character is refused.
        writer.writeNumeric("12345", 3);
        writer.writeString("abcdef", 3);
        assertThrows(IOException.class, () -> writer.writeString("x", 1));
        // This register is ended by flush rather than writeln, and the expected text carries no
        // line separator.
        writer.flush();
        assertEquals("123abc", text.toString());
        assertEquals("00/00/0000", VariableSizeWriter.getEmptyDate("dd/MM/yyyy"));
        // Five digits with 2 of them decimals: 01250 is 1250 / 100 = 12.5.
        assertEquals(12.5f, new VariableSizeReader("01250").readFloat(5, 2));
        // a format longer than 16 characters
        assertEquals("2024-01-31 10:20:30", new VariableSizeReader("2024-01-31 10:20:30").readDate("yyyy-MM-dd HH:mm:ss").toString());
    }
}
