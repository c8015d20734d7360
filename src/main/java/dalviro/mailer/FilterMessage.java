/*
 * Plain holder of message parts as strings, one field per header or section plus the whole
 * message, its path and parameter values; every field stays null until assigned elsewhere.
 */
package dalviro.mailer;

/**
*  This class holds the message values that filters test against.
*/

public class FilterMessage
{
//message parts
public String FROM = null;
public String REPLY_TO = null;
public String TO = null;
public String CC = null;
public String BCC = null;
public String DATE = null;
public String SUBJECT = null;
public String RECEIVED = null;
public String PRIORITY = null;
public String BODY = null;
public String ALLHEADERS = null;
public String ENTIREMSG = null;
public String MSG_FULLPATH = null;

//other
public String[] parameterValues = null;
}
