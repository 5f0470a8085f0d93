package rx;

import rx.functions.Func1;

/**
 * Shim for RxJava 1's Completable.CompletableTransformer, which RxJava 1.3.8 no longer has:
 * rxlifecycle 0.6.1 refers to it by this binary name, and without it bindUntilEvent throws
 * NoClassDefFoundError.
 */
public interface Completable$CompletableTransformer extends Func1<Completable, Completable> {
}
