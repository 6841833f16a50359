// Stand-in for the FFmpeg library's command runner: hands the command on to the ffmpeg binary.
package render;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommandRunner {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private CommandRunner() {
    }

    /**
     * Runs "ffmpeg <command>" on a background thread and calls back from that thread: progress is
     * the "time=" of ffmpeg's status lines against durationMs, the end is its exit code.
     */
    public static void execute(String command, long durationMs, RenderCallback callback) {
        new Thread(() -> {
            List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
            args.addAll(Arrays.asList(command.trim().split("\\s+")));
            try {
                Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                try (InputStream output = process.getInputStream();
                     Scanner scanner = new Scanner(output).useDelimiter("[\r\n]+")) {
                    while (scanner.hasNext()) {
                        Matcher matcher = TIME.matcher(scanner.next());
                        if (matcher.find() && durationMs > 0) {
                            double ms = (Integer.parseInt(matcher.group(1)) * 3600
                                    + Integer.parseInt(matcher.group(2)) * 60
                                    + Double.parseDouble(matcher.group(3))) * 1000;
                            callback.onProgress((float) Math.min(1.0, ms / durationMs));
                        }
                    }
                }
                if (process.waitFor() == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            } catch (Exception e) {
                callback.onFailure();
            }
        }).start();
    }
}
