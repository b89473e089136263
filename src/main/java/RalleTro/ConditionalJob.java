/*
 * Condition that is pending only while an assigned batch job has not finished; with no job set it
 * is never pending.
 */
package RalleTro;

class ConditionalJob extends ConditionBase implements BatchJobCondition {
   private BatchJob job;

   public ConditionalJob(ConditionOwner parent) {
      super(parent);
   }

   public void setJob(BatchJob job) {
      this.job = job;
   }

   @Override
   protected boolean isPending() {
      return this.job != null && !this.job.isFinished();
   }
}
