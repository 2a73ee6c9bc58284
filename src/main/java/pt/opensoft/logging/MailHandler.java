/*
 * Emails each log record. publish builds a map of placeholders from the record and sends it
 * through EmailUtil.sendEmailWithTemplate with the configured template, SMTP server and recipient.
 * The typed publish ignores the type and delegates to the untyped one. A failed send is caught and
 * reported at debug level on the default Logger instead of being thrown back to the logging
 * caller.
 */
package pt.opensoft.logging;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import pt.opensoft.mail.EmailUtil;
import pt.opensoft.mail.Template;
import pt.opensoft.util.DateTime;
import pt.opensoft.util.StringUtil;

public class MailHandler extends Handler {

    protected Template _template;
    protected String _smtpServer;
    protected String _toEmail;

    public MailHandler(Template template, String smtpServer, String toEmail) {
        _template = template;
        _smtpServer = smtpServer;
        _toEmail = toEmail;
    }

    public void publish(Type type, Level level, DateTime date, long millis, Stack stack, Object msg, Throwable thrown) {
        publish(level, date, millis, stack, msg, thrown);
    }

    public void publish(Level level, DateTime date, long millis, Stack stack, Object msg, Throwable thrown) {
        try {
            EmailUtil.sendEmailWithTemplate(_smtpServer, _toEmail, _template, getContext(level, date, millis, stack, msg, thrown), Logger.getDefault());
        } catch (Exception e) {
            Logger.getDefault().debug("Ocorreu um erro no envio do mail de log:" + e);
        }
    }

    /**
     * Keys are literal placeholders such as ${MSG}$, and each missing part becomes the text N\A.
     * ${INFO}$ holds the context Stack object itself, and ${IP_ADDR}$ holds the local host name
     * rather than a numeric address.
     */
    protected Map getContext(Level level, DateTime date, long millis, Stack stack, Object msg, Throwable thrown) {
        Map context = new HashMap();
        context.put("${LEVEL}$", level.getName());
        context.put("${DATE}$", date.format());
        context.put("${MSG}$", msg != null ? msg.toString() : "N\\A");
        if (stack != null) {
            context.put("${INFO}$", stack);
        } else {
            context.put("${INFO}$", "N\\A");
        }
        if (thrown != null) {
            context.put("${STACK_TRACE}$", StringUtil.toString(thrown));
        } else {
            context.put("${STACK_TRACE}$", "N\\A");
        }

        try {
            context.put("${IP_ADDR}$", InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            context.put("${IP_ADDR}$", "N\\A");
        }
        return context;
    }
}
