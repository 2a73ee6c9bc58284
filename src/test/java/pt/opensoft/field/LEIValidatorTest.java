/*
 * Checks LEIValidator.validate on 20-character codes. It accepts lowercase letters and refuses a
 * changed check digit, a 19-character code, a letter among the check digits, a hyphen, and null.
 */
package pt.opensoft.field;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * LEI codes.
 */
class LEIValidatorTest {

    @Test
    void validCodesInEitherCasePass() {
        assertTrue(LEIValidator.validate("5493001KJTIIGC8Y1R12"));
        assertTrue(LEIValidator.validate("529900t8bm49aursdo55"));
    }

    @Test
    void wrongCheckDigitsLengthOrCharactersFail() {
        assertFalse(LEIValidator.validate("5493001KJTIIGC8Y1R13"));
        assertFalse(LEIValidator.validate("5493001KJTIIGC8Y1R1"));
        assertFalse(LEIValidator.validate("5493001KJTIIGC8Y1RA2"));
        assertFalse(LEIValidator.validate("5493001KJTIIGC8Y-R12"));
        assertFalse(LEIValidator.validate(null));
    }
}
