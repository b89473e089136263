/*
 * Condition that is pending only while an assigned load job has not finished; with no job set it
 * is never pending.
 */
package RalleTro;

class ConditionalTask extends ConditionBase implements LoadJobCondition {
   private LoadJob job;

   public ConditionalTask(ConditionOwner parent) {
      super(parent);
   }

   public void setJob(LoadJob loadJob) {
      this.job = loadJob;
   }

   @Override
   protected boolean isPending() {
      return this.job != null && !this.job.isFinished();
   }
}
