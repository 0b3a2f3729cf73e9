/*
 * Static helpers that hand coroutine creation, continuation interception and the suspended-marker
 * lookup to CoroutineFactory and CoroutineState, so callers reach all three through one class with
 * no state of its own.
 */
package app.coroutine;

import functions.Function2;

import base.Unit;

import continuations.Continuation;

public final class CoroutineUtils extends CoroutineState {

    public static <R, T> Continuation<Unit> createCoroutine(Function2<? super R, ? super Continuation<? super T>, ?> suspendFunction, R receiver, Continuation<? super T> completion) {
        return CoroutineFactory.createUnintercepted(suspendFunction, receiver, completion);
    }

    public static <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        return CoroutineFactory.interceptContinuation(continuation);
    }

    public static Object getCoroutineSuspended() {
        return CoroutineState.suspendedMarker();
    }
}
