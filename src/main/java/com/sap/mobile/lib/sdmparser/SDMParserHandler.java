/*
 * A SAX handler that flattens an XML document into two parallel lists: routes holds integer codes
 * and values holds the strings those codes point to. An element start writes the element's name
 * id, then for each attribute its id, the marker 2 and the negated id, with the attribute value
 * appended to values. Text is buffered across characters calls and is flushed as marker 1 plus the
 * trimmed text before the next start or end tag. An element end writes the negated name id.
 * startDocument must run first, because it creates both lists, and getDocument then turns them
 * into arrays for an SDMParserDocument.
 */
package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class SDMParserHandler.
 *
 */
@Deprecated
public class SDMParserHandler extends DefaultHandler
{
  
  /** The values. */
  protected List<String> values;
  
  /** The routes. */
  protected List<Integer> routes;
  
  /** The buffer. */
  protected StringBuffer buffer;




  public void startDocument() throws SAXException 
  {
    super.startDocument();
    this.routes  = new ArrayList<Integer>();
    this.values = new ArrayList<String>();;
  }




  /**
   * For <a x="v">t</a> the handler produces routes [id(a), id(x), 2, -id(x), 1, -id(a)] and values
   * ["v", "t"]. Text pending before a child element is flushed first so that its entry comes ahead
   * of the child's.
   */
  public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
  {
    if(this.buffer != null) 
      addValue();
    
    int nameId = SDMParserDocument.getNameId(this.resolveName(uri, localName, name), false, true);
    this.routes.add(nameId);
    int attributesLength = attributes.getLength();
    String value;
    for(int i=0; i< attributesLength; i++) {
      int attributeNameId =  SDMParserDocument.getNameId(this.resolveAttributeName(attributes, i), false, true);
      this.routes.add(attributeNameId);
      // attribute values 
      // value, but no user string
      this.routes.add(2);
      value = attributes.getValue(i);
      this.values.add(value);
      // The negated id closes the attribute the same way an element end tag closes an element.
      this.routes.add(-1 *attributeNameId);
    }
  }




  public void characters(char[] ch, int start, int length) throws SAXException
  {
    if(this.buffer == null)
      this.buffer = new StringBuffer();
    this.buffer.append(ch, start, length);
    
  }
  
  public void endElement(String uri, String localName, String name) throws SAXException
  {
    if(this.buffer != null) 
      addValue();
    
    int nameId = SDMParserDocument.getNameId(this.resolveName(uri, localName, name), false, true);
    this.routes.add(-1 * nameId);
  }
  
  
  
  
  
  

  @Override
  public void startPrefixMapping(String prefix, String uri) throws SAXException
  {
    // Only the first prefix seen for a URI is stored, and an empty (default) prefix never is, so
    // elements in a default namespace keep their raw qualified name in resolveName.
    if(!SDMParserDocument.prefixMapping.containsKey(uri) && !"".equals(prefix))
      SDMParserDocument.prefixMapping.put(uri, prefix);
  }




  public SDMParserDocument getDocument()
  {
    Iterator<Integer> it = this.routes.iterator();
    int i = 0;
    int[] route = new int[this.routes.size()];
    while(it.hasNext()) 
      route[i++] = it.next();
    // Each marker 1 or 2 in the route consumes the next string in values, in order.
    return new SDMParserDocument(route, this.values.toArray(new String[]{}));
  }
  
  
  

  /**
   * Adds the value.
   */
  protected void addValue()
  {
    String value = this.buffer.toString().trim();
    // Whitespace-only text adds nothing; the buffer is cleared either way.
    if(value.length() > 0) {
      this.routes.add(1);
      this.values.add(value);
    }
    this.buffer = null;
  }
  
  protected String resolveName(String uri, String localName, String name) {
    String prefix = SDMParserDocument.prefixMapping.get(uri);
    // With a mapped URI the name uses the shared prefix rather than the one written in this
    // document, so the same namespace gets the same name id across documents.
    return prefix == null ? name : new StringBuffer(prefix).append(':').append(localName).toString();
  }
  
  protected String resolveAttributeName(Attributes attributes, int position) {
    String prefix = SDMParserDocument.prefixMapping.get(attributes.getURI(position));
    return prefix == null ? attributes.getQName(position) : new StringBuffer(prefix).append(':').append(attributes.getLocalName(position)).toString();
  }
  
  

}
