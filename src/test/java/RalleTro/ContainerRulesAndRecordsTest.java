/*
 * Tests ContainerRuleValidator by feeding it element lists and a set of present names, then
 * checking the collected report lines. Also tests the error-record exception by reading back the
 * sources, codes, properties and text of two records. Smaller checks cover a record counter used
 * as a column visitor and an empty record source.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class ContainerRulesAndRecordsTest {

   /**
    * Each report is kept as "code elementError message", so one list equality checks both order
    * and content.
    */
   private final List<String> reports = new ArrayList<>();
   private final ErrorReporter reporter = (code, message, elementID, tagName, position, segmentError, elementError,
         startLine, startColumn, endLine) -> reports.add(code + " " + elementError + " " + message);

   /**
    * Builds a fresh validator on each call, but all calls share reports, so a test sees the
    * reports of every call in order.
    */
   private void validate(int ruleType, Set<String> present, String... elements) {
      ContainerRuleValidator validator = new ContainerRuleValidator();
      validator.setRuleType(ruleType);
      for (String element : elements)
         validator.addElement(element);
      validator.validate(present::contains, 7, "N1", 1, 1, 1, reporter);
   }

   @Test
   void eachRuleTypeReportsForAAndCPresent() {
      // Types 3 and 6 add nothing here. The next test shows 3 is the required rule, met because A
      // is present, and 6 is the list conditional, met because C is present.
      for (int type = 1; type <= 7; type++)
         validate(type, Set.of("A", "C"), "A", "B", "C");
      assertEquals(List.of(
         "42 I12 Exclusion rule validation failed. Only one of the of the following elements can be present in this container: A, B, C",
         "40 1 Paired rule validation failed. The following elements are missing from this container: B",
         "46 I12 One or None validation failed. Only one of the elements can be present or none should be present, but the following elements are present: A, C",
         "43 I12 Conditional rule validation failed. A is present, but the following elements are missing from this container: B",
         "45 I12 First, then None validation failed. Since element A is present, none of these elements can be present: C"),
         reports);
   }

   @Test
   void requiredAndListConditionalReportWhenNothingFollows() {
      // An empty present set fails the required rule. A alone fails the list conditional, since
      // neither B nor C is there.
      validate(3, Set.of(), "A", "B");
      validate(6, Set.of("A"), "A", "B", "C");
      assertEquals(List.of(
         "41 I9 Required rule validation failed. At least one of the following elements must be present in this container: A, B",
         "44 I12 List Conditional rule validation failed. A is present, but none of the following elements could be found in this container: B, C"),
         reports);
   }

   @Test
   void primaryElementAbsentOrAllPresentPasses() {
      // With A absent, types 5 to 7 have no primary element present and report nothing.
      for (int type = 5; type <= 7; type++)
         validate(type, Set.of("B", "C"), "A", "B", "C");
      validate(2, Set.of("A", "B"), "A", "B");
      // A validator with no rule type and no elements reports nothing, even when every name counts
      // as present.
      new ContainerRuleValidator().validate(name -> true, 7, "N1", 1, 1, 1, reporter);
      assertTrue(reports.isEmpty());
   }

   @Test
   void recordCounterCountsVisitedColumns() {
      RecordCounter counter = new RecordCounter();
      // Calls go through the ColumnVisitor interface to check that RecordCounter counts visits
      // made that way.
      ColumnVisitor visitor = counter;
      visitor.visitColumn(4, "id", 10, "main", "t", "INTEGER", null, 1, 0, 10);
      visitor.visitColumn(12, "name", 50, "main", "t", "VARCHAR", null, 2, 0, 50);
      assertEquals(2, counter.getCount());
   }

   @Test
   void emptyRecordSourceHasColumnsAndNoRows() throws Exception {
      ColumnInfo[] columns = { new ColumnInfo("t", "a", 12, true), new ColumnInfo("t", "b", 4, true) };
      RecordSource source = new EmptyRecordSource(columns);
      source.reset();
      RecordIterator it = source.createIterator();
      // The iterator hands back the very array given to the source.
      assertSame(columns, it.getColumns());
      assertFalse(it.next());
   }

   /**
    * Minimal subclass that only passes the records on to ErrorRecordException.
    */
   static class RecordsException extends ErrorRecordException {
      RecordsException(ErrorRecords records) {
         super(records);
      }
   }

   private final ErrorRecords records = new ErrorRecords(
      new ErrorRecord(327682, ErrorSource.DATA_SOURCE, "UPSERT statement is not supported.", Map.of()),
      new ErrorRecord(393218, ErrorSource.SQL, "Column sku is required", Map.of("column", "sku")));
   private final RecordsException error = new RecordsException(records);

   @Test
   void errorRecordsAreReadBackBySourceAndCode() {
      assertSame(records, error.unwrap());
      assertTrue(error.containsErrorSource("SQL"));
      assertFalse(error.containsErrorSource("HTTP"));
      assertEquals(327682, error.getErrorCodeFromSource("DATA_SOURCE"));
      assertEquals(-1, error.getErrorCodeFromSource("HTTP"));
      assertTrue(error.containsErrorCode(393218));
      assertFalse(error.containsErrorCode(262146));
      // A name that is no known error source throws. A known but absent source such as HTTP gives
      // false or -1 instead.
      assertThrows(IllegalArgumentException.class, () -> error.containsErrorSource("nope"));
   }

   @Test
   void errorRecordsGiveTheirTextPropertiesAndVisits() throws Exception {
      // getMessage prefixes each record with its source and code and joins the records with
      // newlines. formatErrorRecords keeps only the messages.
      assertEquals("[DATA_SOURCE 327682] UPSERT statement is not supported.\n[SQL 393218] Column sku is required",
         error.getMessage());
      assertEquals("UPSERT statement is not supported.\nColumn sku is required", error.formatErrorRecords());
      assertEquals("sku", error.findErrorProperty("column"));
      assertNull(error.findErrorProperty("table"));
      List<Integer> codes = new ArrayList<>();
      // The cast gives the lambda the Consumer<ErrorRecord> type. Records are visited in the order
      // they were constructed.
      error.visit((java.util.function.Consumer<ErrorRecord>) r -> codes.add(r.getCode()));
      assertEquals(List.of(327682, 393218), codes);
   }
}
