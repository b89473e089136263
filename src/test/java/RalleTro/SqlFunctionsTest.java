/*
 * Exercises SQL function pieces one by one: LEAST, upper, a one-argument formula function, the
 * median calculator, the VAR_POP rewrite, date and time value conversion, and the scale column
 * mapper. Each test builds the object directly and calls it with plain arguments or small helpers.
 * The converter helper reads connection properties as key/value pairs, and the scale helper wraps
 * a one-row cursor. Type arguments such as 91, 92, 93 and 12 are the java.sql.Types codes for
 * DATE, TIME, TIMESTAMP and VARCHAR.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import org.junit.jupiter.api.Test;

class SqlFunctionsTest {

   // 1. LEAST
   @Test
   void leastGivesSmallestOrNull() throws Exception {
      LeastFunction least = new LeastFunction();
      EvaluationContext ctx = new EvaluationContext();
      // Mixed order gives the smallest value by natural ordering, for numbers and for strings
      // alike.
      assertEquals(1, least.evaluate(ctx, new Object[] { 3, 1, 2 }));
      assertEquals("a", least.evaluate(ctx, new Object[] { "b", "a" }));
      // A null in any position makes the result null, not just a leading one.
      assertNull(least.evaluate(ctx, new Object[] { 3, null }));
      assertNull(least.evaluate(ctx, new Object[] { null, 1 }));
   }

   @Test
   void leastWithoutArgumentsFails() {
      assertThrows(ConnectorException.class, () -> new LeastFunction().evaluate(new EvaluationContext(), new Object[0]));
   }

   // 2. upper
   @Test
   void upperOneArgument() throws Exception {
      UpperFunction upper = new UpperFunction();
      assertEquals("ABC", upper.evaluate(new String[] { "abc" }));
      assertNull(upper.evaluate(new String[] { null }));
   }

   @Test
   void upperOtherCountsFail() {
      UpperFunction upper = new UpperFunction();
      // No arguments and two arguments both fail with the same message, so exactly one is
      // accepted.
      for (String[] args : new String[][] { {}, { "a", "b" } }) {
         ConnectorException e = assertThrows(ConnectorException.class, () -> upper.evaluate(args));
         assertEquals("You must set one parameter.", e.getMessage());
      }
   }

   // 3. one-parameter formula
   @Test
   void singleParamGivesEvaluatorResult() throws Exception {
      // Operator precedence is kept: 1+2*3 gives 7, not 9, and the result is a string.
      assertEquals("7", new SingleParamFunction().execute(new String[] { "1+2*3" }));
   }

   @Test
   void singleParamOtherCountsFail() {
      SingleParamFunction f = new SingleParamFunction();
      for (String[] args : new String[][] { {}, { "1", "2" } }) {
         ConnectorException e = assertThrows(ConnectorException.class, () -> f.execute(args));
         assertEquals("You must set one parameter.", e.getMessage());
      }
   }

   // 4. MEDIAN
   private static List<Numeric> nums(Number... values) {
      // Wraps each number in a NumericConstant, the element type scaledMedian takes.
      List<Numeric> list = new ArrayList<>();
      for (Number n : values) {
         list.add(new NumericConstant(n));
      }
      return list;
   }

   @Test
   void medianEvenCountAveragesByValueType() throws Exception {
      MedianCalculator calc = new MedianCalculator(new NumberOps());
      // Sorted, 4,1,3,2 becomes 1,2,3,4, and its even count averages the middle pair (2+3)/2 =
      // 2.5. The second argument picks the result type: 3 gives a BigDecimal, 2 a Double.
      assertEquals(new BigDecimal("2.5"), calc.scaledMedian(nums(4, 1, 3, 2), 3).getValue());
      assertEquals(2.5, calc.scaledMedian(nums(4, 1, 3, 2), 2).getValue());
      // The odd count 5,1,3 takes its middle value 3. compareTo is used so a BigDecimal with a
      // different scale still matches.
      assertEquals(0, new BigDecimal(3).compareTo((BigDecimal)calc.scaledMedian(nums(5, 1, 3), 3).getValue()));
   }

   @Test
   void medianOfMediansAgreesWithSortedMedian() throws Exception {
      MedianCalculator calc = new MedianCalculator(new NumberOps());
      // A fixed seed makes the 300 rounds repeat exactly. Lengths from 10 to 209 cover odd and
      // even counts, and the even rounds draw from 0 to 19, which forces many duplicates.
      Random rnd = new Random(7);
      for (int round = 0; round < 300; round++) {
         int n = 10 + rnd.nextInt(200);
         List<Integer> values = new ArrayList<>();
         for (int i = 0; i < n; i++) {
            values.add(rnd.nextInt(round % 2 == 0 ? 20 : 100000));
         }
         List<Integer> sorted = new ArrayList<>(values);
         Collections.sort(sorted);
         // The expected median is read from a sorted copy: the middle value for odd n, and the
         // mean of the two middle values for even n.
         double expected = n % 2 == 1 ? sorted.get(n / 2) : (sorted.get(n / 2 - 1) + sorted.get(n / 2)) / 2.0;
         assertEquals(expected, calc.scaledMedian(nums(values.toArray(new Integer[0])), 2).getValue(), "values " + values);
      }
   }

   @Test
   void medianLeavesTheCallersListAlone() throws Exception {
      MedianCalculator calc = new MedianCalculator(new NumberOps());
      List<Numeric> values = nums(4, 1, 3, 2);
      calc.scaledMedian(values, 2);
      // The caller's list keeps its order after the call.
      assertEquals(List.of(4, 1, 3, 2), values.stream().map(Numeric::getValue).toList());
      // An immutable list is also accepted; 9,2,6 gives its middle value 6.0.
      assertEquals(6.0, calc.scaledMedian(List.copyOf(nums(9, 2, 6)), 2).getValue());
   }

   // 5. VAR_POP -> VARP
   @Test
   void varPopBecomesVarp() throws Exception {
      QueryElement x = new QueryElement() { };
      ExpressionList ops = new ExpressionList();
      ops.add(x);
      // var_pop is given in lower case with DISTINCT, to show the rewrite matches it and keeps the
      // quantifier.
      FunctionCall call = new FunctionCall("var_pop", SetQuantifier.DISTINCT, ops);
      VarianceFunctionConverter conv = new VarianceFunctionConverter();
      assertTrue(conv.canRewrite(call));
      FunctionCall out = (FunctionCall)conv.rewrite(call);
      assertEquals("VARP", out.getName());
      assertEquals(SetQuantifier.DISTINCT, out.getSetQuantifier());
      // The rewrite changes only the name to VARP, and the same operand list comes through.
      assertEquals(Arrays.asList(x), out.getOperands());
      assertFalse(conv.canRewrite(new FunctionCall("VAR_SAMP", null, ops)));
   }

   // 6. Date values
   private static DateValueConverter converter(int type, boolean nullable, String... props) throws Exception {
      Properties p = new Properties();
      // Properties come as consecutive key, value pairs.
      for (int i = 0; i < props.length; i += 2) {
         p.setProperty(props[i], props[i + 1]);
      }
      return DateValueConverter.create(new ConnectionContext(p), new ColumnInfo("t", "c", type, nullable));
   }

   private static LocalDateTime at(Object v) {
      return ((DateTimeValue)v).toLocalDateTime();
   }

   @Test
   void dateTimeConversions() throws Exception {
      // A DATE column value converted to TIMESTAMP becomes midnight of that day.
      assertEquals(LocalDateTime.of(2024, 2, 29, 0, 0), at(converter(91, true).convert("2024-02-29", 93, 0)));
      DateTimeValue t = (DateTimeValue)converter(93, true).convert("2024-01-02 03:04:05.678", 92, 0);
      // Converting to TIME keeps only the clock part, placed on 0001-01-01, with milliseconds kept
      // as nanoseconds.
      assertEquals(LocalDateTime.of(1, 1, 1, 3, 4, 5, 678_000_000), t.toLocalDateTime());
      assertEquals(2, t.getKind());
      assertEquals(2, ((DateTimeValue)converter(93, true, "UseRSBTime", "true").convert("2024-01-02 03:04:05", 93, 0)).getKind());
      // A TIME value widened to TIMESTAMP is placed on 1900-01-01.
      assertEquals(LocalDateTime.of(1900, 1, 1, 3, 4, 5), at(converter(92, true).convert("03:04:05", 93, 0)));
      // When converting to VARCHAR, a T separator is accepted and the text is written with a space
      // and three fraction digits. A two-digit fraction .12 is padded to .120.
      assertEquals("2024-01-02 03:04:05.000", converter(93, true).convert("2024-01-02T03:04:05", 12, 0));
      assertEquals("03:04:05.120", converter(92, true).convert("03:04:05.12", 12, 0));
      assertEquals("2024-02-29", converter(91, true).convert("2024-02-29", 12, 0));
   }

   @Test
   void timeToDateIsUnsupported() throws Exception {
      DateValueConverter c = converter(92, true);
      ConnectorException e = assertThrows(ConnectorException.class, () -> c.convert("03:04:05", 91, 0));
      assertEquals("The conversion from time to DATE is unsupported.", e.getMessage());
   }

   @Test
   void emptyInputGivesNullOrMinimumDate() throws Exception {
      LocalDateTime min = LocalDateTime.of(1, 1, 1, 0, 0);
      // On a nullable column, empty text and null both give null.
      assertNull(converter(91, true).convert("", 91, 0));
      assertNull(converter(91, true).convert(null, 91, 0));
      // A column that is not nullable, or the MinimumDateTime setting, turns empty text into
      // 0001-01-01 00:00 instead.
      assertEquals(min, at(converter(91, false).convert("", 91, 0)));
      assertEquals(min, at(converter(91, true, "MinimumDateTime", "true").convert("", 91, 0)));
      assertNull(converter(93, true).convert("", 92, 0));
      assertNull(converter(93, true).convert(null, 92, 0));
   }

   @Test
   void impossibleDayOfMonthIsRefused() throws Exception {
      // February 30 is refused with an error rather than rolled over into March.
      ConnectorException e = assertThrows(ConnectorException.class, () -> converter(91, true).convert("2023-02-30", 91, 0));
      assertEquals("The value '2023-02-30' is not a valid date or time.", e.getMessage());
   }

   @Test
   void offsetsConvertUnlessColumnIsIndependent() throws Exception {
      ColumnInfo col = new ColumnInfo("t", "c", 93, true);
      ConnectionContext conn = new ConnectionContext(new Properties());
      String text = "2024-01-02T03:04:05+05:00";
      // The expected value moves the +05:00 instant into the JVM's default zone, so the check
      // holds in any zone the tests run in.
      LocalDateTime local = java.time.OffsetDateTime.parse(text).atZoneSameInstant(java.time.ZoneId.systemDefault()).toLocalDateTime();
      assertEquals(local, at(DateValueConverter.create(conn, col).convert(text, 93, 0)));
      col.setAttribute("useIndependentTime", "true");
      // With useIndependentTime on the column, the offset is dropped and the written clock time is
      // kept.
      assertEquals(LocalDateTime.of(2024, 1, 2, 3, 4, 5), at(DateValueConverter.create(conn, col).convert(text, 93, 0)));
   }

   @Test
   void keepRawStringTimes() throws Exception {
      // Listed raw types are returned as given, here the short form 3:4. The list value contains a
      // space after the comma.
      assertEquals("3:4", converter(92, true, "KeepRawStringDataTypes", "date, time").convert("3:4", 12, 0));
   }

   // 7. Scale column
   private static Object scale(Object dataType, String numericScale) throws Exception {
      // The mapper reads a row with DataType and NumericScale columns; next must position the
      // cursor on the row before getValue reads it.
      ColumnInfo[] cols = { new ColumnInfo("s", "DataType", Types.INTEGER, true), new ColumnInfo("s", "NumericScale", Types.VARCHAR, true) };
      Object[] row = { dataType, numericScale };
      ResultCursor rs = new RowListCursor(cols, List.<Object[]>of(row));
      rs.next();
      return new ScaleAwareTypeMapper().getValue(new QueryContext("MySQL"), rs);
   }

   @Test
   void scaleByDataType() throws Exception {
      // DECIMAL and TIMESTAMP take the scale from NumericScale, INTEGER always gives 0, and
      // VARCHAR gives null. A scale that is not a number gives null too.
      assertEquals(2, scale(Types.DECIMAL, "2"));
      assertEquals(3, scale(Types.TIMESTAMP, "3"));
      assertEquals(0, scale(Types.INTEGER, "2"));
      assertNull(scale(Types.VARCHAR, "2"));
      assertNull(scale(Types.DECIMAL, "x"));
      ScaleAwareTypeMapper m = new ScaleAwareTypeMapper();
      // The type info is the same instance whatever the query context.
      assertSame(m.getTypeInfo(new QueryContext("a")), m.getTypeInfo(new QueryContext("b")));
   }
}
