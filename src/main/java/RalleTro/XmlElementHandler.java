/*
 * Passes XML parse events to an XmlNodeWriter and emits a row at each element end. initialize must
 * run before the other methods, because it creates the writer that they use. finish merges pending
 * elements, hands over the mappings, and gives the writer either a single element or the full
 * list.
 */
package RalleTro;

public class XmlElementHandler extends ResultHandler implements ElementNode {
   public XmlNodeWriter writer;

   public XmlElementHandler() {
   }

   public XmlElementHandler(ActionContext ctx) throws ConnectorException {
      super(ctx);
   }

   @Override
   public void setText(String text) {
      this.writer.setText(text);
   }

   @Override
   public void initialize(ActionContext ctx) throws ConnectorException {
      this.writer = new XmlNodeWriter(ctx);
      this.bindContext(ctx);
   }

   @Override
   public void addChild(Object obj) {
      // Null values and objects that are not ElementNode are ignored.
      if (obj != null && obj instanceof ElementNode) {
         this.writer.addChild((ElementNode)obj);
      }

   }

   @Override
   public void finish() throws ConnectorException {
      // Pending elements are merged into elements before the count is checked, so they count
      // toward choosing one element or a list.
      this.elements.addAll(this.pendingElements);
      this.writer.setMappings(this.mappings);
      if (this.elements.size() == 1) {
         this.writer.setElement(this.elements.get(0));
      } else {
         this.writer.setElements(this.elements);
      }

   }

   @Override
   public void appendText(char[] ch, int start, int length) throws Exception {
      this.writer.write(new String(ch, start, length));
   }

   @Override
   public void close() throws ConnectorException {
      if (this.writer != null) {
         this.writer.close();
      }

   }

   @Override
   public void endElement(ActionContext ctx) throws ConnectorException {
      // Each element end is counted and emits one row.
      ++this.endCount;
      ctx.emitRow();
   }
}
