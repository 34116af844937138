/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): the options
 * an engine starts with.
 */
package com.teamdev.jxbrowser.engine;

import java.nio.file.Path;

public final class EngineOptions {
    private final RenderingMode renderingMode;
    private final Path userDataDir;

    private EngineOptions(Builder builder) {
        this.renderingMode = builder.renderingMode;
        this.userDataDir = builder.userDataDir;
    }

    public RenderingMode renderingMode() {
        return renderingMode;
    }

    public Path userDataDir() {
        return userDataDir;
    }

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder(renderingMode);
    }

    public static final class Builder {
        private final RenderingMode renderingMode;
        private Path userDataDir;

        private Builder(RenderingMode renderingMode) {
            this.renderingMode = renderingMode;
        }

        public Builder userDataDir(Path userDataDir) {
            this.userDataDir = userDataDir;
            return this;
        }

        /** No scripts run in the stand-in, so there is no web security to turn off. */
        public Builder disableWebSecurity() {
            return this;
        }

        public Builder allowFileAccessFromFiles() {
            return this;
        }

        public EngineOptions build() {
            return new EngineOptions(this);
        }
    }
}
