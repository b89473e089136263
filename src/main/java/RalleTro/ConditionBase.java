package RalleTro;

/**
 * Base of the conditions of an owner; subclasses say when they are pending.
 */
abstract class ConditionBase {
   final ConditionOwner owner;

   ConditionBase(ConditionOwner owner) {
      this.owner = owner;
   }

   protected abstract boolean isPending();
}
