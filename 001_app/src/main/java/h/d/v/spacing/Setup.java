/*
 * Builds one Config from the weights and limiter in the constructor and returns that same instance
 * on every getConfig call, so all holders of a Setup read identical settings.
 */
package h.d.v.spacing;

/**
 * The configuration a routing starts with: weights and an optional spacing limiter.
 */
public class Setup {
    private final Config config;

    public Setup(Weights weights, SpacingLimiter limiter) {
        this.config = new Config(weights, limiter);
    }

    public Config getConfig() {
        return config;
    }

    public static final class Config {
        private final Weights weights;
        private final SpacingLimiter limiter;

        /**
         * Package-private, so only code in this package, such as the Setup constructor, can build
         * a Config.
         */
        Config(Weights weights, SpacingLimiter limiter) {
            this.weights = weights;
            this.limiter = limiter;
        }

        public Weights getWeights() {
            return weights;
        }

        public SpacingLimiter getSpacingLimiter() {
            return limiter;
        }
    }
}
