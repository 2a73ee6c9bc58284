/*
 * Base for named validators that collect errors through a pluggable ErrorHandler, a new
 * ListErrorHandler unless one is passed in. Subclasses implement validate, and every error method
 * forwards to the current handler, so replacing it with setErrorHandler hides errors reported to
 * the earlier one.
 */
package pt.opensoft.field;

import java.util.Vector;

import pt.opensoft.util.NamedObject;

public abstract class AbstractValidator
		extends NamedObject
		implements Validator, ErrorHandler {
	protected ErrorHandler handler;

	protected AbstractValidator(String name) {
		this(name, new ListErrorHandler());
	}

	protected AbstractValidator(String name, ErrorHandler handler) {
		super(name, true);
		setErrorHandler(handler);
	}

	@Override
	public void setErrorHandler(ErrorHandler handler) {
		// A null handler is stored as given, and the forwarding methods then throw
		// NullPointerException.
		this.handler = handler;
	}

	@Override
	public abstract Vector validate(Object paramObject);

	@Override
	public void clear() {
		handler.clear();
	}

	@Override
	public Object getError(int index) {
		return handler.getError(index);
	}

	@Override
	public Vector getErrors() {
		return handler.getErrors();
	}

	@Override
	public boolean hasErrors() {
		Vector errors = handler.getErrors();
		// A null error list counts as no errors.
		return (errors != null) && (!errors.isEmpty());
	}

	@Override
	public int getMaxErrrors() {
		return handler.getMaxErrrors();
	}

	public void getMaxErrors() {
		handler.getMaxErrrors();
	}

	@Override
	public void setMaxErrors(int max) {
		handler.setMaxErrors(max);
	}

	@Override
	public void error(Object error) {
		handler.error(error);
	}
}
