package app.camera.record;

/**
 * A recording task that can be held and continued.
 */
public interface PausableTask {
    void pause();

    void resume();
}
