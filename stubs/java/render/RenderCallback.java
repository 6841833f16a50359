// Stand-in for the FFmpeg library's execute callback.
package render;

public interface RenderCallback {
    void onProgress(float progress);

    void onSuccess();

    void onFailure();
}
