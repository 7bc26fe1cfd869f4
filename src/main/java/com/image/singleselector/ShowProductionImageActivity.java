/*
 * Shows the saved media paths as a three-column grid, with Glide loading each file centre-cropped,
 * and opens scrolled to the position in the select_position extra. The paths are copied at
 * creation, so the adapter reads a fixed list. The back button, the only view given this listener,
 * closes the screen.
 */
package com.image.singleselector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.camera.one.hw.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.picker.data.ImageHolder;

/**
 * The camera's gallery: a grid of the photos and videos in ImageHolder.paths, scrolled to the
 * extra select_position.
 */
public class ShowProductionImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Snapshot of ImageHolder.paths that the adapter indexes by position.
     */
    public List<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_production);
        // A null static list gives an empty grid, and copying keeps later changes to it from
        // changing the grid under the adapter.
        paths = ImageHolder.paths != null ? new ArrayList<>(ImageHolder.paths) : new ArrayList<String>();
        findViewById(R.id.production_back).setOnClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.production_list);
        // Three cells per row.
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_production_image, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageView image = (ImageView) holder.itemView.findViewById(R.id.production_image);
                // Each path is loaded as a file, so the grid shows local files only.
                Glide.with(ShowProductionImageActivity.this).load(new File(paths.get(position))).centerCrop().into(image);
            }

            @Override
            public int getItemCount() {
                return paths.size();
            }
        });
        // Without the extra, the grid opens at the first item.
        list.scrollToPosition(getIntent().getIntExtra("select_position", 0));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
