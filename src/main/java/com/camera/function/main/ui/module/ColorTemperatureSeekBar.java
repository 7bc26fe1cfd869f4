/*
 * Slider fixed to 0..100 that is its own change listener and passes each progress change, with its
 * fromUser flag, on to the single temperatureListener when one is set.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Colour-temperature slider of the food mode, 0 (cool) to 100 (warm), 50 neutral.
 */
public class ColorTemperatureSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnTemperatureChangeListener {
        void onProgressChanged(ColorTemperatureSeekBar seekBar, int progress, boolean fromUser);
    }

    public OnTemperatureChangeListener temperatureListener;

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setProgress(50);
        // Any later call to setOnSeekBarChangeListener replaces this and stops the forwarding. The
        // initial 50 is set before any listener exists, so it is never reported.
        setOnSeekBarChangeListener(this);
    }

    public void setOnTemperatureChangeListener(OnTemperatureChangeListener listener) {
        this.temperatureListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (temperatureListener != null) {
            temperatureListener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
