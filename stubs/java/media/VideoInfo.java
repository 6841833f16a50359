// Stand-in for the FFmpeg library's media information: asks the ffprobe binary.
package media;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class VideoInfo {
    private VideoInfo() {
    }

    /**
     * The duration of the media file in milliseconds, 0 when ffprobe can't tell.
     */
    public static long getDuration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration", "-of", "csv=p=0", path).start();
            String output;
            try (InputStream in = process.getInputStream()) {
                output = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            if (process.waitFor() != 0) {
                return 0;
            }
            return Math.round(Double.parseDouble(output) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
