/*
 * Unchecked exception that stops the current job with a message already looked up in a locale
 * bundle. The message key, bundle name and message parameters are kept beside the message and the
 * cause.
 */
class ProgramTerminationException extends RuntimeException
{

public ProgramTerminationException( String messageKey, Exception cause, String message, String bundleName, Object... parms ) {
  super( message, cause );
  this.messageKey = messageKey;
  this.bundleName = bundleName;
  this.parms = parms;
  }//constructor


/* variables */
protected String messageKey = null;
protected String bundleName = null;
protected Object[] parms = null;


}//ProgramTerminationException
