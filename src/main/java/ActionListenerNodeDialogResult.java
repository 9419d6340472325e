/*
 * Closes a NodeDialog when its action fires: the text field's current contents go to
 * SetResultValue first, and only then is the dialog hidden and disposed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class ActionListenerNodeDialogResult implements ActionListener
{


public ActionListenerNodeDialogResult( 
    NodeDialog parent, JTextField control
    ){
    this.parent = parent;
    this.control = control;
    }

public void actionPerformed( ActionEvent ae ) {
    parent.SetResultValue( control.getText() );
    parent.setVisible(false);
    parent.dispose();
    }


/* variables */
protected NodeDialog parent = null;
protected JTextField control = null;


}//ActionListenerNodeDialogResult
