package app.image.effect;

import java.io.Serializable;

public class EffectInfo implements Serializable {
    public int id;
    public String label;
    public int rank;

    public EffectInfo(int id, String label, int rank) {
        this.id = id;
        this.label = label;
        this.rank = rank;

    }

    public int getId() {
        return  id;
    }

    public String getLabel() {
        return  label;
    }

    public int getRank() {
        return  rank;
    }
}
