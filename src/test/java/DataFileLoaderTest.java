/*
 * Tests of DataFileLoader: the sample file read into nodes, notes and edges, and the messages of
 * the loader's error paths.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.junit.jupiter.api.Test;

class DataFileLoaderTest
{

@Test
void loadsTheSampleFile() throws Exception {
  DataFileLoader loader = new DataFileLoader();
  try ( InputStream inputStream = new FileInputStream( "examples/sample.xml" ) ) {
    // A successful load returns 0.
    assertEquals( 0, loader.load( inputStream ) );
    }
  List<Node> nodes = loader.GetNodes();
  // Nodes keep the order of the sample, five in all.
  assertEquals( List.of( "n1", "n2", "n3", "n4", "n5" ), nodes.stream().map( Node::getId ).toList() );
  assertEquals( "Dog", nodes.get( 3 ).getTitle() );
  assertEquals( "Living beings that move and feed.", loader.GetNotes().get( "n1" ) );
  assertEquals( "Kept as a pet.", loader.GetNotes().get( "n4" ) );
  // Only two of the five nodes have a note entry.
  assertEquals( 2, loader.GetNotes().size() );
  List<Edge> edges = loader.GetEdges();
  assertEquals( 6, edges.size() );
  // describe prints source->target, the dimension and the establishing flag. Index 2 is a plain
  // taxonomy edge, and index 3 is an establishing habitat edge.
  assertEquals( "n2->n4 taxonomy false", describe( edges.get( 2 ) ) );
  assertEquals( "n1->n5 habitat true", describe( edges.get( 3 ) ) );
  }//loadsTheSampleFile


@Test
void errorPathsThrowTheBundleMessage() {
  // One valid title element is reused to build the smallest documents that reach each error.
  String title = "<data key=\"" + DataFileLoader.HTXSCHEMEID_DIMGRA1_NODETITLE + "\">T</data>";
  assertFails( "The element \"node\" is missing the attribute \"id\".",
      "<graph><node>" + title + "</node></graph>" );
  // A duplicate title is reported with the id of the node it was found in.
  assertFails( "A second \"data\" element with key \"" + DataFileLoader.HTXSCHEMEID_DIMGRA1_NODETITLE + "\" was found in node \"a\".",
      "<graph><node id=\"a\">" + title + title + "</node></graph>" );
  assertFails( "An \"edge\" element has no \"data\" element with key \"" + DataFileLoader.HTXSCHEMEID_DIMGRA1_DIMENSIONTARGET + "\".",
      "<graph><edge source=\"a\" target=\"b\"></edge></graph>" );
  // A truncated document fails in the XML reader, and its XMLStreamException is kept as the cause.
  ProgramTerminationException e = assertFails( "The input could not be read as XML.", "<graph><node id=\"a\">" );
  assertInstanceOf( XMLStreamException.class, e.getCause() );
  }//errorPathsThrowTheBundleMessage


/**
 * Runs the loader on the UTF-8 bytes of xml and returns the exception, so callers can also check
 * its cause.
 */
private static ProgramTerminationException assertFails( String message, String xml ) {
  ProgramTerminationException e = assertThrows( ProgramTerminationException.class,
      () -> new DataFileLoader().load( new ByteArrayInputStream( xml.getBytes( StandardCharsets.UTF_8 ) ) ) );
  // Every loader message carries this prefix before the bundle text.
  assertEquals( "hyperdex_1 (DataFileLoader): " + message, e.getMessage() );
  return e;
  }//assertFails


private static String describe( Edge edge ) {
  return edge.getSource() + "->" + edge.getTarget() + " " + edge.getDimensionTarget() + " " + edge.isDimensionEstablishing();
  }//describe


}//DataFileLoaderTest
