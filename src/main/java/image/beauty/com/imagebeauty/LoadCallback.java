package image.beauty.com.imagebeauty;

/** Told when the face detection of the beauty screen ends. */
public interface LoadCallback {
    enum Case {
        NO_MODEL, NO_FACE
    }

    void onSuccess();

    void onFail(Case failCase);
}
