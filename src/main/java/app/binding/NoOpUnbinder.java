package app.binding;

import butterknife.Unbinder;

/**
 * No-op implementation of {@link Unbinder}.
 */
public final class NoOpUnbinder implements Unbinder {
  /**
   * A single shared instance. unbind does nothing, so it can be returned wherever nothing was
   * bound.
   */
  public static final NoOpUnbinder INSTANCE = new NoOpUnbinder();

  @Override public final void unbind() { }
}
