package RalleTro;

/**
 * Receives the columns of a schema, one call per column.
 */
interface ColumnVisitor {
   void visitColumn(int type, String name, int width, String schemaName, String tableName, String typeName, String comment, int ordinalPos, int numFracDigits, int precision);
}
