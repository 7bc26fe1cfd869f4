/*
 * Shows the empty-gallery layout; its back button is the only view given this listener, so any
 * click handled here closes the screen.
 */
package com.image.singleselector;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.camera.one.hw.camera.R;

/**
 * The camera's gallery when there is nothing to show yet.
 */
public class ImageProductionActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_production);
        findViewById(R.id.production_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
