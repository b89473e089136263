package RalleTro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The context of a call: its objects (such as "connection" and "query"), its params and the
 * settings it shares with the calls it makes. A call's context is also made for each of its rows,
 * with the row's values as params; emitRow adds the row to the call's output.
 */
public class ActionContext implements RowWriterSource {
   private final ActionContext parent;
   private final HashMap<String, Object> objects;
   private final ActionParams settings;
   private final ActionParams params;
   private final List<ActionParams> rows = new ArrayList<>();
   /** The output row being filled: a row context's own values, or a new row for a call. */
   private ActionParams row;

   public ActionContext() {
      this(null, new ActionParams());
   }

   ActionContext(ActionContext parent, ActionParams params) {
      this.parent = parent;
      // A row context shares its parent's objects and settings, so an object set while handling a
      // row is also seen by the call.
      this.objects = parent == null ? new HashMap<>() : parent.objects;
      this.settings = parent == null ? new ActionParams() : parent.settings;
      this.params = params;
      // In a row context the output row is the row's own params, so setValue changes the same row
      // that emitRow adds.
      this.row = parent == null ? new ActionParams() : params;
   }

   public Object getObject(String name) {
      return objects.get(name);
   }

   public void setObject(String name, Object value) {
      objects.put(name, value);
   }

   public ActionParams getParams() {
      return params;
   }

   public ActionParams createParams() {
      return new ActionParams();
   }

   public String getValue(String name) {
      return params.get(name);
   }

   /** Sets a value of the output row. */
   public void setValue(String name, String value) {
      row.set(name, value);
   }

   /** Adds this row context's values to the output of its call. */
   public void emitRow() {
      // Only for contexts made with a parent; a context made with the public constructor has none.
      parent.rows.add(params);
   }

   /** The settings shared by this context and every context made from it. */
   ActionParams getSettings() {
      return settings;
   }

   /**
    * Runs the operation with the params and returns the rows it emits. While a row carries
    * "rows@next" ("next URL|rows so far"), the next page is read by a new operation of the same
    * kind.
    */
   public ActionParams[] runQuery(RestOperation op, ActionParams p) throws ConnectorException {
      List<ActionParams> result = new ArrayList<>();
      ActionParams call = p;
      while (call != null) {
         // Each page runs in a fresh child context, so its rows start empty and are not mixed with
         // earlier pages.
         ActionContext callCtx = new ActionContext(this, call);
         op.run(callCtx);
         // The loop ends unless a row of this page carries rows@next; when several rows do, the
         // last one decides the next call.
         call = null;
         for (ActionParams row : callCtx.rows) {
            String next = row.get("rows@next");
            if (next != null) {
               row.remove("rows@next");
               call = new ActionParams();
               // The next call starts from the first call's params, with only url and resultsSoFar
               // replaced.
               ConfigUtils.copyParams(p, call, true);
               // Split at the last '|', so the URL may itself contain '|'; "u?p=2|4" gives url
               // "u?p=2" and resultsSoFar "4".
               call.set("url", next.substring(0, next.lastIndexOf('|')));
               call.set("resultsSoFar", next.substring(next.lastIndexOf('|') + 1));
            }
            result.add(row);
         }
         if (call != null) {
            try {
               // Each page gets a new instance, which needs a no-argument constructor; a
               // reflection failure is rethrown wrapped.
               op = op.getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
               throw ErrorFactory.wrap(ConfigUtils.getErrorMessage(e), e);
            }
         }
      }
      return result.toArray(new ActionParams[0]);
   }

   // Output rows of an action: setValue fills the row, addRow ends it and starts the next.

   /** Adds the output row to this context's rows and starts a new one. */
   public void addRow() {
      rows.add(row);
      row = new ActionParams();
   }

   /** The rows added so far. */
   public List<ActionParams> getRows() {
      return rows;
   }

   /**
    * Runs the operation as runQuery does and hands each row to the listener; while the listener
    * runs, the row is the output row, so values it sets and addRow go with that row.
    */
   public void execute(RestOperation op, ActionParams p, ResultListener listener) throws ConnectorException {
      for (ActionParams r : runQuery(op, p)) {
         // While the listener runs, the row it gets is the output row, so setValue writes into
         // that row.
         row = r;
         listener.writeResult(r);
      }
      // Starts a new output row, so setValue after the loop does not change the last row handed
      // out.
      row = new ActionParams();
   }

   /** A writer whose rows are added to this context's rows. */
   @Override
   public RowWriter getRowWriter() {
      return new RowWriter(this);
   }

   /** The connection's properties. */
   public ActionParams getConfig() {
      // The "connection" object must be a Connection2; any other type throws ClassCastException.
      return ((Connection2) getObject("connection")).getProperties();
   }

   /** Runs the operation as runQuery does and hands each row to the callback before returning the rows. */
   public ActionParams[] runQuery(RestOperation op, ActionParams p, OperationCallback callback) throws ConnectorException {
      ActionParams[] result = runQuery(op, p);
      for (ActionParams r : result) {
         callback.handleResult(r);
      }
      return result;
   }

   /** The output row being filled. */
   public ActionParams getRow() {
      return row;
   }
}
