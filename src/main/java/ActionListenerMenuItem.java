/*
 * Forwards each menu item click to the given hyperdex_1's menuEvent, passing the command string
 * fixed when the listener was created.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionListenerMenuItem implements ActionListener
{
public ActionListenerMenuItem( hyperdex_1 parent, String command ) {
  this.parent = parent;
  this.command = command;
  }

public void actionPerformed( ActionEvent ae ) {
  parent.menuEvent( command );
  }

/* variables */
protected hyperdex_1 parent = null;
protected String command = null;
}//ActionListenerMenuItem
