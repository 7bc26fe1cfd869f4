/*
 * Handles the confirm button of a create-folder dialog in the folder chooser. It creates the typed
 * folder under the fragment's current directory and reloads that directory on success, or shows a
 * toast when the folder already exists or cannot be made.
 */
package app.camera.click;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.toast.ToastUtil;
import com.camera.one.hw.camera.R;

import java.io.File;

public class CreateFolderClickListener implements DialogInterface.OnClickListener {
    public final FolderChooserFragment fragment;
    public final EditText input;

    public CreateFolderClickListener(FolderChooserFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Empty input returns without creating anything or showing a toast.
        if (input.getText().length() == 0) return;
        try {
            String newFolderName = fragment.currentDirectory.getAbsolutePath() + File.separator + input.getText().toString();
            File newFolder = new File(newFolderName);
            if (newFolder.exists()) {
                try {
                    ToastUtil.makeText(fragment.getActivity(), R.string.folder_exists, Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            } else {
                // mkdirs also creates any missing parents, so a name containing separators makes
                // nested folders; reloading currentDirectory lists the new entry.
                if (newFolder.mkdirs()) {
                    fragment.loadDirectory(fragment.currentDirectory);
                } else {
                    try {
                        ToastUtil.makeText(fragment.getActivity(), R.string.failed_create_folder, Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            // Errors thrown while showing any of the toasts are ignored, so a failed toast never
            // ends the click with an exception.
            try {
                ToastUtil.makeText(fragment.getActivity(), R.string.failed_create_folder, Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }
    }
}
