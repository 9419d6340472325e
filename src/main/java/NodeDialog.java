/*
 * Modal dialog that asks for one line of text: a text field filled with the start text and an OK
 * button. The button and Enter in the field both hand the text to SetResultValue through an
 * ActionListenerNodeDialogResult; GetResultValue stays null when the dialog is closed otherwise.
 */
import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.UIManager;

class NodeDialog extends JDialog
{

public NodeDialog( Frame owner, String title, String text ) {
  super( owner, title, true );
  JTextField field = new JTextField( text, 40 );
  JButton buttonOk = new JButton( UIManager.getString( "OptionPane.okButtonText" ) );
  ActionListenerNodeDialogResult listener = new ActionListenerNodeDialogResult( this, field );
  field.addActionListener( listener );
  buttonOk.addActionListener( listener );
  getContentPane().add( field, BorderLayout.CENTER );
  getContentPane().add( buttonOk, BorderLayout.SOUTH );
  setDefaultCloseOperation( DISPOSE_ON_CLOSE );
  pack();
  setLocationRelativeTo( owner );
  }//constructor


public void SetResultValue( String resultValue ) {
  this.resultValue = resultValue;
  }//SetResultValue


public String GetResultValue() {
  return resultValue;
  }//GetResultValue


/* variables */
protected String resultValue = null;


}//NodeDialog
