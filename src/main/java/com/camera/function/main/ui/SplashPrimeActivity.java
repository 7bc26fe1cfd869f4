package com.camera.function.main.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The prime splash: its screen comes with the prime screens.
 */
public class SplashPrimeActivity extends AppCompatActivity {
}
