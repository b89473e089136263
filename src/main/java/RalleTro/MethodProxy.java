/*
 * Calls methods on one target object by slot number: bind looks up a public method by name and
 * parameter types and stores it in a slot, and invoke calls that slot with the given arguments.
 * Slots must be bound before they are invoked.
 */
package RalleTro;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods of an object by name through reflection, each bound to a numbered slot.
 */
class MethodProxy {
   public static final Class<?> ARGUMENT_TYPE = String.class;
   private final Object target;
   private final Method[] methods;

   MethodProxy(Object target, int slots) {
      this.target = target;
      this.methods = new Method[slots];
   }

   void bind(int slot, String name, Class<?>[] types) throws NoSuchMethodException {
      Method m = this.target.getClass().getMethod(name, types);
      // Lets the call go through even when the target's own class is not public.
      m.setAccessible(true);
      this.methods[slot] = m;
   }

   Object invoke(int slot, Object[] args) throws Exception {
      try {
         // An unbound slot holds null and fails here; a slot outside the array throws an index
         // error.
         return this.methods[slot].invoke(this.target, args);
      } catch (InvocationTargetException e) {
         Throwable cause = e.getCause();
         // Unwraps the target's own exception so callers see it directly; an Error cause stays
         // wrapped.
         throw cause instanceof Exception ? (Exception) cause : e;
      }
   }
}
