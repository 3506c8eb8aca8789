/*
 * Pins down how ThreadLocalContext behaves for a stackable and a non-stackable instance. A value
 * is current only while work runs, and a nested value gives way to the outer one again even when
 * the work throws. A non-stackable context refuses a second value while one is active.
 */
package org.enhydra.shark.plusworkflow.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ThreadLocalContextTest {

    private final ThreadLocalContext<String> stacked = new ThreadLocalContext<>("stacked", true);
    private final ThreadLocalContext<String> single = new ThreadLocalContext<>("single", false);

    @Test
    void runsWorkWithCurrentValue() {
        // The work gets the value as its argument and its result is returned: "a" plus current()
        // gives "aa".
        assertEquals("aa", single.withNewContext("a").execute((String c) -> c + single.current()));
        assertFalse(single.isActive());
        assertTrue(single.currentOptional().isEmpty());
        assertThrows(ContextNotActiveException.class, single::current);
    }

    @Test
    void stackableNestsOverManualPushAndRestoresOuterValue() {
        stacked.pushContext("a");
        stacked.withNewContext("b").execute((String b) -> assertEquals("b", stacked.current()));
        // The thrown exception reaches the caller unchanged, and the next assertion shows "a" is
        // current again.
        assertThrows(IllegalStateException.class, () -> stacked.withNewContext("b").execute((String b) -> {
            throw new IllegalStateException();
        }));
        assertEquals("a", stacked.current());
        stacked.popContext();
        assertFalse(stacked.isActive());
    }

    @Test
    void singleRefusesSecondValue() {
        ThreadLocalContext<String>.ExecuteStep step = single.withNewContext("a");
        step.execute((String c) -> {
            assertThrows(ContextNotStackableException.class, () -> single.withNewContext("b"));
            assertThrows(ContextNotStackableException.class, () -> single.pushContext("b"));
            // Even the step that is running cannot be executed again while its value is active.
            assertThrows(ContextNotStackableException.class, () -> step.execute((String d) -> { }));
        });
        single.pushContext("b");
        // Once the step ends a manual push is allowed, and the prepared step is then refused
        // because "b" is active.
        assertThrows(ContextNotStackableException.class, () -> step.execute((String c) -> { }));
        assertEquals("b", single.current());
    }
}
