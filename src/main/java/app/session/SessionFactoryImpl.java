/*
 * Creates StreamSessionState objects for a SessionPool and holds the SessionCallback that
 * SessionRouter.dispatch notifies. SessionRouter reaches that callback by casting its host to this
 * class, so the host it is given must be this class.
 */
package app.session;

import android.util.SparseArray;

import app.error.ErrorInfo;
import app.info.StreamInfo;
import app.stream.StreamRequest;
import app.stream.StreamStats;

public class SessionFactoryImpl implements SessionRouter.SessionHost, SessionPool.SessionFactory {
    public SessionCallback listener;

    @Override
    public SessionPool.Session create(int id) {
        return new StreamSessionState(id);
    }

    public void setListener(SessionCallback listener) {
        this.listener = listener;
    }


    public interface SessionCallback {
        void onReady(StreamRequest request, StreamInfo info, boolean hasSubs, StreamSessionState session);
        void onStart(StreamRequest request, long size, StreamStats stats);
        void onError(StreamRequest request, ErrorInfo error, Exception cause, StreamStats stats);
    }
    /**
     * Adds stream statistics to the base session: one overall StreamStats and one per segment
     * index.
     */
    public static class StreamSessionState extends SessionRouter.SessionState {
        public StreamStats stats;
        public SparseArray<StreamStats> statsPerSegment;

        @Override
        public void update(StreamInfo info) {
            super.update(info);
            // Each update replaces all statistics, so counts from earlier info are lost. With 3
            // segments, keys 0, 1 and 2 each get a fresh StreamStats.
            this.stats = new StreamStats();
            this.statsPerSegment = new SparseArray<>();
            int n = info.segments.size();
            for(int i = 0; i < n; i++) {
                this.statsPerSegment.put(i, new StreamStats());
            }
        }

        public StreamSessionState(int id) {
            super(id);
        }
    }


}
