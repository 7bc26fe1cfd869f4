package com.camera.function.main.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.camera.one.hw.camera.R;

/**
 * The camera screen.
 */
public class CameraMainActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
