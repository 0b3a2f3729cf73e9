/*
 * Hands out one fixed instance through both the factory and lazy interfaces; ofInstance rejects
 * null with a message.
 */
package util.inject;

import dagger.Lazy;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InstanceFactory<T> implements Factory<T>, Lazy<T> {
  private static final InstanceFactory<Void> NULL_INSTANCE_FACTORY = new InstanceFactory<Void>(null);

  private final T instance;

  public static <T> Factory<T> ofInstance(T instance) {
    return new InstanceFactory<T>(Preconditions.checkNotNull(instance, "instance cannot be null"));
  }

  /**
   * Private so that instances come from ofInstance, which checks for null.
   */
  private InstanceFactory(T instance) {
    this.instance = instance;
  }
  @Override
  public T get() {
    return instance;
  }
}
