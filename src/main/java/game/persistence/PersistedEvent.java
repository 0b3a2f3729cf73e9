/*
 * Immutable value record pairing a stored id with its transport context and event, and rejecting a
 * null context or event when built. Equality and hashing both use exactly these three fields, so
 * two records describing the same stored event are interchangeable in sets and maps.
 */
package game.persistence;

import transport.TransportContext;
import transport.TransportEvent;

final class PersistedEvent extends ItemStats {
    private final long id;
    private final TransportContext transportContext;
    private final TransportEvent event;

    PersistedEvent(long id, TransportContext transportContext, TransportEvent event) {
        this.id = id;
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        }
        this.transportContext = transportContext;
        if (event == null) {
            throw new NullPointerException("Null event");
        }
        this.event = event;
    }

    @Override
    public TransportEvent getEvent() {
        return this.event;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public TransportContext getTransportContext() {
        return this.transportContext;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check short-circuits before any accessor calls.
        if (o == this) {
            return true;
        }
        // Compares through the ItemStats accessors rather than through fields, so any ItemStats
        // implementation with the same id, context and event counts as equal to this one.
        if (o instanceof ItemStats) {
            ItemStats that = (ItemStats) o;
            if (this.id != that.getId() || !this.transportContext.equals(that.getTransportContext()) || !this.event.equals(that.getEvent())) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        long j = this.id;
        // Folds the 64-bit id into an int by XORing its high and low halves. It then alternately
        // XORs and multiplies by 1000003 while mixing in the context and event hashes, so objects
        // that are equal by equals hash equally.
        return ((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
