/*
 * Wraps a provider so that its value is computed once and cached, using double-checked locking.
 * get first reads the volatile field without a lock, then reads it a second time under the lock
 * before calling the provider.
 */
package util.inject;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.Preconditions;

@SuppressWarnings("rawtypes")
public final class DoubleCheck<T> implements Provider<T>, Lazy<T> {
  /**
   * Sentinel for "not computed", so a null result can still be cached.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // If provider.get() re-entered get() on this object and stored a value, the two results
          // must be the same object.
          instance = checkNonReentrant(instance, result);
          // The provider is no longer needed once the instance is cached.
          provider = null;
        }
      }
    }
    return (T) result;
  }

  public static <P extends Provider<T>, T> Lazy<T> asLazy(P provider) {
    // An existing Lazy is returned as is, avoiding a second caching layer.
    if (provider instanceof Lazy) {
      @SuppressWarnings("unchecked")
      Lazy<T> lazy = (Lazy<T>) provider;
      return lazy;
    }
    return new DoubleCheck<>(Preconditions.checkNotNull(provider));
  }

  @SuppressWarnings("unchecked")
  public static <P extends Provider<T>, T> Provider<T> asProvider(P provider) {
    Preconditions.checkNotNull(provider);
    if (provider instanceof DoubleCheck) {
      return provider;
    }
    return new DoubleCheck<>(provider);
  }

  public static Object checkNonReentrant(Object instance1, Object instance2) {
    // True when a value was already stored before this result arrived.
    boolean notInitialized = instance1 != UNINITIALIZED;
    if (notInitialized && instance1 != instance2) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + instance1
              + " & "
              + instance2
              + ". This is likely due to a circular dependency.");
    }
    return instance2;
  }
}
