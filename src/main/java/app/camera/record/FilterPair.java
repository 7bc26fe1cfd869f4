package app.camera.record;

/**
 * The two recording tasks (video and audio) paused and resumed together.
 */
public class FilterPair {
    public PausableTask first;
    public PausableTask second;
}
