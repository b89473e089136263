package RalleTro;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

final class FileUtil {
   /** Mode flag: create the missing parent folders first. */
   static final int CREATE_FOLDERS = 2;

   private FileUtil() {
   }

   /**
    * Writes the text to the file, appended or replacing what is there.
    */
   static void writeText(Charset charset, String text, String path, int mode, boolean append) throws ConnectorException {
      try {
         Path file = Paths.get(path);
         // A bare file name has no parent, so no folder is made for it.
         if ((mode & CREATE_FOLDERS) != 0 && file.getParent() != null) {
            Files.createDirectories(file.getParent());
         }
         // CREATE makes a missing file; TRUNCATE_EXISTING clears the old text when not appending.
         Files.writeString(file, text, charset, StandardOpenOption.CREATE,
               append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
      } catch (IOException e) {
         // The IOException becomes a ConnectorException with the path in its message.
         throw new ConnectorException("File", "Cannot write " + path + ": " + e.getMessage());
      }
   }
}
