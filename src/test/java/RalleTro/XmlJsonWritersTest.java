/*
 * Exercises the XML, WSDL, JSON and HTML output pieces on their own. WsdlGenerator builds a WSDL
 * from a ScriptOperation and the script set in ScriptContextHolder. The XML handlers write
 * elements and emit rows through an ActionContext, and XmlRequestConfig reads its settings from
 * ActionParams. JsonWriterAdapter writes JSON text and reports each entry to a WriterListener, and
 * HtmlTableFormatter renders parameters as a table. Where the text matters, the output is either
 * parsed back or compared as a whole string.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class XmlJsonWritersTest {

   /**
    * The generator reads the script through ScriptContextHolder rather than as an argument, so the
    * context is set here and cleared in finally to keep it from leaking into later tests; a null
    * script leaves no context. The operation takes an int id and a typeless tag# as inputs, with
    * name and a decimal total as result columns. The lookup answers every pattern with the pattern
    * itself and a count of 1.
    */
   private static String wsdl(String script, String base, String description) {
      ScriptContextHolder.set(script == null ? null : new ScriptContext(new ScriptResource(script), base));
      ScriptOperation op = new ScriptOperation();
      op.parameters.add(new OperationField("id", "int"));
      op.parameters.add(new OperationField("tag#", ""));
      op.columns.add(new OperationField("name", ""));
      op.columns.add(new OperationField("total", "decimal"));
      op.description = description;
      try {
         return new WsdlGenerator().generate(op, new FieldLookup() {
            public java.util.Collection findFields(String pattern) {
               return List.of(pattern);
            }

            public int countField(String name) {
               return 1;
            }
         });
      } finally {
         ScriptContextHolder.set(null);
      }
   }

   @Test
   void wsdlDescribesTheScriptOperation() throws Exception {
      // The service and element names come from the script's file name, Orders, and the address is
      // the base URL with ?@soap= appended.
      String text = wsdl("/srv/api/Orders.rsb", "http://localhost:8080/api/Orders.rsb", "Orders");
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
      assertEquals("http://schemas.xmlsoap.org/wsdl/", doc.getDocumentElement().getNamespaceURI());
      assertTrue(text.contains("<complexType name='OrdersResponseItem'>"));
      assertTrue(text.contains("<element name='total' type='decimal' minOccurs='0' maxOccurs='1' />"));
      assertTrue(text.contains("<element name='Orders'>"));
      // The input tag# is written as tag, typed string because its type was empty, and allowed to
      // repeat without limit.
      assertTrue(text.contains("<element name='tag' type='string' minOccurs='0' maxOccurs='unbounded' />"));
      assertTrue(text.contains("<soap:address location='http://localhost:8080/api/Orders.rsb?@soap='/>"));
      // With no script context at all, the generator falls back to the name RSBCall.
      String none = wsdl(null, null, "Orders");
      assertTrue(none.contains("<element name='RSBCall'>") && none.contains("<service name='RSBCallService'>"));
   }

   @Test
   void wsdlDescriptionAndAddressParseBack() throws Exception {
      // The description holds every character that XML must escape, plus CR, LF and tab. The
      // parsed text can only equal it if each of these was escaped, because a parser turns a raw
      // CR LF into LF.
      String description = "Invoices & credit notes <v2> 'a' \"b\"\r\n\tend";
      String text = wsdl("/srv/api/Orders.rsb", "http://h/api?a=1&b='x'", description);
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
      assertEquals(description, doc.getElementsByTagName("documentation").item(0).getTextContent());
      // The base URL already carries a query with & and quotes, so this checks attribute escaping;
      // ?@soap= is still appended unchanged.
      assertEquals("http://h/api?a=1&b='x'?@soap=", ((org.w3c.dom.Element) doc.getElementsByTagName("soap:address").item(0))
            .getAttribute("location"));
   }

   @Test
   void undecodableScriptNameFallsBack() {
      // %zz is not a valid percent escape, so decoding the script name fails and the service name
      // falls back to RSBCall.
      ScriptContextHolder.set(new ScriptContext(new ScriptResource("/x/Bad%zz.rsb"), ""));
      try {
         assertEquals("RSBCall", WsdlGenerator.getServiceName());
      } finally {
         ScriptContextHolder.set(null);
      }
   }

   @Test
   void xmlHandlersWriteElementsTextAndRows() throws Exception {
      // Counts the emitRow calls; it is an array so that the anonymous class below can change it.
      int[] rows = {0};
      ActionContext ctx = new ActionContext() {
         @Override
         public void emitRow() {
            rows[0]++;
         }
      };
      XmlHandler x = new XmlHandler();
      x.defaultNamespaces.add(Map.entry("p", "urn:p"));
      x.open(ctx);
      // Opening twice still yields one root element, as the expected text shows.
      x.open(ctx);
      x.write((XmlNode) () -> "r");
      x.beginElement();
      x.characters("a&b");
      x.close();
      // The namespace from defaultNamespaces is declared on the root element, and the & in the
      // text is escaped.
      assertEquals("<r xmlns:p=\"urn:p\">a&amp;b</r>", x.handler.toString());

      XmlElementHandler e = new XmlElementHandler(ctx);
      XmlElementHandler child = new XmlElementHandler();
      child.rootName = "sub";
      e.rootName = "item";
      e.pendingElements.add("item");
      e.appendText("ab".toCharArray(), 0, 2);
      e.addChild(child);
      // Each endElement emits a row through the context, so two calls give an endCount of 2 and
      // two rows, yet the element is written only once, with its text and an empty sub child.
      e.endElement(ctx);
      e.endElement(ctx);
      e.finish();
      e.close();
      assertEquals(2, e.endCount);
      assertEquals(2, rows[0]);
      assertEquals("<item>ab<sub/></item>", e.writer.toString());

      ContentDocumentHandler d = new ContentDocumentHandler();
      // An empty prefix makes urn:d the default namespace. The j set in properties wins over its
      // default, and the attributes keep the order k then j in which the defaults were added.
      d.defaultElements.add(Map.entry("", "urn:d"));
      d.defaultProperties.put("k", "v");
      d.defaultProperties.put("j", "default");
      d.properties.put("j", "explicit");
      d.initialize(ctx);
      d.open(ctx);
      d.addItem(child);
      d.flush();
      d.addComment("c");
      d.appendText("x<".toCharArray(), 0, 2);
      d.finish();
      assertEquals("<sub xmlns=\"urn:d\" k=\"v\" j=\"explicit\"><!--c-->x&lt;</sub>", d.handler.toString());

      // Built with the context and with no initialize call, this handler takes its root name, row,
      // from the item.
      ContentDocumentHandler items = new ContentDocumentHandler(ctx);
      items.addItem((ResultItem) () -> "row");
      items.appendText("1".toCharArray(), 0, 1);
      items.finish();
      assertEquals("<row>1</row>", items.handler.toString());
   }

   @Test
   void requestConfigFillsOnlyUnsetValues() throws Exception {
      ActionParams p = new ActionParams();
      p.set("requestType", "GET");
      p.set("url", "http://h/x");
      p.set("usetransformsink", "true");
      p.setAll("repeatelementxpath", List.of("/json/items", "/json/other"));
      p.set("elementname", "id");
      p.set("elementpath", "/json/items/id");
      p.set("aggregatepath", "/json/items");
      p.set("aggregatename", "result");
      p.set("delimitedpath", "/json/tags");
      p.set("delimitedname", "tags");
      XmlRequestConfig c = new XmlRequestConfig();
      c.loadFromConfig(p);
      // The second load sees requesttype POST but keeps GET, so a value that is already set is not
      // replaced.
      p.set("requesttype", "POST");
      c.loadFromConfig(p);
      // Element paths map to names, while delimited entries map a name to a path. With no output
      // mode given, the mode is RAW.
      assertEquals("GET true [/json/items, /json/other] {/json/items/id=id} {/json/items=result} {tags=/json/tags} RAW http://h/x",
            String.join(" ", c.getRequestType(), "" + c.isUseTransformSink(), "" + c.getRepeatElements(), "" + c.getElementMap(),
                  "" + c.getAggregateMap(), "" + c.getDelimitedMap(), "" + c.getOutputMode(), c.url));
   }

   @Test
   void jsonAdapterWritesEntriesAndRelaysEvents() {
      List<String> events = new ArrayList<>();
      StringBuilder out = new StringBuilder();
      // The listener is a dynamic proxy: onString text is collected in out, and every other call
      // is recorded with its arguments, so the test sees both the JSON text and the order of
      // events.
      WriterListener l = (WriterListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WriterListener.class},
            (proxy, m, args) -> {
               if (m.getName().equals("onString")) {
                  out.append(args[0]);
               } else {
                  events.add(m.getName() + Arrays.toString(args));
               }
               return null;
            });
      JsonWriterAdapter w = new JsonWriterAdapter(l);
      w.writeString("{");
      // At level 0, no type and no value open the object o. At level 1, the number type writes 1
      // unquoted, and a missing type writes a quoted string with its quote escaped.
      w.writeEntry(0, "o", null, null);
      w.writeEntry(1, "a", "number", "1");
      w.writeEntry(1, "b", null, "x\"");
      // Writing } first closes the still-open o, which adds o's closing brace and the onElementEnd
      // event before the final brace.
      w.writeString("}");
      assertEquals("{\"o\":{\"a\":1,\"b\":\"x\\\"\"}}", out.toString());
      assertEquals(List.of("onElement[0, o]", "onKeyValue[1, a, 1]", "onKeyValue[1, b, x\"]", "onElementEnd[0, o]"), events);
   }

   @Test
   void jsonAdapterWrapsStreamFailures() {
      OutputStream broken = new OutputStream() {
         @Override
         public void write(int b) throws java.io.IOException {
            throw new java.io.IOException("closed");
         }
      };
      // No listener is given, and the very first byte written to the stream fails.
      JsonWriterAdapter w = new JsonWriterAdapter(null, broken);
      // The stream's IOException comes out unchecked, with a ComponentException as its cause.
      UncheckedComponentException e = assertThrows(UncheckedComponentException.class, () -> w.writeEntry(0, "a", null, "1"));
      assertInstanceOf(ComponentException.class, e.getCause());
   }

   @Test
   void htmlTableSortsAndEscapesRow() throws Exception {
      ActionParams p = new ActionParams();
      p.set("b", "<x>");
      p.setAll("a", List.of("1&2", "second"));
      p.set("c", null);
      HtmlTableFormatter h = new HtmlTableFormatter();
      // Rows come out sorted by name even though b was set first. Only the first value of a is
      // shown, markup characters are escaped, and a null value is written as the text null.
      assertEquals("<html><body><table><tr><td>a</td><td>1&amp;2</td></tr><tr><td>b</td><td>&lt;x&gt;</td></tr>"
            + "<tr><td>c</td><td>null</td></tr></table></body></html>", h.getHeader(p, null) + h.getTable(p) + h.getFooter());
   }
}
