/*
 * Callbacks for a walk over table, column, index, view and trigger nodes, plus a column-name
 * query.
 */
package RalleTro;

interface NodeVisitor {
   void visitTable(TableNode table);

   void visitColumn(ColumnNode column);

   void leaveTable(TableNode table);

   void visitIndex(IndexNode index);

   void visitView(ViewNode view);

   void leaveView(ViewNode view);

   void visitTrigger(TriggerNode trigger);

   String columnName(ColumnNode column);
}
