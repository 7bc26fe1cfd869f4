package app.camera.controller;

/**
 * Told when a picture has been written: error is null on success.
 */
public interface SaveCallback {
    void onSaved(Exception error);
}
