package app.effect.download;

/**
 * Holds an empty Callback marker interface with no methods.
 */
public interface EffectListeners {
    interface Callback {
    }
}
