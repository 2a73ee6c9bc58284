package pt.opensoft.text;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.anakia.OutputWrapper;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.app.event.EventCartridge;

import pt.opensoft.io.FileUtil;
import pt.opensoft.msg.Session;
import pt.opensoft.util.VelocityUtil;

/**
 * <p>Description: Velocity Renderer to generate article Strings from VM templates</p>
 */
public class VelocityRenderer {
	/**
	 * One engine is shared by all renderers; the configuration setters must run before
	 * initVelocityEngine.
	 */
	private static VelocityEngine _engine;
	private static VelocityLogger _velocityLogger = new VelocityLogger();
	private static String _globalLibrary = "";
	private static int _parserPoolSize = -1;

	private static final VelocityUtil _util = new VelocityUtil();
	private static final OutputWrapper _ow = new OutputWrapper();

	private Template _templateFile;
	private String _templateString;
	protected VelocityContext _context;

	private static boolean _escapeRequestReferences = true;
	private static boolean developmentMode = false;
	private static String encoding = null;

	public VelocityRenderer(final String templateFileName) throws Exception {
		this(templateFileName, true);
	}

	public VelocityRenderer(final String input, final boolean isTemplateFile) throws Exception {
		if(_engine == null)
			throw new RuntimeException("Engine not initialized. Call initVelocityEngine first!");

		if(isTemplateFile) {
			String templateName = input;
			// A name not found as given is retried with the file loader path prefixed, unless that
			// path is ".".
			if(!_engine.templateExists(templateName)) {
				String loaderPath = (String)_engine.getProperty("file.resource.loader.path");
				if(loaderPath != null && !loaderPath.equals("."))
					templateName = loaderPath + "/" + templateName;
			}

			_templateFile = _engine.getTemplate(templateName);
		} else
			_templateString = input;
		// Each renderer starts with a fresh context that carries the util, xmlout and Q helpers.
		reset();
	}

	/**
	 * Null values are skipped, so putting null does not clear an existing key.
	 */
	public void addToContext(String key, Object obj) {
		if(obj != null)
			_context.put(key, obj);
	}

	public void removeFromContext(String key) {
		_context.remove(key);
	}

	public void saveToSession(Session session) {
		session.setValue("velocityContext", _context);
	}

	/**
	 * The stored context replaces the current one, helpers and escaping handler included.
	 */
	public void loadFromSession(Session session) {
		VelocityContext velocityContext = (VelocityContext)session.getValue("velocityContext");
		if(velocityContext != null)
			_context = velocityContext;
	}

	public void clearSession(Session session) {
		session.remove("velocityContext");
	}

	public String render() throws Exception {
		StringWriter sWriter = new StringWriter();
		renderToWriter(sWriter);
		return sWriter.getBuffer().toString();
	}

	/**
	 * Faz o render dum Merge entre Template e Modelo, escrevendo o resultado num writer especial.
	 *
	 * @param writer o Writer onde a saida vai ser colocada
	 */
	public void renderToWriter(Writer writer) throws Exception {
		// A file template takes precedence; with neither set, nothing is written.
		if(_templateFile != null) {
			_templateFile.merge(_context, writer);
		} else if(_templateString != null) {
			_engine.evaluate(_context, writer, "VELOCITY", _templateString);
		}
	}

	/**
	 * The escaping flag is read here, so a later change to it affects only contexts reset
	 * afterwards.
	 */
	public void reset() {
		_context = null;
		_context = createVelocityContext();
		_context.put("util", _util);
		_context.put("xmlout", _ow);
		_context.put("Q", "\"");
		if(_escapeRequestReferences) {
			EventCartridge ec = new EventCartridge();
			ec.addEventHandler(new EscapeReferencesHandler());
			ec.attachToContext(_context);
		}
	}

	protected VelocityContext createVelocityContext() {
		return new VelocityContext();
	}

	public static void setDebug(boolean debug) {
		if(_velocityLogger != null)
			_velocityLogger.setDebug(debug);
	}

	public static void setDevelopmentMode(boolean developmentMode) {
		if(_engine != null) {
			throw new RuntimeException("Engine has already been initialized. Call this method before initVelocityEngine()");
		}
		VelocityRenderer.developmentMode = developmentMode;
	}

	public static void setEncoding(String encoding) {
		if(_engine != null) {
			throw new RuntimeException("Engine has already been initialized. Call this method before initVelocityEngine()");
		}
		VelocityRenderer.encoding = encoding;
	}

	public static void setEscapeRequestReferences(boolean escapeRequestReferences) {
		_escapeRequestReferences = escapeRequestReferences;
	}

	public static void setGlobalLibrary(String aGlobalLibrary) {
		if(_engine != null)
			throw new RuntimeException("Este método deve ser invocado ANTES do initVelocityEngine!");
		_globalLibrary = aGlobalLibrary;
	}

	/**
	 * Passing true does not restore a logger that was removed earlier.
	 */
	public static void setHasLogger(boolean b) {
		if(!b) {
			_velocityLogger = null;
		}
	}

	/**
	 * This is read only at init, and -1 keeps the engine default.
	 */
	public static void setParserPoolSize(int size) {
		_parserPoolSize = size;
	}

	/**
	 * <p> Initializes the VelocityEngine. </p>
	 *
	 * @param projectPath      Project webapp path
	 */
	public static synchronized void initVelocityEngine(File projectPath, String resourceLoaders) throws Exception {
		if(_engine != null)
			throw new RuntimeException("Engine has already been initialized!");

		// The caching subclass makes repeated existence checks in the constructor cheap.
		_engine = new CachingVelocityEngine();
		_engine.setProperty("resource.loader", resourceLoaders);

		_engine.setProperty("file.resource.loader.class", "org.apache.velocity.runtime.resource.loader.FileResourceLoader");
		if(projectPath != null) {
			String path = FileUtil.getNormalizedPath(projectPath.getPath());
			_engine.setProperty("file.resource.loader.path", path);
		}

		_engine.setProperty("classpath.resource.loader.class",
							"org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		_engine.setProperty("war.resource.loader.class", "pt.opensoft.text.WarVelocityResourceLoader");


		// for development (or, possibly, edition) it should reload the resource rather than using a cached one
		if(developmentMode) {
			_engine.setProperty("file.resource.loader.cache", "false");
		} else {
			_engine.setProperty("file.resource.loader.cache", "true");
			// An interval of 0 turns off modification checks, so templates are cached until
			// restart.
			_engine.setProperty("file.resource.loader.modificationCheckInterval", "0");
		}


		_engine.setProperty("runtime.log.invalid.references", "true");

		_engine.setProperty("velocimacro.library", _globalLibrary);
		_engine.setProperty("velocimacro.permissions.allow.inline.local.scope", "true");

		// NullLogSystem is used when there is no custom logger. The custom logger is attached
		// before init, since the engine picks its log system there; it drops debug and info
		// messages unless debug is on.
		_engine.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogSystem");
		if(_velocityLogger != null)
			_engine.setProperty("runtime.log.logsystem", _velocityLogger);

		if(_parserPoolSize != -1)
			_engine.setProperty("parser.pool.size", String.valueOf(_parserPoolSize));

		// without a configured encoding, output is ISO-8859-1
		if (encoding == null) {
			// The shared OutputWrapper takes the encoding for all renderers.
			_ow.setEncoding("ISO-8859-1");
		} else {
			_engine.setProperty("input.encoding", encoding);
			_engine.setProperty("output.encoding", encoding);
			_ow.setEncoding(encoding);
		}

		_engine.init();
	}

	/**
	 * Ressets engine with no _engine, so that it can be re-initialized.
	 * <p/>
	 * WARNING:<br/>
	 * Existing VelocityRenderers instances will not be affected by this. i.e., we cannot guarantee they
	 * will produce expected results.
	 */
	public static synchronized void resetVelocityEngine() {
		// Only the reference is cleared; renderers that already exist keep their templates.
		_engine = null;
	}
}
