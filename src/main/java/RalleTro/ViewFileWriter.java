package RalleTro;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base of the writers of the user-defined views file in a folder. Writers of the same file in this
 * process share one lock.
 */
class ViewFileWriter {
   static final String FILE_NAME = "UserDefinedViews.json";
   /**
    * Keyed by absolute path, so writers given a relative and an absolute folder for the same file
    * share one lock. Entries are never removed.
    */
   private static final Map<String, FileLock> LOCKS = new HashMap<>();
   protected final String filePath;
   protected final ConnectorLogger logger;

   ViewFileWriter(String dir, ConnectorLogger logger) {
      this.filePath = new File(dir, FILE_NAME).getPath();
      this.logger = logger;
   }

   FileLock getFileLock() {
      // HashMap is not thread-safe. Holding LOCKS makes lookup and insert one step, so two threads
      // never create two locks for one file.
      synchronized (LOCKS) {
         return LOCKS.computeIfAbsent(new File(this.filePath).getAbsolutePath(), k -> new FileLock());
      }
   }

   /**
    * The lock of one views file.
    */
   static class FileLock {
      private final ReentrantLock lock = new ReentrantLock();

      /**
       * The lock is reentrant: each lock() needs its own unlock().
       */
      void lock() {
         this.lock.lock();
      }

      void unlock() throws ConnectorException {
         // A thread that does not hold the lock gets a ConnectorException rather than
         // ReentrantLock's IllegalMonitorStateException.
         if (!this.lock.isHeldByCurrentThread()) {
            throw new ConnectorException("Views", "The views file is not locked by this thread.");
         }
         this.lock.unlock();
      }
   }
}
