package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tag on the picture: a dot with a label box beside it. selected marks a tag kept by the tag tool's commit
 * (tags not kept go when the tool is left); editing draws the box outline while the tag is being placed. Dragging
 * moves the tag.
 */
public class Tag extends View {

    public boolean selected;
    public boolean editing = true;
    public final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float lastX, lastY;

    public Tag(Context context, String text) {
        super(context);
        this.text = text;
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Math.round(paint.measureText(text) + 28 * density), Math.round(28 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 5 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(radius, getHeight() / 2f, radius, paint);
        RectF box = new RectF(2.4f * radius, 0, getWidth(), getHeight());
        paint.setColor(0xB3000000);
        canvas.drawRoundRect(box, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, box.left + 8 * density, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        if (editing) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(box, radius, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
