/*
 * Routes a stream request to a session. dispatch acquires one from a SessionPool built with the
 * given factory and, when a host is set, passes it to the host's SessionCallback.onReady.
 * SessionState keeps the stream info, its offset and each segment's offset by index.
 */
package app.session;

import android.util.SparseArray;

import app.info.StreamInfo;
import app.stream.StreamRequest;

public class SessionRouter<T extends SessionRouter.SessionState> {
    public final SessionPool<T> cache;
    /**
     * Must be a SessionFactoryImpl when set, because dispatch casts it. While it is null, no
     * onReady call is made.
     */
    public SessionHost router;
    public SessionListener listener;

    public SessionRouter(SessionPool.SessionFactory<T> factory) {
        this.cache = new SessionPool<>(factory

        );
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public void dispatch(StreamRequest request, StreamInfo info, boolean hasSubs) {
        T session = cache.acquire(request, info);
        if (router != null) {
            // The host and the session are cast to the SessionFactoryImpl types, so T has to be
            // StreamSessionState for this call to succeed.
            SessionFactoryImpl.SessionCallback listener = ((SessionFactoryImpl) router).listener;
            if (listener != null) {
                listener.onReady(request, info, hasSubs, (SessionFactoryImpl.StreamSessionState) session);
            }
        } else if (listener != null) {

        }
    }

    public interface SessionHost {

    }

    public interface SessionListener {

    }

    /**
     * Base session holding the latest StreamInfo, its overall offset and a map from segment index
     * to that segment's offset.
     */
    public static class SessionState implements SessionPool.Session {
        public final int id;
        public StreamInfo info;
        public long timestamp;
        public SparseArray<Long> times;

        @Override
        public void update(StreamInfo info) {
            this.info = info;
            this.timestamp = info.getOffset();
            // A new map is built on each update, so stale segments do not remain. Two segments
            // with offsets 0 and 4000 give {0: 0, 1: 4000}.
            SparseArray<Long> times = new SparseArray<>();
            int n = info.segments.size();
            for(int i = 0; i < n; i++) {
                times.put(i, info.getSegment(i).offset.get());
            }
            this.times = times;
        }

        public SessionState(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }
    }
}
