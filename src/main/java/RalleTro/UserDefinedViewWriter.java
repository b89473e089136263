/*
 * Collects user-defined views into a JSON-style text and writes it to the view file. Calls must
 * run in order: begin takes the file lock and clears the builder, addView adds entries, and close
 * writes or deletes the file and releases the lock. A batch with no views deletes any existing
 * file.
 */
package RalleTro;

class UserDefinedViewWriter extends ViewFileWriter {
   StringBuilder builder;

   public UserDefinedViewWriter(String dir, ConnectorLogger logger) {
      super(dir, logger);
   }

   public void begin() throws ConnectorException {
      this.getFileLock().lock();
      if (this.builder == null) {
         this.builder = new StringBuilder();
      } else {
         // Reusing the builder drops views left from an earlier batch, so each begin starts an
         // empty file body.
         this.builder.setLength(0);
      }

   }

   public void close() throws ConnectorException {
      if (this.builder != null && this.builder.length() > 0) {
         this.builder.append(ConfigUtils.NEWLINE).append("}");
         // The old file is deleted before writing, so the new file holds only the views from this
         // batch.
         if (ConfigUtils.fileExists(this.filePath)) {
            ConfigUtils.deleteFile(this.filePath);
         }

         try {
            FileUtil.writeText(Charsets.DEFAULT, this.builder.toString(), this.filePath, FileUtil.CREATE_FOLDERS, false);
         } catch (ConnectorException ex) {
            if (this.logger != null) {
               this.logger.log(1, LogCategories.VIEWS, "[UserDefinedViewWriter] Closing the user defined view failed. Error: {0}", ConfigUtils.getErrorMessage(ex));
            }

            // When writing fails, the lock is released before the exception is rethrown.
            this.getFileLock().unlock();
            throw ex;
         }

         this.builder.setLength(0);
      } else if (ConfigUtils.fileExists(this.filePath)) {
         ConfigUtils.deleteFile(this.filePath);
      }

      // A failure to unlock is logged and not thrown, so close still completes after a successful
      // write.
      try {
         this.getFileLock().unlock();
      } catch (ConnectorException ex) {
         if (this.logger != null) {
            this.logger.log(3, LogCategories.VIEWS, "[UserDefinedViewWriter] Closing the user defined view failed. Error: {0}", ConfigUtils.getErrorMessage(ex));
         }
      }

   }

   /**
    * begin must run first, because the builder is created there. The first entry opens the brace
    * and later entries start with a comma, for example {, then "v1":{ "query":"..." }, then , for
    * the next view.
    */
   public void addView(String viewName, String viewDef) {
      if (this.builder.length() == 0) {
         this.builder.append("{").append(ConfigUtils.NEWLINE);
      } else {
         this.builder.append(",").append(ConfigUtils.NEWLINE);
      }

      this.builder.append("\t").append(ConfigUtils.quote(viewName)).append(":{").append(ConfigUtils.NEWLINE);
      this.builder.append("\t\t\"query\":").append(ConfigUtils.quote(viewDef)).append(ConfigUtils.NEWLINE);
      this.builder.append("\t}");
   }
}
