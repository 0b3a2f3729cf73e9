/*
 * Immutable event holding an optional code, a payload and a priority; of leaves the code null and
 * uses the default priority.
 */
package event;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Event<T> {

  public static <T> Event<T> of(T payload) {
    return new EventValue<T>(null, payload, Priority.DEFAULT);
  }

  @Nullable
  public abstract Integer getCode();
  public abstract T getPayload();
  public abstract Priority getPriority();
}
