/*
 * Turns an operation button's command string into the matching editing call on hyperdex_1 for a
 * node id fixed at construction, such as addNode, moveNode or toggleConnection. An unrecognised
 * command is reported by throwing a ProgramTerminationException. Its message is looked up by key
 * in a resource bundle for the default locale and formatted with the command. The bundle is loaded
 * on the first lookup and then cached in a field.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

class ActionListenerOperationButton implements ActionListener
{


public ActionListenerOperationButton( hyperdex_1 parent, String nodeId, String command ) {
  this.parent = parent;
  this.nodeId = nodeId;
  this.command = command;
  }

public void actionPerformed( ActionEvent ae ) {
  // Commands are compared with equals, so they are case-sensitive; the move commands differ only
  // in the "up" or "down" direction they pass, and connect and disconnect pass true or false to
  // the same toggleConnection call.
  if ( command.equals( "add" ) ) {
    parent.addNode( nodeId );
  } else if ( command.equals( "node-up" ) ) {
    parent.moveNode( nodeId, "up" );
  } else if ( command.equals( "node-down" ) ) {
    parent.moveNode( nodeId, "down" );
  } else if ( command.equals( "edge-up" ) ) {
    parent.moveEdge( nodeId, "up" );
  } else if ( command.equals( "edge-down" ) ) {
    parent.moveEdge( nodeId, "down" );
  } else if ( command.equals( "remove" ) ) {
    parent.removeNode( nodeId );
  } else if ( command.equals( "edit" ) ) {
    parent.updateNode( nodeId );
  } else if ( command.equals( "connect" ) ) {
    parent.toggleConnection( nodeId, true );
  } else if ( command.equals( "disconnect" ) ) {
    parent.toggleConnection( nodeId, false );
  } else if ( command.equals( "node-note" ) ) {
    parent.nodeEditNote( nodeId );
  } else if ( command.equals( "node-id" ) ) {
    parent.nodeEditId( nodeId );
  } else {
    // The command itself is the sole format parameter of the termination message.
    throw constructTermination( "messageUnknownCommand", null, null, command );
  }
  }


/** Helper method that quickly constructs a ProgramTerminationException for this class. */
public ProgramTerminationException constructTermination( String messageKey, Exception exception, String message, Object... parms ){
    // A caller-supplied message is used as is; otherwise a null parms array selects the plain
    // lookup, and any array, even an empty varargs one, selects the formatted lookup.
    if ( message == null ){
        if ( parms == null ){
            message = "hyperdex_1 (ActionListenerOperationButton): " + getI10nString( messageKey );
        } else {
            message = "hyperdex_1 (ActionListenerOperationButton): " + getI10nStringFormatted( messageKey, parms );
            }
        }//if
    return new ProgramTerminationException( messageKey, exception, message, L10N_BUNDLE, parms );
    }//constructTermination


/** Helper method to output the localized string. */
private String getI10nString( final String key ) {
    if ( l10n == null ){
        l10n = ResourceBundle.getBundle( L10N_BUNDLE, getLocale() );
        }
    try{
        // Encodes the bundle text to UTF-8 and decodes it back; if that charset is reported
        // unsupported, the raw bundle text is returned instead.
        return new String( l10n.getString( key ).getBytes( "UTF-8" ), "UTF-8" );
    } catch ( UnsupportedEncodingException e ){
        return l10n.getString( key );
        }
    }//( get I 10 n String )


/** Helper method to output the localized formatted string. */
private String getI10nStringFormatted( final String key, Object... parms ) {
    MessageFormat messageFormat = new MessageFormat( "" );
    messageFormat.setLocale( this.getLocale() );
    messageFormat.applyPattern( this.getI10nString( key ) );
    return ( messageFormat.format( parms ) );
    }//( get I 10 n String Formatted )


/** Returns the current locale. */
public Locale getLocale() {
    return ( Locale.getDefault() );
    }//getLocale


/* variables */
protected hyperdex_1 parent = null;
protected String nodeId = null;
protected String command = null;

private final static String L10N_BUNDLE  = "l10n.l10nActionListenerOperationButton";
private ResourceBundle l10n;


}//ActionListenerOperationButton
