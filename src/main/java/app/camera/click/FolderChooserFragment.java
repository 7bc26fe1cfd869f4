/*
 * Builds a list of the current folder's sub-folders, kept row for row with folders, so a tapped
 * row opens the File at the same index through loadDirectory. The page starts at the saved folder
 * when it still exists, else at DCIM. The choose button turns the current folder into a path
 * relative to DCIM, stores it (or removes the pref for DCIM itself) and leaves the page; the new
 * button opens a name dialog whose OK handler gets this fragment and the input field.
 */
package app.camera.click;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.camera.one.hw.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings page that browses the folders under DCIM, creates new ones (CreateFolderClickListener)
 * and stores the chosen one, relative to DCIM, in pref preference_save_folder.
 */
public class FolderChooserFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public File rootDirectory;
    public File currentDirectory;
    public TextView pathView;
    public ArrayAdapter<String> adapter;
    /**
     * Index i is the folder shown in adapter row i, so loadDirectory must add to both in the same
     * order.
     */
    public List<File> folders = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_chooser, container, false);
        pathView = (TextView) view.findViewById(R.id.folder_path);
        ListView listView = (ListView) view.findViewById(R.id.folder_list);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.folder_new).setOnClickListener(this);
        view.findViewById(R.id.folder_choose).setOnClickListener(this);
        rootDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Created so the page has a folder to list even when DCIM does not exist yet.
        rootDirectory.mkdirs();
        String saved = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_save_folder", null);
        File start = saved == null ? rootDirectory : new File(rootDirectory, saved);
        // A saved folder that was deleted or renamed falls back to DCIM.
        loadDirectory(start.isDirectory() ? start : rootDirectory);
        return view;
    }

    /**
     * Lists the sub-folders of directory (with ".." above DCIM's own level) and makes it current.
     */
    public void loadDirectory(File directory) {
        currentDirectory = directory;
        folders.clear();
        adapter.clear();
        // DCIM itself gets no ".." row; below it, ".." maps to the parent folder.
        if (!directory.equals(rootDirectory)) {
            folders.add(directory.getParentFile());
            adapter.add("..");
        }
        // listFiles gives null for an unreadable folder, and the list then holds only the ".."
        // row, if any.
        File[] files = directory.listFiles();
        if (files != null) {
            // Sorted by path, so rows appear in name order; plain files are skipped below.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(file);
                    adapter.add(file.getName());
                }
            }
        }
        pathView.setText(directory.getAbsolutePath());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        loadDirectory(folders.get(position));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.folder_new) {
            EditText input = new EditText(getActivity());
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.new_folder)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, new CreateFolderClickListener(this, input))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            // Example: DCIM/Camera/Trips gives "Camera/Trips/" (a directory URI ends in a slash),
            // trimmed to "Camera/Trips"; DCIM itself gives an empty name and clears the pref.
            String name = rootDirectory.toURI().relativize(currentDirectory.toURI()).getPath();
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            if (name.length() == 0) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("preference_save_folder").apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("preference_save_folder", name).apply();
            }
            getActivity().onBackPressed();
        }
    }
}
