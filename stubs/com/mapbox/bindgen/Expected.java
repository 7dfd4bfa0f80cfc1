// Stand-in for the Mapbox bindgen result that holds either an error or a value (outside code, not served).
package com.mapbox.bindgen;

public final class Expected<E, V> {
  private final E error;
  private final V value;

  public Expected(E error, V value) {
    this.error = error;
    this.value = value;
  }

  public boolean isError() {
    return error != null;
  }

  public E getError() {
    return error;
  }

  public V getValue() {
    return value;
  }

  /** Maps one side of an Expected to another value. */
  public interface Transformer<T, R> {
    R invoke(T input);
  }
}
