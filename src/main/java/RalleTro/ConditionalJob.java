package RalleTro;

class ConditionalJob extends ConditionBase implements BatchJobCondition {
   private BatchJob job;

   public ConditionalJob(ConditionOwner parent) {
      super(parent);
   }

   public void setJob(BatchJob loadJob) {
      this.job = loadJob;
   }

   @Override
   protected boolean isPending() {
      // A condition with no job set is never pending.
      return this.job != null && !this.job.isFinished();
   }
}
