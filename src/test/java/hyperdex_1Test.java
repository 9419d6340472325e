/*
 * Tests of the main window: each job is started by clicking its button in the window that main
 * opens with the sample file, and each NodeDialog or file chooser is answered as a user would.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class hyperdex_1Test
{

@BeforeEach
void start() throws Exception {
  // main builds the frame and loads the sample in one event on the Swing event thread. So by the
  // time showing finds the frame, in a later event, the sample is already loaded.
  hyperdex_1.main( new String[] { "examples/sample.xml" } );
  frame = (hyperdex_1) showing( component -> component instanceof hyperdex_1 );
  }//start


@AfterEach
void stop() throws Exception {
  // Disposed on the event thread, so each test starts from a fresh window and a fresh sample.
  SwingUtilities.invokeAndWait( () -> frame.dispose() );
  }//stop


@Test
void navigate() throws Exception {
  // A plain node button keeps the dimension, so taxonomy is the one chosen at load. n2's taxonomy
  // edge to n4 now shows with its edge-up button.
  clickNode( "n2", false );
  assertEquals( "n2", frame.currentNode );
  assertEquals( "taxonomy", frame.currentDimension );
  assertNotNull( findListener( frame.panel, listener -> listener instanceof ActionListenerOperationButton button && button.command.equals( "edge-up" ) && button.nodeId.equals( "n4" ) ) );
  }//navigate


@Test
void pivot() throws Exception {
  // The pivot button belongs to the establishing edge from n1 to n5, which switches the dimension
  // to habitat. n5's habitat edges then show in list order.
  clickNode( "n5", true );
  assertEquals( "n5", frame.currentNode );
  assertEquals( "habitat", frame.currentDimension );
  assertEquals( List.of( "n4", "n3" ), shownTargets() );
  }//pivot


@Test
void addAsksForATitleAndCancelAddsNothing() throws Exception {
  // Closing the dialog adds nothing. addNode opens the dialog with an empty title.
  assertEquals( "", answer( "add", "n1", null ) );
  assertEquals( 5, frame.nodes.size() );
  answer( "add", "n1", "Fish" );
  // n6 is the smallest free id, and it lands right after n1, the node whose add button was
  // clicked.
  assertEquals( List.of( "n1", "n6", "n2", "n3", "n4", "n5" ), ids() );
  assertEquals( "Fish", frame.nodes.get( 1 ).getTitle() );
  }//addAsksForATitleAndCancelAddsNothing


@Test
void editTitle() throws Exception {
  assertEquals( "Animals", answer( "edit", "n1", "Creatures" ) );
  assertEquals( "Creatures", frame.nodes.get( 0 ).getTitle() );
  }//editTitle


@Test
void editIdMovesNoteEdgesAndCurrentNode() throws Exception {
  // n4 is made current first, so the rename also has to move currentNode.
  clickNode( "n4", false );
  assertEquals( "n4", answer( "node-id", "n4", "dog" ) );
  assertEquals( "dog", frame.nodes.get( 3 ).getId() );
  assertEquals( "Kept as a pet.", frame.notes.get( "dog" ) );
  assertFalse( frame.notes.containsKey( "n4" ) );
  // Both edges that pointed at n4 now point at dog.
  assertEquals( 2, frame.edges.stream().filter( edge -> edge.getTarget().equals( "dog" ) ).count() );
  assertEquals( "dog", frame.currentNode );
  }//editIdMovesNoteEdgesAndCurrentNode


@Test
void editNoteAndEmptyNoteRemovesIt() throws Exception {
  assertEquals( "Living beings that move and feed.", answer( "node-note", "n1", "Moving beings." ) );
  assertEquals( "Moving beings.", frame.notes.get( "n1" ) );
  answer( "node-note", "n1", "" );
  assertFalse( frame.notes.containsKey( "n1" ) );
  }//editNoteAndEmptyNoteRemovesIt


@Test
void removeTakesNoteAndEdgesAndMovesCurrentNode() throws Exception {
  click( "remove", "n1" );
  assertEquals( List.of( "n2", "n3", "n4", "n5" ), ids() );
  assertFalse( frame.notes.containsKey( "n1" ) );
  // The sample's six edges, less every edge touching n1, leave three.
  assertEquals( 3, frame.edges.size() );
  assertEquals( "n2", frame.currentNode );
  }//removeTakesNoteAndEdgesAndMovesCurrentNode


@Test
void nodeUpAndDownStopAtTheEnds() throws Exception {
  // Up on the first node and down on the last do nothing.
  click( "node-up", "n1" );
  click( "node-down", "n5" );
  assertEquals( List.of( "n1", "n2", "n3", "n4", "n5" ), ids() );
  click( "node-down", "n1" );
  assertEquals( List.of( "n2", "n1", "n3", "n4", "n5" ), ids() );
  click( "node-up", "n4" );
  assertEquals( List.of( "n2", "n1", "n4", "n3", "n5" ), ids() );
  }//nodeUpAndDownStopAtTheEnds


@Test
void edgeUpAndDown() throws Exception {
  // The first click moves n3 above n2. The second finds it already at the top and changes nothing.
  click( "edge-up", "n3" );
  assertEquals( List.of( "n3", "n2" ), shownTargets() );
  click( "edge-up", "n3" );
  assertEquals( List.of( "n3", "n2" ), shownTargets() );
  click( "edge-down", "n3" );
  assertEquals( List.of( "n2", "n3" ), shownTargets() );
  }//edgeUpAndDown


@Test
void connectAndDisconnect() throws Exception {
  click( "connect", "n4" );
  assertEquals( List.of( "n2", "n3", "n4" ), shownTargets() );
  // connect appends the edge at the end of the list and never makes it establishing.
  assertFalse( frame.edges.get( frame.edges.size() - 1 ).isDimensionEstablishing() );
  click( "disconnect", "n4" );
  assertEquals( List.of( "n2", "n3" ), shownTargets() );
  }//connectAndDisconnect


@Test
void openingABadFileKeepsTheGraph() throws Exception {
  File file = File.createTempFile( "bad", ".xml" );
  file.deleteOnExit();
  Files.writeString( file.toPath(), "<graph><node id=\"a\">" );
  // invokeLater is needed because the open dialog is modal and blocks inside doClick. An
  // invokeAndWait would keep this thread waiting for a chooser that only this thread can answer.
  SwingUtilities.invokeLater( () -> frame.getJMenuBar().getMenu( 0 ).getItem( 0 ).doClick() );
  JFileChooser chooser = (JFileChooser) find( showing( component -> component instanceof JFileChooser ), component -> component instanceof JFileChooser );
  SwingUtilities.invokeAndWait( () -> {
      chooser.setSelectedFile( file );
      // Approving closes the chooser with APPROVE_OPTION, so loadFile runs and opens its error
      // dialog for the truncated file.
      chooser.approveSelection();
      } );
  Window dialog = showing( component -> component instanceof JOptionPane );
  JOptionPane pane = (JOptionPane) find( dialog, component -> component instanceof JOptionPane );
  assertEquals( "hyperdex_1 (DataFileLoader): The input could not be read as XML.", pane.getMessage() );
  SwingUtilities.invokeAndWait( () -> dialog.dispose() );
  // The empty task runs only after the menu event has finished, that is, after loadFile returned,
  // so the checks below see its final state.
  SwingUtilities.invokeAndWait( () -> { } );
  assertEquals( List.of( "n1", "n2", "n3", "n4", "n5" ), ids() );
  assertEquals( "n1", frame.currentNode );
  }//openingABadFileKeepsTheGraph


/** Clicks the operation button with the command for the node. */
private void click( String command, String id ) throws Exception {
  // invokeAndWait suits commands that open no dialog; answer handles the ones that do.
  JButton button = operationButton( command, id );
  SwingUtilities.invokeAndWait( () -> button.doClick() );
  }//click


private void clickNode( String id, boolean dimensionalPivot ) throws Exception {
  // The pivot flag tells the button in the dimensions list apart from other buttons for the same
  // node. The first match in component order is clicked.
  AbstractButton button = findListener( frame.panel, listener -> listener instanceof ActionListenerButtonNode node && node.idNode.equals( id ) && node.dimensionalPivot == dimensionalPivot );
  SwingUtilities.invokeAndWait( () -> button.doClick() );
  }//clickNode


/**
 * Clicks the operation button, types the text into the NodeDialog that opens and presses OK, or
 * closes the dialog when the text is null. Returns the text the dialog started with.
 */
private String answer( String command, String id, String text ) throws Exception {
  JButton button = operationButton( command, id );
  // As with the file chooser, the modal NodeDialog would block an invokeAndWait here.
  SwingUtilities.invokeLater( () -> button.doClick() );
  Window dialog = showing( component -> component instanceof NodeDialog );
  JTextField field = (JTextField) find( dialog, component -> component instanceof JTextField );
  AtomicReference<String> startText = new AtomicReference<String>();
  SwingUtilities.invokeAndWait( () -> {
      startText.set( field.getText() );
      if ( text == null ) {
        dialog.dispose();
      } else {
        // The OK button found next is the only JButton in a NodeDialog, and clicking it hands over
        // the field text.
        field.setText( text );
        ( (JButton) find( dialog, component -> component instanceof JButton ) ).doClick();
        }
      } );
  // Waits until the click event that opened the dialog has finished, including the rebuild that
  // follows it.
  SwingUtilities.invokeAndWait( () -> { } );
  return startText.get();
  }//answer


private JButton operationButton( String command, String id ) {
  // Buttons are found by their listener's node id and command, not by their label, so the bundle
  // texts do not matter.
  return (JButton) findListener( frame.panel, listener -> listener instanceof ActionListenerOperationButton button && button.command.equals( command ) && button.nodeId.equals( id ) );
  }//operationButton


private List<String> ids() {
  return frame.nodes.stream().map( Node::getId ).toList();
  }//ids


/** Targets of the current node's edges in the current dimension, in list order. */
private List<String> shownTargets() {
  // Uses the same test as isShownEdge in the window.
  return frame.edges.stream().filter( edge -> edge.getSource().equals( frame.currentNode ) && edge.getDimensionTarget().equals( frame.currentDimension ) ).map( Edge::getTarget ).toList();
  }//shownTargets


private static AbstractButton findListener( Container container, Predicate<ActionListener> test ) {
  // Matches a button when any of its listeners passes the test.
  return (AbstractButton) find( container, component -> component instanceof AbstractButton button && List.of( button.getActionListeners() ).stream().anyMatch( test ) );
  }//findListener


/**
 * Searches depth-first, parent before children, and returns the first match or null.
 */
private static Component find( Component component, Predicate<Component> test ) {
  if ( test.test( component ) ) {
    return component;
    }
  if ( component instanceof Container container ) {
    for ( Component child : container.getComponents() ) {
      Component found = find( child, test );
      if ( found != null ) {
        return found;
        }
      }
    }
  return null;
  }//find


/** Waits up to ten seconds for a showing window that holds a matching component. */
private static Window showing( Predicate<Component> test ) throws Exception {
  // 500 tries, 20 milliseconds apart, give the ten seconds.
  for ( int i = 0; i < 500; i++ ) {
    AtomicReference<Window> found = new AtomicReference<Window>();
    SwingUtilities.invokeAndWait( () -> {
        // The window list is read on the event thread. When several windows match, the last one in
        // the list is returned.
        for ( Window window : Window.getWindows() ) {
          if ( window.isShowing() && find( window, test ) != null ) {
            found.set( window );
            }
          }
        } );
    if ( found.get() != null ) {
      return found.get();
      }
    Thread.sleep( 20 );
    }
  throw new AssertionError( "No window showed up." );
  }//showing


/* variables */
private hyperdex_1 frame;


}//hyperdex_1Test
