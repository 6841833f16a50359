package archive;

import net.lingala.zip4j.ZipFile;

import java.io.IOException;

public class Zip {

    /**
     * Extracts the archive into folder, with the password when it is not null.
     */
    public static void unzip(String zip, String folder, String password) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            if (password != null) {
                zipFile.setPassword(password.toCharArray());
            }
            zipFile.extractAll(folder);
        }
    }
}
