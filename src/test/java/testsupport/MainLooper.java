package testsupport;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waiting for work on other threads, which runs in real time, while the main looper runs what they post. */
public final class MainLooper {
    /**
     * Until done holds: runs the main looper's due tasks, moving the test clock by clockStepMs each round (0: it
     * stays), then sleeps 10 ms; fails once timeoutMs of real time have passed.
     */
    public static void await(BooleanSupplier done, long timeoutMs, long clockStepMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(clockStepMs, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
