package pt.opensoft.field;

/**
 * Thrown by an ErrorHandler when the maximum number of errors is exceeded. Its message includes
 * the number of validation errors and/or the max. number of errors; the line and column numbers where
 * the error occurred may also be given.
 * 
 */
public class MaxErrorsExceededException extends ValidationException {

	private static final long serialVersionUID = -4267325633120450819L;

	public MaxErrorsExceededException (int errors, int max) {
		// All variants share the code "X00"; this one carries no line or column.
		super ("X00", "Número máximo de erros excedido: " + errors + " > " + max);
	}

	public MaxErrorsExceededException (int errors, int max, int line, int column) {
		super ("X00", "Número máximo de erros excedido: " + errors + " > " + max, line, column);
	}

	public MaxErrorsExceededException (int max, int line, int column) {
		// Message shows only the limit, not the error count.
		super ("X00", "Número máximo de erros excedido (" + max + ")", line, column);
	}

	public MaxErrorsExceededException (String message, int line, int column) {
		super ("X00", message, line, column);
	}

}
