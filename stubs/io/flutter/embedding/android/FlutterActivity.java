package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

// Stand-in for the Flutter engine (io.flutter, not served here; no Dart VM runs).
// The intent builder for a Flutter page on a cached engine: the intent names this activity and
// carries the engine id and whether the engine goes with the activity. The page itself shows no
// Flutter content.
public class FlutterActivity extends Activity {
    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(cachedEngineId);
    }

    public static class CachedEngineIntentBuilder {
        private final String cachedEngineId;
        private boolean destroyEngineWithActivity;

        CachedEngineIntentBuilder(String cachedEngineId) {
            this.cachedEngineId = cachedEngineId;
        }

        public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroyEngineWithActivity) {
            this.destroyEngineWithActivity = destroyEngineWithActivity;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, FlutterActivity.class)
                    .putExtra("cached_engine_id", cachedEngineId)
                    .putExtra("destroy_engine_with_activity", destroyEngineWithActivity);
        }
    }
}
