/*
 * Builds the list of folder names under the effect directory once, in onCreate, and hands it to
 * ManageStickerAdapter. The adapter keeps that same list for display and deletion.
 */
package com.camera.function.main.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.flyu.effect.EffectDirectory;
import com.camera.one.hw.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Lists the downloaded stickers and effects; each one's delete button removes its folder. */
public class ManageStickerActivity extends AppCompatActivity {
    public ManageStickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_sticker);
        ArrayList<String> stickers = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable, which leaves the
        // list empty.
        File[] files = new File(EffectDirectory.getPath()).listFiles();
        if (files != null) {
            // Files compare by their path strings, so the names come out in alphabetical order;
            // plain files are skipped and only folders count as stickers.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    stickers.add(file.getName());
                }
            }
        }
        // The empty view reflects the list only as it was built here.
        findViewById(R.id.empty_view).setVisibility(stickers.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = findViewById(R.id.sticker_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ManageStickerAdapter(this, stickers);
        list.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
