package RalleTro;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File and path helpers for keyring loading.
 */
final class KeyringFiles {
   private KeyringFiles() {
   }

   /** True when path is a directory, which then holds the keyring files. */
   static boolean keyringExists(String path, String pubFile, String secretFile) {
      // Only the directory is tested; pubFile and secretFile are not consulted.
      return isDirectory(path);
   }

   /** Replaces out with dir/file. */
   static void resolveKeyPath(String dir, String file, ValueMap out) {
      // If file is an absolute path, Path.resolve returns file itself and dir is ignored.
      out.set(Paths.get(dir).resolve(file).toString());
   }

   static boolean fileExists(String path) {
      return Files.exists(Paths.get(path));
   }

   static boolean isDirectory(String path) {
      return Files.isDirectory(Paths.get(path));
   }

   /** Replaces out with the file's bytes. */
   static void readKeyFile(String path, ValueMap out) {
      try {
         byte[] b = Files.readAllBytes(Paths.get(path));
         out.setBytes(b, b.length);
      }
      catch (IOException e) {
         // Any I/O failure becomes ProtocolException 115 with the path and the cause's message.
         throw new ProtocolException(115, "Cannot read keyring file " + path + ": " + e.getMessage());
      }
   }

   /** Binary OpenPGP data starts with a byte whose bit 7 is set; anything else is taken as ASCII armor. */
   static boolean isArmored(byte first) {
      // A binary packet byte such as 0x99 has bit 7 set; armor begins with the text character '-'.
      return (first & 0x80) == 0;
   }
}
