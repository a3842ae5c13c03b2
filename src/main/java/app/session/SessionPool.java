/*
 * Keeps sessions by request id. The first session acquired becomes current and later ones go into
 * pool, and find checks current before the pool. Sessions are built by the supplied factory and
 * are updated with StreamInfo when it is given.
 */
package app.session;

import android.util.SparseArray;

import app.info.StreamInfo;
import app.stream.StreamRequest;

public class SessionPool<T extends SessionPool.Session> {
    public final SessionFactory<T> factory;
    public volatile T current = null;
    public final SparseArray<T> pool = new SparseArray<>();

    public T acquire(StreamRequest request, StreamInfo info) {
        int id = request.id;
        // A new session is created on every call, even for an id that is already held. If current
        // has id 5, acquiring 5 again stores the new one in pool, yet find for 5 still returns
        // current.
        T session = factory.create(id);
        synchronized (this) {
            if (current == null) {
                this.current = session;
            } else {
                pool.put(id, session);
            }
            // A null info leaves the session without stream data or timestamps.
            if (info != null) {
                session.update(info);
            }

            return session;
        }
    }

    public T find(StreamRequest request, StreamInfo _info) {
        int id = request.id;
        synchronized (this) {
            if (current != null) {
                if(current.getId() == id) {
                    return current;
                }
            }
        }
        return pool.get(id);
    }

    public SessionPool(SessionFactory<T> factory) {
        this.factory = factory;
    }

    public interface Session {
        int getId();
        void update(StreamInfo info);
    }

    public interface SessionFactory<T extends Session> {
        T create(int id);
    }
}
