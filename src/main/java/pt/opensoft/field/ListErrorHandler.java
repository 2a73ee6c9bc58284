package pt.opensoft.field;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Error handler list based implementation
 */
public class ListErrorHandler implements ErrorHandler, Comparator {

	protected Vector errors = new Vector();
	/**
	 * A limit of -1 turns the check off; a limit of 0 makes even the first error throw.
	 */
	protected int maxErrors = 100;

	public ListErrorHandler() {}

	protected void addError(Object obj) {
		ValidationException error = (ValidationException) obj;

		this.errors.add(error);
		// The list is re-sorted on every add so errors stay in line then column order.
		Collections.sort(this.errors, this);

		// The count includes the error just appended, so with a limit of 100 the exception fires
		// on the 101st error, and is itself stored after it.
		if (this.maxErrors > -1 && this.errors.size() > this.maxErrors) {
			MaxErrorsExceededException e = new MaxErrorsExceededException(this.errors.size(), this.maxErrors,
				error.getLine(), error.getColumn());
			this.errors.add(e);
			throw e;
		}
	}

	public int compare(Object obj1, Object obj2) {
		ValidationException err1 = (ValidationException) obj1;
		ValidationException err2 = (ValidationException) obj2;
		if (err1.getLine() != err2.getLine()) {
			// Subtraction could overflow for extreme line or column values; ordinary positions are
			// small enough.
			return err1.getLine() - err2.getLine();
		}
		return err1.getColumn() - err2.getColumn();
	}

	public void clear() {
		this.errors.clear();
	}

	public Object getError(int i) {
		return (this.errors.get(i));
	}

	public java.util.Vector getErrors() {
		return (this.errors);
	}

	public int getMaxErrrors() {
		return (this.maxErrors);
	}

	public void setMaxErrors(int max) {
		// Rejects values below -1, since -1 is the only value that disables the limit.
		if (max < -1) {
			throw new IllegalArgumentException("max cannot be less than -1");
		}
		this.maxErrors = max;
	}

	public void error(Object error) {
		addError(error);
	}

}
