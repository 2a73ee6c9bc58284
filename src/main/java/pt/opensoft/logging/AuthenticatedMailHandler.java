/*
 * Sends each published log event as an email built from the inherited template, SMTP server and
 * recipient, and passes an authenticator to the send. Both publish overloads end in the one that
 * takes no type, which builds the template context from the event fields. Any exception thrown
 * while sending is caught and logged at debug level through the default logger, so a mail failure
 * never reaches the caller.
 */
package pt.opensoft.logging;

import java.util.Stack;

import pt.opensoft.mail.Authenticator;
import pt.opensoft.mail.EmailUtil;
import pt.opensoft.mail.Template;
import pt.opensoft.util.DateTime;

/**
 * Extends MailHandler allowing to authenticate the SMTP server.
 * <p/>
 *
 * @see Template
 * @see MailHandler
 * @see EmailUtil
 * @see pt.opensoft.mail.Authenticator
 */
public class AuthenticatedMailHandler extends MailHandler {
	protected Authenticator _auth;

	public AuthenticatedMailHandler( Template aTemplate, String aServer, Authenticator auth, String aToEmail ) {
		super(aTemplate, aServer, aToEmail);
		_auth = auth;
	}

	public void publish(Type aType, Level aLevel, DateTime aNow, long anElapsed, Stack aStack, Object aMessage, Throwable anError) {
		// The type is dropped because getContext receives no type argument.
		publish( aLevel, aNow, anElapsed, aStack, aMessage, anError);
	}

	public void publish(Level aLevel, DateTime aNow, long anElapsed, Stack aStack, Object aMessage, Throwable anError) {
		try {
			EmailUtil.sendEmailWithTemplate(_smtpServer, _auth, _toEmail, _template, getContext(aLevel,aNow,anElapsed,aStack,aMessage,anError), Logger.getDefault().getWrapper());
		}
		catch (Exception ex) {
			Logger.getDefault().debug("Ocorreu um erro no envio do mail de log:" + ex);
		}
	}
}
