package event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * A type describing the means by which the data is encoded.
 */
public final class Encoding {

  private final String name;

  private Encoding(@NonNull String name) {
    this.name = Objects.requireNonNull(name, "name is null");
  }

  /** Creates an encoding from its name. */
  public static Encoding create(@NonNull String name) {
    return new Encoding(name);
  }

  /** Gets the name of this encoding. */
  public String getName() {
    return name;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Encoding)) {
      return false;
    }
    Encoding that = (Encoding) o;
    return name.equals(that.name);
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    return h;
  }

  @Override
  @NonNull
  public String toString() {
    return "Encoding{" + "name=\"" + name + "\"" + "}";
  }
}
