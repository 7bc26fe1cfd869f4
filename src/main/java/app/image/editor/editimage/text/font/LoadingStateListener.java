package app.image.editor.editimage.text.font;

/**
 * Told how a font download goes (app.camera.click.AppUtils.downloadFile).
 */
public interface LoadingStateListener {
    void onStart();

    void onSuccess();

    void onFailure();
}
