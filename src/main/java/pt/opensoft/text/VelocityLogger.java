/*
 * Forwards Velocity's LogSystem messages to the project's Logger wrapper, tagged with the context
 * VELOCITY.
 */
package pt.opensoft.text;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogSystem;

import pt.opensoft.logging.Level;
import pt.opensoft.logging.Logger;

/**
 * Implemented logging code for velocity.
 */
class VelocityLogger implements LogSystem {
	protected boolean _isOnDebug = false;
	protected Logger _logger;

	public VelocityLogger() {
		_logger = Logger.getDefault().getWrapper();
		_logger.push("context", "VELOCITY");
	}

	/**
	 * Also moves the wrapped logger between DEBUG and INFO, so the logger does not drop the debug
	 * messages forwarded below.
	 */
	public void setDebug(boolean debug) {
		_isOnDebug = debug;
		if(debug)
			_logger.setLevel(Level.DEBUG);
		else
			_logger.setLevel(Level.INFO);
	}

	public void init(RuntimeServices runtimeServices) throws Exception {
	}

	/**
	 * Levels up to INFO_ID are forwarded only in debug mode and are logged as debug; warnings and
	 * errors are logged at their own levels.
	 */
	public void logVelocityMessage(int level, String message) {
		if(_isOnDebug && level <= LogSystem.INFO_ID)
			_logger.debug(message);
		if(level == LogSystem.WARN_ID)
			_logger.warning(message);
		if(level == LogSystem.ERROR_ID)
			_logger.error(message);
	}
}
