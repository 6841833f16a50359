/*
 * Holds an effect's height, label and width. The constructor sets them once and plain getters read
 * them back. The fields also stay publicly writable.
 */
package app.image.effect;

import java.io.Serializable;

public class EffectInfo implements Serializable {
    public int height;
    public String label;
    public int width;

    public EffectInfo(int height, String label, int width) {
        this.height = height;
        this.label = label;
        this.width = width;

    }

    public int getHeight() {
        return  height;
    }

    public String getLabel() {
        return  label;
    }

    public int getWidth() {
        return  width;
    }
}
