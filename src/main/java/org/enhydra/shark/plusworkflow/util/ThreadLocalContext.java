/*
 * Keeps a per-thread stack of context values, so code deep in a call can read a value set by an
 * outer caller without passing it along. Each thread has its own deque: pushContext adds to the
 * top, popContext removes it, and current or currentOptional read the top. A non-stackable context
 * allows at most one value per thread, and a second push fails. withNewContext returns an
 * ExecuteStep that pushes, runs the callback and pops in a finally block, so the stack is restored
 * even if the callback throws.
 */
package org.enhydra.shark.plusworkflow.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

import lombok.NonNull;

/**
 * Flexible thread local context type. Can be stackable or single depending on constructor parameter.
 *
 * @param <T> type of the context value
 */
public class ThreadLocalContext<T> {

    private final ThreadLocal<Deque<T>> localContextStack = ThreadLocal.withInitial(() -> new ArrayDeque<>(4));

    private final String name;
    private final boolean stackable;

    public ThreadLocalContext(@NonNull String name, boolean stackable) {
        this.name = name;
        this.stackable = stackable;
    }

    public T current() {
        return currentOptional()
            .orElseThrow(
                    () -> new ContextNotActiveException(String.format("Context [%s] is not active.", name))
            );
    }

    public Optional<T> currentOptional() {
        // peek returns null on an empty deque, giving an empty Optional; ArrayDeque rejects null
        // elements, so an active context never has a null top.
        return Optional.ofNullable(localContextStack.get().peek());
    }

    public boolean isActive() {
        return !localContextStack.get().isEmpty();
    }

    /**
     * The stackability check runs now, and again when ExecuteStep.execute pushes the value.
     */
    public ExecuteStep withNewContext(@NonNull T context) {
        if (!stackable && isActive()) {
            throw new ContextNotStackableException(String.format("Context [%s] is not stackable", name));
        }
        return new ExecuteStep(context);
    }

    public void pushContext(@NonNull T context) {
        if (!stackable && isActive()) {
            throw new ContextNotStackableException(String.format("Context [%s] is not stackable", name));
        }

        localContextStack.get().push(context);
    }

    public void popContext() {
        // pop throws NoSuchElementException on an empty stack, so each call must match an earlier
        // push on the same thread.
        localContextStack.get().pop();
    }

    @FunctionalInterface
    public interface WithContextRunnable<T> {
        void execute(T context);
    }

    @FunctionalInterface
    public interface WithContextFunction<T, R> {
        R execute(T context);
    }

    public class ExecuteStep {
        private T context;

        private ExecuteStep(T context) {
            this.context = context;
        }

        public void execute(@NonNull WithContextRunnable<T> runnable) {
            // pushContext repeats the stackability check because another value may have been
            // pushed between withNewContext and execute.
            pushContext(context);
            try {
                runnable.execute(context);
            } finally {
                popContext();
            }
        }

        public <R> R execute(@NonNull WithContextFunction<T, R> supplier) {
            pushContext(context);
            try {
                return supplier.execute(context);
            } finally {
                popContext();
            }
        }
    }
}
