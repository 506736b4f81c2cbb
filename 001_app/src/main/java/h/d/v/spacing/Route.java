package h.d.v.spacing;

import java.util.ArrayList;
import java.util.List;

/**
 * The legs of one edge's route (one per pair of consecutive fixed points) and its weights.
 */
public class Route {
    private final List<SearchState> states = new ArrayList<>();
    private final Settings settings;

    public Route(Weights weights) {
        this.settings = new Settings(weights);
    }

    public void addState(SearchState state) {
        states.add(state);
    }

    public List searchStates() {
        return states;
    }

    public Settings settings() {
        return settings;
    }

    public static final class Settings {
        private final Weights weights;

        Settings(Weights weights) {
            this.weights = weights;
        }

        public Weights weights() {
            return weights;
        }
    }
}
