/*
 * Declares a closeable store of transport events, meant to be called on worker threads. Callers
 * count, load, find and delete stored events and record failures, all through ItemStats records.
 * They can also ask whether a transport context has pending events, and read or record the next
 * scheduled call time for that context.
 */
package game.persistence;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.Closeable;

import transport.TransportContext;
import transport.TransportEvent;

@WorkerThread
public interface EventStore extends Closeable {
    int getEventCount();

    void recordFailures(Iterable<ItemStats> iterable);

    Iterable<TransportContext> getTransportContexts();

    void deleteEvents(Iterable<ItemStats> iterable);

    @Nullable
    ItemStats findEvent(TransportContext transportContext, TransportEvent event);

    long getNextCallTime(TransportContext transportContext);

    boolean hasPendingEvents(TransportContext transportContext);

    Iterable<ItemStats> loadEvents(TransportContext transportContext);

    void recordNextCallTime(TransportContext transportContext, long nextCallTime);
}
