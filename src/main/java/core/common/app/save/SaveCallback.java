package core.common.app.save;

/**
 * Told by SaveDialog what the user chose. never is true while "Ask every time" stays ticked (the dialog is never
 * skipped); false means the choice is to be remembered and later saves skip the dialog.
 */
public interface SaveCallback {
    void onError();

    void onSave(SaveOption saveOption, boolean never);
}
