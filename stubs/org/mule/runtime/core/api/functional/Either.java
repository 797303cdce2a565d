// Stand-in for the host runtime's two-sided value.
package org.mule.runtime.core.api.functional;

import java.util.function.Function;

public final class Either<L, R> {

  private final L left;
  private final R right;

  private Either(L left, R right) {
    this.left = left;
    this.right = right;
  }

  public static <L, R> Either<L, R> left(L value) {
    return new Either<>(value, null);
  }

  public static <L, R> Either<L, R> right(R value) {
    return new Either<>(null, value);
  }

  public <T> T reduce(Function<? super L, ? extends T> leftFunc, Function<? super R, ? extends T> rightFunc) {
    return left != null ? leftFunc.apply(left) : rightFunc.apply(right);
  }
}
