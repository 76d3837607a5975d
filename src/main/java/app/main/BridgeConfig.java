package app.main;

public class BridgeConfig {
    /**
     * Package-private because BridgeLogger reads it directly to decide on debug lines.
     */
    final boolean debug;
    private final boolean compatible;

    private BridgeConfig(Builder builder) {
        debug = builder.debug;
        compatible = builder.compatible;
    }

    /**
     * Compatible mode also matches a bridge by the last part of its name, "share" for "app.share".
     */
    public boolean isSuffixMatchEnabled() {
        return compatible;
    }

    /**
     * Both flags default to false when not set.
     */
    public static class Builder {
        private boolean debug;
        private boolean compatible;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCompatible(boolean compatible) {
            this.compatible = compatible;
            return this;
        }

        public BridgeConfig build() {
            return new BridgeConfig(this);
        }
    }
}
