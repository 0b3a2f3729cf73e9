/*
 * Supplies static provider methods for event-store setup. They return the app's package name, the
 * schema version taken from EventSchema, the default StoreConfig and a fixed database name for the
 * event store.
 */
package game.persistence;

import android.content.Context;

import javax.inject.Named;

public abstract class TransportModule {
    @Named
    static String providePackageName(Context appContext) {
        return appContext.getPackageName();
    }

    @Named
    static int provideSchemaVersion() {
        return EventSchema.SCHEMA_VERSION;
    }

    static StoreConfig provideStoreConfig() {
        return StoreConfig.DEFAULT;
    }

    @Named
    static String provideEventStoreName() {
        return "com.google.android.datatransport.events";
    }
}
