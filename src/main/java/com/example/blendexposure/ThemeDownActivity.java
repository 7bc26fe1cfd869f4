package com.example.blendexposure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The double-exposure theme store: the six themes with download and remove (ThemeDownAdapter).
 */
public class ThemeDownActivity extends AppCompatActivity {
    /** Set to 1 when a theme is removed, so a screen that uses the themes loads them again. */
    public static int themeNeedRestart;
    public ThemeDownAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_down);
        RecyclerView list = findViewById(R.id.theme_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ThemeDownAdapter(this);
        adapter.removeListener = new ThemeDownAdapter.ThemeRemoveListener() {
            @Override
            public void onRemove(final int index) {
                // The Original theme ships with the app; only downloaded themes are removed.
                if (index == 0) {
                    return;
                }
                new AlertDialog.Builder(ThemeDownActivity.this).setMessage(R.string.theme_remove_message)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.theme_remove, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                adapter.deleteTheme(index);
                                themeNeedRestart = 1;
                            }
                        }).show();
            }
        };
        list.setAdapter(adapter);
        findViewById(R.id.theme_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
