/*
 * An eyedropper that draws a ring cursor filled with the color sampled under the finger from the
 * bitmap set by setAbsorbBitmap. The cursor starts horizontally centered and vertically centered
 * in the screen height minus 160dp. Each touch moves it and, when the point falls inside the
 * bitmap, updates color, which getColor returns. setAbsorbBitmap must be called before the first
 * touch, because onTouchEvent reads the bitmap's size.
 */
package com.bramerel.clipboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.camera.util.ScreenUtil;
import com.blankj.utilcode.util.ConvertUtils;

public class ClipboardColorView extends View {
  /**
   * Pixel coordinates are read as view coordinates one to one, with no scaling.
   */
  public Bitmap absorbBitmap;
  public int color;
  public float centerX, centerY;
  public Paint paint;

  public ClipboardColorView(Context context) {
    super(context);
    initialize();
  }

  public ClipboardColorView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public ClipboardColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize();
  }

  public final void initialize() {
    color = Color.WHITE;

    if (paint == null) {
      paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    centerX = ScreenUtil.getScreenWidth() / 2.0f;
    // Example: a 1080x2340 screen at 3x density gives dp2px(160) = 480, so the cursor starts at
    // (540, 930).
    centerY = (ScreenUtil.getScreenHeight() - ConvertUtils.dp2px(160.0f)) / 2.0f;
  }

  public int getColor() {
    return this.color;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // draw outer circle cursor
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(ConvertUtils.dp2px(4.0f));
    canvas.drawCircle(centerX, centerY, ConvertUtils.dp2px(40.0f), paint);

    // draw pick color
    paint.setColor(color);
    paint.setStrokeWidth(ConvertUtils.dp2px(8.0f));
    // The strokes are centered on their radii: this 8dp band spans 32 to 40dp, and the outer white
    // ring spans 38 to 42dp, so the color shows between 32 and 38dp.
    canvas.drawCircle(centerX, centerY, ConvertUtils.dp2px(36.0f), paint);

    // draw inner circle cursor
    paint.setColor(Color.WHITE);
    paint.setStrokeWidth(ConvertUtils.dp2px(4.0f));
    canvas.drawCircle(centerX, centerY, ConvertUtils.dp2px(6.0f), paint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    float move_X, move_Y;
    move_X = event.getX();
    move_Y = event.getY();

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_MOVE:
        centerX = move_X;
        centerY = move_Y;
        break;
    }

    // Touches outside the bitmap still move the cursor but keep the last sampled color.
    int x = (int) move_X;
    int y = (int) move_Y;

    if (x >= 0 && x < absorbBitmap.getWidth() && y >= 0 && y < absorbBitmap.getHeight()) {
      this.color = absorbBitmap.getPixel(x, y);
    }

    invalidate();
    // Returning true keeps the move and up events of the gesture coming to this view.
    return true;
  }

  public void setAbsorbBitmap(Bitmap bitmap) {
    absorbBitmap = bitmap;
  }
}
