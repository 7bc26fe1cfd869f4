/*
 * Builds its whole view in code: a black FrameLayout with a full-size ImageView, and a back label
 * in the top-start corner that finishes the activity. The static fields must be set before the
 * activity starts, since they are read only once, in onCreate.
 */
package com.bramerel.clipboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ConvertUtils;
import com.bramerel.common.R;

/**
 * Shape screen of the border panel: shows the bordered picture (the plain picture while it has no border), handed
 * over in the static fields, with a back button.
 */
public class ClipboardShapeActivity extends AppCompatActivity {
    public static android.graphics.Bitmap sourceBitmap, borderBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        // If both fields are null, the ImageView stays empty.
        image.setImageBitmap(borderBitmap != null ? borderBitmap : sourceBitmap);
        // -1 is MATCH_PARENT for both width and height.
        root.addView(image, new FrameLayout.LayoutParams(-1, -1));
        TextView back = new TextView(this);
        back.setText(R.string.clipboard_back);
        back.setTextColor(Color.WHITE);
        back.setBackgroundResource(R.drawable.item_tab_bg);
        back.setGravity(Gravity.CENTER);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ConvertUtils.dp2px(80f), ConvertUtils.dp2px(36f),
                Gravity.TOP | Gravity.START);
        // These margins are raw pixels, unlike the dp size above.
        params.setMargins(24, 24, 24, 24);
        root.addView(back, params);
        setContentView(root);
    }
}
