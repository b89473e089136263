package RalleTro;

/**
 * Base of the conditions of an owner; subclasses say when they are pending.
 */
abstract class ConditionBase {
   ConditionBase(ConditionOwner owner) {
   }

   protected abstract boolean isPending();
}
