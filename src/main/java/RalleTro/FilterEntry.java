package RalleTro;

/**
 * One filter of a searchCriteria filter group: the column, the value and the SQL operator.
 */
class FilterEntry {
   final ColumnInfo column;
   final String value;
   /**
    * SQL operator text put between the column and the value.
    */
   final String operator;

   FilterEntry(ColumnInfo column, String value, String operator) {
      this.column = column;
      this.value = value;
      this.operator = operator;
   }
}
