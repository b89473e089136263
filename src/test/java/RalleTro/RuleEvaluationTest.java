/*
 * Tests RequiredRuleEvaluator and ConstantColumnCheck with hand-built doubles. StubExecutor
 * records the conditions and rows it receives and every state passed to resetState, and returns or
 * throws whatever a test sets. RuleCursor is both the rule that supplies predicate sets and the
 * cursor, and it logs open, fetch and close. JUnit makes a new test instance per method, so every
 * test gets a fresh executor, context and evaluator, with the evaluator's supplier handing out
 * that executor. The tests cover a single predicate set, cleanup on failure, a null result, two
 * predicate sets, abort handling, and the constant-column check on SQL selects.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class RuleEvaluationTest {

   /** Stand-in for the rule engine's executor: returns or throws what the test sets, records resets. */
   static class StubExecutor implements RuleExecutor {
      RuleResult result;
      Exception failure;
      List rowsSeen;
      Condition[] conditionsSeen;
      final List<Integer> resets = new ArrayList<>();

      public RuleResult execute(Connection source, Depth depth, Condition[] conditions, Object parameters, List rows,
            Object attributes, boolean needRow, Connection origin, QueryContext options) throws Exception {
         // The inputs are recorded before any throw, so tests can inspect them even on the failure
         // path.
         conditionsSeen = conditions;
         rowsSeen = rows;
         if (failure != null)
            throw failure;
         return result;
      }

      public Binding execute(Connection source, TableRef bindings, QueryContext options, Attribute[] attributes,
            QueryContext queryOptions) {
         throw new UnsupportedOperationException();
      }

      public void resetState(int state) {
         resets.add(state);
      }
   }

   /** A condition rule that is also the row cursor, recording open and close. */
   static class RuleCursor implements ConditionRule, Cursor {
      final List predicates;
      final List<String> calls = new ArrayList<>();

      RuleCursor(List predicates) {
         this.predicates = predicates;
      }

      public List getPredicates(SessionInfo session, boolean all) { return predicates; }
      public List getAttributes(SessionInfo session, boolean all) { return null; }
      public void open() { calls.add("open"); }
      /**
       * The evaluator is expected to pass these two rows to the executor unchanged.
       */
      public List fetchList(boolean fetch) { calls.add("fetch"); return List.of("row1", "row2"); }
      public Attribute[] fetchAttributes(boolean fetch) { return null; }
      public void close() { calls.add("close"); }
   }

   private final StubExecutor executor = new StubExecutor();
   private final QueryContext context = new QueryContext(new SessionInfo());
   private final RequiredRuleEvaluator evaluator =
      new RequiredRuleEvaluator(null, new TableRef(), context, () -> executor, false, true);

   @Test
   void onePredicateSetReturnsTheExecutorResult() throws Exception {
      Condition[] set = { new Condition() };
      RuleCursor rule = new RuleCursor(Collections.singletonList(set));
      executor.result = new RuleResult(true, "TRUE", null, null, context);

      // The same object is passed as the rule and as its cursor, so one call log shows the whole
      // cursor lifecycle.
      assertSame(executor.result, evaluator.evaluateRule(rule, rule, true, true));
      assertEquals(List.of("open", "fetch", "close"), rule.calls);
      assertSame(set, executor.conditionsSeen);
      assertEquals(List.of("row1", "row2"), executor.rowsSeen);
   }

   @Test
   void cursorIsClosedWhenTheExecutorThrows() {
      RuleCursor rule = new RuleCursor(Collections.singletonList(new Condition[0]));
      executor.failure = new IllegalStateException("engine failed");

      assertThrows(IllegalStateException.class, () -> evaluator.evaluateRule(rule, rule, true, true));
      // close is still logged after the executor throws, so the cursor is closed on the failure
      // path too.
      assertEquals(List.of("open", "fetch", "close"), rule.calls);
   }

   @Test
   void nullExecutorResultGivesFalseAndResetsState() throws Exception {
      RuleCursor rule = new RuleCursor(Collections.singletonList(new Condition[0]));

      // result is left null here, which the evaluator turns into a FALSE result with no bindings
      // plus a reset with ErrorCodes.NONE.
      RuleResult result = evaluator.evaluateRule(rule, rule, true, true);
      assertEquals("FALSE", result.message);
      assertNull(result.bindings);
      assertEquals(List.of(ErrorCodes.NONE), executor.resets);
   }

   @Test
   void ruleWithTwoPredicateSetsIsNotExecuted() throws Exception {
      RuleCursor rule = new RuleCursor(List.<Object>of(new Condition[0], new Condition[0]));

      // With two predicate sets the evaluator answers FALSE without opening the cursor or calling
      // the executor.
      assertEquals("FALSE", evaluator.evaluateRule(rule, rule, true, false).message);
      assertTrue(rule.calls.isEmpty());
      assertNull(executor.rowsSeen);
   }

   @Test
   void abortedContextResetsTheExecutor() {
      assertTrue(evaluator.shouldAbort(null, true));
      context.abort();
      // After abort, passing false returns true without touching the executor, while passing true
      // below returns false and records one ABORTED reset.
      assertTrue(evaluator.shouldAbort(null, false));
      assertTrue(executor.resets.isEmpty());
      assertFalse(evaluator.shouldAbort(null, true));
      assertEquals(List.of(ErrorCodes.ABORTED), executor.resets);
   }

   @Test
   void constantColumnCheckReportsSelectsThatDoNotFixTheColumn() {
      List<Exception> errors = new ArrayList<>();
      ConstantColumnCheck check = new ConstantColumnCheck(new ColumnNode("orders", "store_id"), errors);

      // The table and column names differ in case from the check's names and still match. STORE_ID
      // = 1 fixes the column, so no error is recorded.
      SqlNode fixed = new SqlSelect("ORDERS", Map.of("STORE_ID", 1));
      assertTrue(check.matches(fixed));
      check.apply(fixed, null);
      assertTrue(errors.isEmpty());

      SqlNode open = new SqlSelect("orders", Map.of("status", "new"));
      assertTrue(check.matches(open));
      // This select on orders leaves store_id open, so exactly one error naming orders.store_id is
      // added.
      check.apply(open, null);
      assertEquals(1, errors.size());
      assertTrue(errors.get(0).getMessage().contains("orders.store_id"));
   }

   @Test
   void constantColumnCheckMatchesOnlySelectsOnTheColumnsTable() {
      ConstantColumnCheck check = new ConstantColumnCheck(new ColumnNode("orders", "store_id"), new ArrayList<>());
      // Selects on another table, and nodes that are not selects, are not matched.
      assertFalse(check.matches(new SqlSelect("customers", Map.of())));
      assertFalse(check.matches(new SqlNode("orders")));
   }
}
