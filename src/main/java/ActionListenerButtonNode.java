/*
 * Binds a node button to navigation: each click calls navigateNode on the given hyperdex_1 with
 * the node id and pivot flag fixed at construction.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionListenerButtonNode implements ActionListener
{

public ActionListenerButtonNode( hyperdex_1 parent, String idNode, boolean dimensionalPivot ) {
  this.parent = parent;
  this.idNode = idNode;
  this.dimensionalPivot = dimensionalPivot;
  }//constructor


public void actionPerformed( ActionEvent ae ) {
  parent.navigateNode( idNode, dimensionalPivot );
  }//actionPerformed


/* variables */
protected hyperdex_1 parent = null;
protected String idNode = null;
protected boolean dimensionalPivot = false;


}//ActionListenerButtonNode
