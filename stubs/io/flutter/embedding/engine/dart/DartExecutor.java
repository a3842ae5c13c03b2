package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

// Stand-in for the Flutter engine (io.flutter, not served here; no Dart VM runs).
// The executor keeps the channel handlers and the entrypoint it was asked to run; nothing runs.
public class DartExecutor extends BinaryMessenger.Handlers {
    private DartEntrypoint entrypoint;

    /**
     * Records only; Flutter's executor starts running Dart here.
     */
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }
}
