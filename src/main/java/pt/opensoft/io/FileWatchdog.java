package pt.opensoft.io;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import pt.opensoft.logging.Logger;
import pt.opensoft.util.ClassUtil;

/**
 * A very basic class for watching files periodically and performing some operation when it changes.<br/>
 */
public abstract class FileWatchdog extends Thread {

	// Delay constant
	public static final long DEFAULT_DELAY = 60000;

	// Delay attribute
	protected long _delay = DEFAULT_DELAY;

	// File to watch
	protected File _file;

	// File comparator
	protected Comparator _comparator = null;

	// Last verified modified
	long _lastModif = 0;

	boolean _warnedAlready = false;
	// Stop watching
	boolean _stopped = false;

	/**
	 * The default constructor will instantiate the <code>FileWatchdog</code> instance, and then enable subclass to set a custom delay.<br/>
	 *
	 * @param file
	 *            file to watch
	 */
	protected FileWatchdog(File file) {
		this(file, false);
	}

	/**
	 * The default constructor will instantiate the <code>FileWatchdog</code> instance, and then enable subclass to set a custom delay.<br/>
	 *
	 * @param file
	 *            file to watch
	 * @param comparator
	 *            file comparator to follow
	 */
	protected FileWatchdog(File file, Comparator comparator) {
		this(file);
		_comparator = comparator;
	}

	/**
	 * The constructor take the file name as a parameter and the abstract method.<br/>
	 *
	 * @param file file name to watch
	 * @param checkAndConfigureRightNow true if file should be read upon construction
	 */
	protected FileWatchdog(File file, boolean checkAndConfigureRightNow) {
		_file = file;
		setDaemon(true);

		if (checkAndConfigureRightNow)
			checkAndConfigure();
	}

	/**
	 * The constructor take the file name as a parameter and the abstract method.<br/>
	 *
	 * @param file file name to watch
	 * @param comparator file comparator to follow
	 * @param checkAndConfigureRightNow true if file should be read upon construction
	 */
	protected FileWatchdog(File file, Comparator comparator, boolean checkAndConfigureRightNow) {
		this(file, false);
		_comparator = comparator;
		if (checkAndConfigureRightNow)
			checkAndConfigure();
	}

	/**
	 * Set the watch delay.<br/>
	 * @param delay The new delay
	 */
	public void setDelay(long delay) {
		_delay = delay;
	}

	/**
	 * This method will be called by FileWatchdog when the file has changed.<br/>
	 *
	 * @param file file that has changed
	 */
	protected abstract void doOnChange(File file);

	/**
	 * Check and run doOnChange method if file was changed.<br/>
	 */
	protected void checkAndConfigure() {
		if (_file.exists()) {
			if (!_file.isDirectory()) {
				_lastModif = check(_file);
			} else {
				// In a directory each file is checked against the previous maximum, so doOnChange
				// runs for every file newer than the last pass, in comparator order.
				File[] files = _file.listFiles();
				if (_comparator != null) {
					Arrays.sort(files, _comparator);
				}
				long thisLastModif;
				long maxLastModif = _lastModif;
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.isFile()) {
						thisLastModif = check(file);
						if (thisLastModif > maxLastModif){
							maxLastModif = thisLastModif;
						}
					}
				}
				_lastModif = maxLastModif;
			}
		} else {
			// A missing file is logged once until a change is seen again.
			if (!_warnedAlready) {
			    Logger.getDefault().debug("[" + _file.getPath() + "] does not exist.");
				_warnedAlready = true;
			}
		}
	}
	private long check(File file){
		long lastModified = file.lastModified();
		// doOnChange runs only for a strictly newer timestamp; a file replaced with the same or an
		// older time is not reported.
		if (lastModified > _lastModif) {
			doOnChange(file);
			_warnedAlready = false;
		}
		return lastModified;
	}

	/**
	 * The run method for the thread. Will check the file once for every delay.<br/>
	 */
	@Override
	public void run() {
		while (!_stopped) {
			try {
				// The first check happens only after one full delay, unless the constructor was
				// asked to check right away.
				sleep(_delay);
			} catch (InterruptedException e) {
                Logger.getDefault().error(ClassUtil.getClassName(getClass()) + " throwing InterruptedException", e);
			}
			checkAndConfigure();
		}
	}

	/**
	 * Stop the watching process.<br/>
	 */
	@Override
	public void interrupt() {
		// The flag is set before interrupting, so the loop exits after the current pass instead of
		// sleeping again.
		_stopped = true;
		super.interrupt();
	}

	public static Comparator COMPARADOR_LAST_MODIFIED_TIME = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			if ((o1 instanceof File) || (o2 instanceof File)) {
				// Files with equal times compare as equal and keep their listing order.
				return Long.compare(((File)o1).lastModified(), ((File)o2).lastModified());
			}
			throw new IllegalArgumentException("Object is not of type File!");
		}
	};

	public static Comparator COMPARADOR_NOME_FICHEIRO = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			if ((o1 instanceof File) || (o2 instanceof File)) {
				return ((File)o1).compareTo((File)o2);
			}
			throw new IllegalArgumentException("Object is not of type File!");
		}
	};

}
