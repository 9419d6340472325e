/*
 * Main window: holds the nodes, notes and edges a DataFileLoader read, the current node and the
 * current dimension, and rebuilds its view after every change. The view shows the current node's
 * title and note with its operation buttons, its edges in the current dimension, its dimension
 * establishing edges, and an index of all nodes. The buttons and menu items call back into this
 * class through the ActionListener classes; texts come from the l10n.l10nhyperdex_1 bundle.
 */
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

class hyperdex_1 extends JFrame
{

public static void main( String[] args ) {
  // Creating the frame, showing it and loading the first file all run in one event on the Swing
  // event thread. Only the first argument is used.
  SwingUtilities.invokeLater( () -> {
      hyperdex_1 frame = new hyperdex_1();
      frame.setVisible( true );
      if ( args.length > 0 ) {
          frame.loadFile( new File( args[0] ) );
          }
      } );
  }//main


public hyperdex_1() {
  setTitle( getI10nString( "windowTitle" ) );
  setDefaultCloseOperation( EXIT_ON_CLOSE );
  JMenuBar menuBar = new JMenuBar();
  JMenu menuFile = new JMenu( getI10nString( "menuFile" ) );
  JMenuItem menuItemOpen = new JMenuItem( getI10nString( "menuOpen" ) );
  menuItemOpen.addActionListener( new ActionListenerMenuItem( this, "open" ) );
  menuFile.add( menuItemOpen );
  JMenuItem menuItemExit = new JMenuItem( getI10nString( "menuExit" ) );
  menuItemExit.addActionListener( new ActionListenerMenuItem( this, "exit" ) );
  menuFile.add( menuItemExit );
  menuBar.add( menuFile );
  setJMenuBar( menuBar );
  panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
  getContentPane().add( new JScrollPane( panel ) );
  // With no file loaded, currentNode is null, so this first view holds only the index heading.
  rebuild();
  setSize( 800, 600 );
  }//constructor


public void menuEvent( String command ) {
  if ( command.equals( "open" ) ) {
    JFileChooser chooser = new JFileChooser();
    if ( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION ) {
      loadFile( chooser.getSelectedFile() );
      }
  } else if ( command.equals( "exit" ) ) {
    System.exit( 0 );
  }
  }//menuEvent


/** Loads the file with a new DataFileLoader; on failure the shown graph stays and an error is shown. */
public void loadFile( File file ) {
  // A fresh loader on each call, so nothing from an earlier file carries over.
  DataFileLoader loader = new DataFileLoader();
  try ( InputStream inputStream = new FileInputStream( file ) ) {
    loader.load( inputStream );
  } catch ( ProgramTerminationException e ) {
    JOptionPane.showMessageDialog( this, e.getMessage(), getI10nString( "messageErrorTitle" ), JOptionPane.ERROR_MESSAGE );
    return;
  } catch ( IOException e ) {
    JOptionPane.showMessageDialog( this, getI10nStringFormatted( "messageFileNotReadable", file.getPath() ), getI10nString( "messageErrorTitle" ), JOptionPane.ERROR_MESSAGE );
    return;
  }//try
  // These are new lists, so edits never change the loader's lists, though the Node and Edge
  // objects are shared with it.
  nodes = new LinkedList<Node>( loader.GetNodes() );
  notes = new HashMap<String,String>( loader.GetNotes() );
  edges = new LinkedList<Edge>( loader.GetEdges() );
  // The first node in file order becomes current. With no nodes it is null, and the view shows
  // only the index.
  currentNode = nodes.isEmpty() ? null : nodes.get( 0 ).getId();
  currentDimension = "";
  // The dimension comes from the first edge in list order that leaves the current node,
  // establishing or not. It stays "" when there is none, including when the current node is null,
  // because equals( null ) is false.
  for ( Edge edge : edges ) {
    if ( edge.getSource().equals( currentNode ) ) {
      currentDimension = edge.getDimensionTarget();
      break;
      }
    }
  rebuild();
  }//loadFile


public void navigateNode( String id, boolean dimensionalPivot ) {
  // The search must run before currentNode changes, because it looks for an establishing edge from
  // the old node to id. Without such an edge, or without the pivot flag, the dimension is kept.
  if ( dimensionalPivot == true ) {
    for ( Edge edge : edges ) {
      if ( edge.getSource().equals( currentNode ) && edge.getTarget().equals( id ) && edge.isDimensionEstablishing() ) {
        currentDimension = edge.getDimensionTarget();
        break;
        }
      }
    }
  currentNode = id;
  rebuild();
  }//navigateNode


public void addNode( String id ) {
  String title = askText( "dialogTitle", "" );
  if ( title == null ) {
    return;
    }
  // Picks the smallest free id of the form n plus a number. With n1 to n5 taken it is n6, and
  // after n2 is removed the next one is n2 again.
  int number = 1;
  while ( findNode( "n" + number ) != null ) {
    number++;
    }
  // The new node goes right after node id in the index. If no node has that id, indexOf( null )
  // gives -1 and it goes first. It gets no edges and does not become current.
  nodes.add( nodes.indexOf( findNode( id ) ) + 1, new Node( "n" + number, title ) );
  rebuild();
  }//addNode


public void updateNode( String id ) {
  Node node = findNode( id );
  String title = askText( "dialogTitle", node.getTitle() );
  // A null title means the dialog was closed without OK, so nothing changes and no rebuild is
  // needed.
  if ( title != null ) {
    node.setTitle( title );
    rebuild();
    }
  }//updateNode


public void nodeEditNote( String id ) {
  String note = askText( "dialogNote", notes.getOrDefault( id, "" ) );
  if ( note == null ) {
    return;
    }
  if ( note.isEmpty() ) {
    notes.remove( id );
  } else {
    notes.put( id, note );
    }
  rebuild();
  }//nodeEditNote


public void nodeEditId( String id ) {
  String newId = askText( "dialogId", id );
  if ( newId == null ) {
    return;
    }
  findNode( id ).setId( newId );
  if ( notes.containsKey( id ) ) {
    // remove returns the note, so this moves it to the new key in one step.
    notes.put( newId, notes.remove( id ) );
    }
  for ( Edge edge : edges ) {
    if ( edge.getSource().equals( id ) ) {
      edge.setSource( newId );
      }
    if ( edge.getTarget().equals( id ) ) {
      edge.setTarget( newId );
      }
    }
  if ( id.equals( currentNode ) ) {
    currentNode = newId;
    }
  rebuild();
  }//nodeEditId


public void removeNode( String id ) {
  nodes.remove( findNode( id ) );
  notes.remove( id );
  // Edges in both directions are dropped, so no edge is left pointing to or from the removed id.
  edges.removeIf( edge -> edge.getSource().equals( id ) || edge.getTarget().equals( id ) );
  if ( id.equals( currentNode ) ) {
    // The dimension is kept, even though the new current node may have no edges in it.
    currentNode = nodes.isEmpty() ? null : nodes.get( 0 ).getId();
    }
  rebuild();
  }//removeNode


public void moveNode( String id, String direction ) {
  int index = nodes.indexOf( findNode( id ) );
  // At either end, other falls outside the list and nothing changes. For example, index 0 moved up
  // gives -1.
  int other = direction.equals( "up" ) ? index - 1 : index + 1;
  if ( other >= 0 && other < nodes.size() ) {
    Collections.swap( nodes, index, other );
    rebuild();
    }
  }//moveNode


/** Moves the current node's edge to targetId one place among its edges in the current dimension. */
public void moveEdge( String targetId, String direction ) {
  // indices holds, in list order, the positions in edges of the shown edges. position is the rank
  // among them of the edge to targetId; when several edges go to targetId, the last one counts.
  List<Integer> indices = new LinkedList<Integer>();
  int position = -1;
  for ( int i = 0; i < edges.size(); i++ ) {
    if ( isShownEdge( edges.get( i ) ) ) {
      if ( edges.get( i ).getTarget().equals( targetId ) ) {
        position = indices.size();
        }
      indices.add( i );
      }
    }
  int other = direction.equals( "up" ) ? position - 1 : position + 1;
  // position stays -1 when targetId is not shown. Checking it stops a down move from giving other
  // 0 and swapping the first shown edge.
  if ( position >= 0 && other >= 0 && other < indices.size() ) {
    // Only the two shown edges trade places in the full list, so edges of other nodes and
    // dimensions keep their slots. For example, with shown edges at 0 and 1, moving the second up
    // swaps 0 and 1. Moving it up again gives other -1, and nothing happens.
    Collections.swap( edges, indices.get( position ), indices.get( other ) );
    rebuild();
    }
  }//moveEdge


public void toggleConnection( String id, boolean connect ) {
  if ( connect == true ) {
    // The new edge is appended, so it shows last, and it is never establishing.
    edges.add( new Edge( currentNode, id, currentDimension, false ) );
  } else {
    // Drops every shown edge to id, duplicates included, but no edge of another dimension.
    edges.removeIf( edge -> isShownEdge( edge ) && edge.getTarget().equals( id ) );
    }
  rebuild();
  }//toggleConnection


/** Rebuilds the view from the current node, the current dimension and the lists. */
protected void rebuild() {
  // The panel is rebuilt from nothing. Each button carries the ids as they are now, so a change
  // made without a rebuild would leave stale buttons.
  panel.removeAll();
  // node is null when there is no current node or its id no longer exists. In that case only the
  // index is shown.
  Node node = findNode( currentNode );
  if ( node != null ) {
    JLabel labelTitle = new JLabel( node.getTitle() );
    labelTitle.setFont( labelTitle.getFont().deriveFont( Font.BOLD, 18f ) );
    panel.add( row( labelTitle ) );
    JTextArea areaNote = new JTextArea( notes.getOrDefault( currentNode, "" ), 3, 50 );
    areaNote.setEditable( false );
    areaNote.setLineWrap( true );
    panel.add( row( areaNote ) );
    panel.add( row( operationButton( currentNode, "edit" ), operationButton( currentNode, "node-id" ), operationButton( currentNode, "node-note" ), operationButton( currentNode, "add" ), operationButton( currentNode, "remove" ) ) );
    panel.add( row( new JLabel( getI10nStringFormatted( "labelDimension", currentDimension ) ) ) );
    for ( Edge edge : edges ) {
      if ( isShownEdge( edge ) ) {
        panel.add( row( nodeButton( edge.getTarget(), false ), operationButton( edge.getTarget(), "edge-up" ), operationButton( edge.getTarget(), "edge-down" ) ) );
        }
      }
    panel.add( row( new JLabel( getI10nString( "labelDimensions" ) ) ) );
    // Every establishing edge of the current node is listed, in any dimension including the
    // current one. Their buttons pivot.
    for ( Edge edge : edges ) {
      if ( edge.getSource().equals( currentNode ) && edge.isDimensionEstablishing() ) {
        panel.add( row( nodeButton( edge.getTarget(), true ), new JLabel( edge.getDimensionTarget() ) ) );
        }
      }
    }//if
  panel.add( row( new JLabel( getI10nString( "labelIndex" ) ) ) );
  for ( Node indexNode : nodes ) {
    JPanel indexRow = row( nodeButton( indexNode.getId(), false ), operationButton( indexNode.getId(), "node-up" ), operationButton( indexNode.getId(), "node-down" ) );
    // Connect and disconnect appear only when there is a current node; otherwise toggleConnection
    // would build an edge with a null source.
    if ( node != null ) {
      // A node counts as connected when any shown edge goes to it, and this can include the
      // current node itself.
      boolean connected = edges.stream().anyMatch( edge -> isShownEdge( edge ) && edge.getTarget().equals( indexNode.getId() ) );
      indexRow.add( operationButton( indexNode.getId(), connected ? "disconnect" : "connect" ) );
      }
    panel.add( indexRow );
    }
  panel.revalidate();
  panel.repaint();
  }//rebuild


/** An edge of the current node in the current dimension. */
private boolean isShownEdge( Edge edge ) {
  return edge.getSource().equals( currentNode ) && edge.getDimensionTarget().equals( currentDimension );
  }//isShownEdge


/**
 * Returns the first node with the id in list order, or null when none matches or id is null.
 */
private Node findNode( String id ) {
  for ( Node node : nodes ) {
    if ( node.getId().equals( id ) ) {
      return node;
      }
    }
  return null;
  }//findNode


/** Shows a NodeDialog and returns its text, null when it was closed without OK. */
private String askText( String key, String text ) {
  NodeDialog dialog = new NodeDialog( this, getI10nString( key ), text );
  // The dialog is modal, so setVisible returns only after it closes, and the result is ready to
  // read.
  dialog.setVisible( true );
  return dialog.GetResultValue();
  }//askText


private JButton nodeButton( String id, boolean dimensionalPivot ) {
  Node node = findNode( id );
  // Falls back to the raw id when no node has it, for example an edge target that is not among the
  // loaded nodes.
  JButton button = new JButton( node == null ? id : node.getTitle() );
  button.addActionListener( new ActionListenerButtonNode( this, id, dimensionalPivot ) );
  return button;
  }//nodeButton


private JButton operationButton( String id, String command ) {
  JButton button = new JButton( getI10nString( "button." + command ) );
  button.addActionListener( new ActionListenerOperationButton( this, id, command ) );
  return button;
  }//operationButton


private JPanel row( java.awt.Component... components ) {
  JPanel row = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
  for ( java.awt.Component component : components ) {
    row.add( component );
    }
  return row;
  }//row


/** Helper method to output the localized string. */
private String getI10nString( final String key ) {
    // The bundle is loaded on first use and kept. A missing key makes getString throw
    // MissingResourceException.
    if ( l10n == null ){
        l10n = ResourceBundle.getBundle( L10N_BUNDLE, Locale.getDefault() );
        }
    return l10n.getString( key );
    }//( get I 10 n String )


/** Helper method to output the localized formatted string. */
private String getI10nStringFormatted( final String key, Object... parms ) {
    MessageFormat messageFormat = new MessageFormat( "" );
    messageFormat.setLocale( Locale.getDefault() );
    messageFormat.applyPattern( this.getI10nString( key ) );
    // The bundle text decides where the values go; for example, labelDimension receives
    // currentDimension.
    return ( messageFormat.format( parms ) );
    }//( get I 10 n String Formatted )


/* variables */
protected List<Node> nodes = new LinkedList<Node>();
/**
 * Maps a node id to its note. Only non-empty notes are stored, and the view shows a missing note
 * as "".
 */
protected Map<String,String> notes = new HashMap<String,String>();
/**
 * Order matters: it is the order of the shown edges, and it decides which edge sets the dimension
 * on load.
 */
protected List<Edge> edges = new LinkedList<Edge>();
protected String currentNode = null;
protected String currentDimension = "";
protected JPanel panel = new JPanel();

private final static String L10N_BUNDLE  = "l10n.l10nhyperdex_1";
private ResourceBundle l10n;


}//hyperdex_1
