/*
 * A directed edge as DataFileLoader reads it: source and target node ids, the dimension the edge
 * belongs to, and whether following it establishes that dimension. Source and target follow a node
 * whose id is changed.
 */
class Edge
{

public Edge( String source, String target, String dimensionTarget, boolean dimensionEstablishing ) {
  this.source = source;
  this.target = target;
  this.dimensionTarget = dimensionTarget;
  this.dimensionEstablishing = dimensionEstablishing;
  }//constructor


public String getSource() {
  return source;
  }//getSource


public void setSource( String source ) {
  this.source = source;
  }//setSource


public String getTarget() {
  return target;
  }//getTarget


public void setTarget( String target ) {
  this.target = target;
  }//setTarget


public String getDimensionTarget() {
  return dimensionTarget;
  }//getDimensionTarget


public boolean isDimensionEstablishing() {
  return dimensionEstablishing;
  }//isDimensionEstablishing


/* variables */
protected String source = null;
protected String target = null;
protected String dimensionTarget = null;
protected boolean dimensionEstablishing = false;


}//Edge
