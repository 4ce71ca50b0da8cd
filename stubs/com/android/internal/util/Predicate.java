// Stand-in for the hidden framework interface com.android.internal.util.Predicate, which Fresco 1.5.0
// refers to and android-all 15 no longer holds.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
