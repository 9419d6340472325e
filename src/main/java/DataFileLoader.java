/*
 * Reads an XML graph document with a StAX event reader into three collections. The first is a list
 * of Node objects built from each node element's id and title data. The second maps node id to
 * non-empty note text, and the third is a list of Edge objects built from each edge element's
 * source, target and dimension data. load clears all three first and then fills them in document
 * order, so GetNodes, GetNotes and GetEdges return the results of the latest call. Missing
 * attributes, duplicate or nested data and read errors stop loading with a
 * ProgramTerminationException whose message comes from a locale-specific resource bundle.
 */
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

class DataFileLoader
{

/**
 * These full strings are compared exactly against a data element's key attribute; data with any
 * other key is ignored.
 */
public static final String HTXSCHEMEID_DIMGRA1_DIMENSIONTARGET = "htx-scheme-id://org.hypertext-systems.20180702T071630Z/dimgra.20200601T122500Z/dimgra-1.20200601T122500Z/dimension-target.20200601T122500Z";
public static final String HTXSCHEMEID_DIMGRA1_DIMENSIONESTABLISHING = "htx-scheme-id://org.hypertext-systems.20180702T071630Z/dimgra.20200601T122500Z/dimgra-1.20200601T122500Z/dimension-establishing.20200601T122500Z";
public static final String HTXSCHEMEID_DIMGRA1_NODETITLE = "htx-scheme-id://org.hypertext-systems.20180702T071630Z/dimgra.20200601T122500Z/dimgra-1.20200601T122500Z/node-title.20200601T122500Z";
public static final String HTXSCHEMEID_DIMGRA1_NODETEXT = "htx-scheme-id://org.hypertext-systems.20180702T071630Z/dimgra.20200601T122500Z/dimgra-1.20200601T122500Z/node-text.20200601T122500Z";

public DataFileLoader(){
	}

/**
 * Walks the event stream once and acts only on node and edge start elements, at any depth. Each
 * one's events are consumed up to its own end tag in an inner loop. It returns 0 on success, and
 * every failure is thrown instead of returned.
 */
public int load(InputStream inputStream) {

	// Clearing first means a load that throws partway leaves only what was read before the
	// failure.
	nodes.clear();
    notes.clear();
    edges.clear();

	try {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // With external entities and DTD support turned off, the reader does not resolve external
        // entities or read a DTD named in the input.
        factory.setProperty( "javax.xml.stream.isSupportingExternalEntities", false );
        factory.setProperty( "javax.xml.stream.supportDTD", false );

        XMLEventReader reader = factory.createXMLEventReader( inputStream );

		while ( reader.hasNext() ) {
			XMLEvent event = reader.nextEvent();
			if ( event.isStartElement() ) {
				// Only the local part is compared, so elements match whatever namespace prefix
				// they carry.
				final String elementName = event.asStartElement().getName().getLocalPart();
				if ( elementName.equals("node") ) {
                    XMLEvent subEvent = null;
                    Attribute nodeIdAttribute = event.asStartElement().getAttributeByName( new QName("id") );
                    if ( nodeIdAttribute == null ) {
                        throw constructTermination( "messageInputIsMissingAnAttribute", null, null, elementName, "id" );
                        }
                    // Node ids are not checked for uniqueness; a repeated id adds a second Node,
                    // and fails only if an earlier copy stored a note and this one has text data.
                    final String nodeId = nodeIdAttribute.getValue();
                    StringBuilder elementTitle = null;
                    StringBuilder elementText = null;
                    // The flags mark which data element is open, so character events go to the
                    // title or text builder and are ignored elsewhere.
                    boolean inTitle = false;
                    boolean inText = false;
                    while ( reader.hasNext() ) {
                        subEvent = reader.nextEvent();
                        if ( subEvent.isStartElement() ) {
                            final String subElementName = subEvent.asStartElement().getName().getLocalPart();
                            if ( subElementName.equals("data") ) {
                                Attribute dataKeyAttribute = subEvent.asStartElement().getAttributeByName( new QName("key") );
                                if ( dataKeyAttribute == null ) {
                                    throw constructTermination( "messageInputIsMissingAnAttribute", null, null, subElementName, "key" );
                                    }
                                // A data start while title or text data is still open is rejected,
                                // which keeps characters flowing to one builder at a time.
                                if ( inTitle == true || inText == true ) {
                                    throw constructTermination( "messageInputEncounteredNestedData", null, null, subElementName );
                                    }
                                if ( dataKeyAttribute.getValue().equals( HTXSCHEMEID_DIMGRA1_NODETITLE ) ) {
                                    // A non-null builder means this node already had title data; a
                                    // second one is an error rather than being appended.
                                    if ( elementTitle != null ) {
                                        throw constructTermination( "messageInputDataDuplicate", null, null, subElementName, "key", dataKeyAttribute.getValue(), "node", nodeId );
                                        }
                                    inTitle = true;
                                    // The builder exists from the start tag on, so an empty title
                                    // data element gives an empty title instead of counting as
                                    // missing.
                                    elementTitle = new StringBuilder();
                                } else if ( dataKeyAttribute.getValue().equals( HTXSCHEMEID_DIMGRA1_NODETEXT ) ) {
                                    if ( elementText != null ) {
                                        throw constructTermination( "messageInputDataDuplicate", null, null, subElementName, "key", dataKeyAttribute.getValue(), "node", nodeId );
                                        }
                                    inText = true;
                                    elementText = new StringBuilder();
                                    }
                            } /* else no other relevant item */
                        } else if ( subEvent.isCharacters() ) {
                            // One element's text can arrive as several character events, so pieces
                            // are appended rather than assigned.
                            if ( inTitle == true ) {
                                elementTitle.append( subEvent.asCharacters().getData() );
                            } else if ( inText == true ) {
                                elementText.append( subEvent.asCharacters().getData() );
                                }//if
                        }else if ( subEvent.isEndElement() ) {
                            final String subElementName = subEvent.asEndElement().getName().getLocalPart();
                            // Any closing data tag clears both flags, including one whose key set
                            // neither.
                            if ( subElementName.equals("data") ) {
                                inTitle = false;
                                inText = false;
                            } else if ( subElementName.equals("node") ) {
                                // Leaving at the node's end tag hands control back to the outer
                                // loop; if the stream ends first, the node is still checked and
                                // stored.
                                break;
                                }
                            }//event
                        }//while
                    // Title data is required; text data is optional.
                    if ( elementTitle == null ) {
                        throw constructTermination( "messageInputElementMissing", null, null, "node", "data", "key", HTXSCHEMEID_DIMGRA1_NODETITLE );
                        }
                    nodes.add( new Node( nodeId, elementTitle.toString() ) );
                    if ( elementText != null ) {
                        if ( notes.containsKey( nodeId ) ) {
                            throw constructTermination( "messageInputNodeTextDuplicate", null, null, "node", "data", "key", HTXSCHEMEID_DIMGRA1_NODETEXT, nodeId );
                            }
                        // Text data that is present but empty stores nothing, so a node with title
                        // A and an empty text data element yields Node(id, A) and no notes entry.
                        if ( ! elementText.toString().isEmpty() ) {
                            notes.put( nodeId, elementText.toString() );
                            }
                        }
                } else if ( elementName.equals("edge") ) {
                    // Both source and target attributes are required and are not checked against
                    // the loaded node ids.
                    Attribute dataSourceAttribute = event.asStartElement().getAttributeByName( new QName("source") );
                    if ( dataSourceAttribute == null ) {
                        throw constructTermination( "messageInputIsMissingAnAttribute", null, null, elementName, "source" );
                        }
                    Attribute dataTargetAttribute = event.asStartElement().getAttributeByName( new QName("target") );
                    if ( dataTargetAttribute == null ) {
                        throw constructTermination( "messageInputIsMissingAnAttribute", null, null, elementName, "target" );
                        }
                    XMLEvent subEvent = null;
                    // Collects this edge's dimension values by key so that duplicates and the
                    // required target key can be checked.
                    Map<String,String> edgeItems = new HashMap<String,String>();
                    while ( reader.hasNext() ) {
                        subEvent = reader.nextEvent();
                        if ( subEvent.isStartElement() ) {
                            final String subElementName = subEvent.asStartElement().getName().getLocalPart();
                            if ( subElementName.equals("data") ) {
                                Attribute dataKeyAttribute = subEvent.asStartElement().getAttributeByName( new QName("key") );
                                // A data element without a key, or with any other key, is skipped,
                                // and its characters are dropped because this loop ignores
                                // character events.
                                if ( dataKeyAttribute != null &&
                                    (
                                        dataKeyAttribute.getValue().equals( HTXSCHEMEID_DIMGRA1_DIMENSIONTARGET ) ||
                                        dataKeyAttribute.getValue().equals( HTXSCHEMEID_DIMGRA1_DIMENSIONESTABLISHING )
                                        )
                                   ) {
                                    // The builder is created only on the first character event, so
                                    // if it is still null at the closing data tag, the element had
                                    // no text.
                                    StringBuilder elementText = null;
                                    while ( reader.hasNext() ) {
                                        subEvent = reader.nextEvent();
                                        if ( subEvent.isCharacters() ) {
                                            if ( elementText == null ) {
                                                elementText = new StringBuilder();
                                                }
                                            elementText.append( subEvent.asCharacters().getData() );
                                        } else if ( subEvent.isEndElement() ) {
                                            // End tags of nested elements are passed over, so the
                                            // value runs until the data element itself closes.
                                            if ( subEvent.asEndElement().getName().getLocalPart().equals("data") ) {
                                                // edge-data-value found
                                                if ( elementText == null ) {
                                                    throw constructTermination( "messageInputEdgeDataIsMissingOrEmpty", null, null, "edge", "data" );
                                                    }
                                                if ( edgeItems.containsKey( dataKeyAttribute.getValue() ) ) {
                                                    throw constructTermination( "messageInputEdgeDataDuplicateKey", null, null, "edge", "data", "key", dataKeyAttribute.getValue() );
                                                    }
                                                edgeItems.put( dataKeyAttribute.getValue(), elementText.toString() );
                                                // Leaving here goes back to scanning for further
                                                // data elements or the edge's end tag.
                                                break;
                                                }
                                            }
                                        }
                                    }
                                }
                        } else if ( subEvent.isEndElement() ) {
                            if ( subEvent.asEndElement().getName().getLocalPart().equals("edge") ) {
                                break;
                                }
                            }
                        }//while next event
                    // Every edge must carry dimension target data; establishing data is optional
                    // and defaults to false.
                    if ( ! edgeItems.containsKey( HTXSCHEMEID_DIMGRA1_DIMENSIONTARGET ) ) {
                        throw constructTermination( "messageInputEdgeDataKeyAttributeValueDimensionTargetMissing", null, null, "edge", "data", "key", HTXSCHEMEID_DIMGRA1_DIMENSIONTARGET );
                        }
                    final String dimensionTargetValue = edgeItems.get( HTXSCHEMEID_DIMGRA1_DIMENSIONTARGET );
                    boolean dimensionEstablishing = false;
                    if ( edgeItems.containsKey( HTXSCHEMEID_DIMGRA1_DIMENSIONESTABLISHING ) ) {
                        // Only the exact text true sets the flag; TRUE or a value with surrounding
                        // spaces gives false.
                        dimensionEstablishing = edgeItems.get(HTXSCHEMEID_DIMGRA1_DIMENSIONESTABLISHING).equals( "true" );
                        }//if
                    // edge processing
                    Edge edge = new Edge( dataSourceAttribute.getValue(), dataTargetAttribute.getValue(), dimensionTargetValue, dimensionEstablishing );
                    edges.add(edge);
                    }//elementName
			}//if elementName
		}//while
    return 0;
    } catch ( XMLStreamException e ) {
        // Read errors keep the original exception; the empty parameter array sends the message
        // through the formatted path.
        throw constructTermination( "messageInputErrorWhileReading", e, null );
    }//try
    }//load


/**
 * Returns the loader's own list rather than a copy, so the next load clears what a caller holds.
 */
public List<Node> GetNodes() {
    return nodes;
    }//GetNodes


public Map<String,String> GetNotes() {
    return notes;
    }//GetNotes


public List<Edge> GetEdges() {
    return edges;
    }//GetEdges


/** Helper method that quickly constructs a ProgramTerminationException for this class. */
public ProgramTerminationException constructTermination( String messageKey, Exception exception, String message, Object... parms ){
    // An explicit message is kept; otherwise a null parms array takes the plain lookup, and any
    // array, even an empty one, is run through MessageFormat.
    if ( message == null ){
        if ( parms == null ){
            message = "hyperdex_1 (DataFileLoader): " + getI10nString( messageKey );
        } else {
            message = "hyperdex_1 (DataFileLoader): " + getI10nStringFormatted( messageKey, parms );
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
        // Round-trips the text through UTF-8 bytes and falls back to the raw bundle text if that
        // charset is reported unsupported.
        return new String( l10n.getString( key ).getBytes( "UTF-8" ), "UTF-8" );
    } catch ( UnsupportedEncodingException e ){
        return l10n.getString( key );
        }
    }//( get I 10 n String )


/** Helper method to output the localized formatted string. */
private String getI10nStringFormatted( final String key, Object... parms ) {
    // Placeholders take parms in order, so for messageInputIsMissingAnAttribute the element name
    // is argument 0 and the attribute name is argument 1.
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
protected List<Node> nodes = new LinkedList<Node>();
/**
 * Maps a node id to its note text; only non-empty texts are stored.
 */
protected Map<String,String> notes = new HashMap<String,String>();
protected List<Edge> edges = new LinkedList<Edge>();

private final static String L10N_BUNDLE  = "l10n.l10nDataFileLoader";
private ResourceBundle l10n;


}//DataFileLoader
