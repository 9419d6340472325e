/*
 * A graph node as DataFileLoader reads it: its id and its title, both of which the user can change.
 */
class Node
{

public Node( String id, String title ) {
  this.id = id;
  this.title = title;
  }//constructor


public String getId() {
  return id;
  }//getId


public void setId( String id ) {
  this.id = id;
  }//setId


public String getTitle() {
  return title;
  }//getTitle


public void setTitle( String title ) {
  this.title = title;
  }//setTitle


/* variables */
protected String id = null;
protected String title = null;


}//Node
