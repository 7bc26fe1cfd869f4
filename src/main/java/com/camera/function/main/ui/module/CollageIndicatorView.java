/*
 * Draws the cells of the collage layout picked by collageFlag, coloured by where each cell stands
 * against index: cells before it white, the cell at it in the accent colour, later ones
 * translucent white. Each setter stores its value and redraws. setCollageFlag resets index to 0,
 * so setIndex has to be called after it.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.camera.one.hw.camera.R;

/**
 * Shows the cells of the current collage layout (mode 1 = 1x2, 2 = 2x1, 3 = 2x2, 4 = 1x3,
 * 5 = 3x1, 6 = 3x3) and marks the frames already taken and the one taken next.
 */
public class CollageIndicatorView extends View {

    // columns and rows per collage mode, index = mode
    public static final int[] COLUMNS = {1, 2, 1, 2, 3, 1, 3};
    public static final int[] ROWS = {1, 1, 2, 2, 1, 3, 3};

    public int collageFlag;
    public int index;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CollageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollageFlag(int flag) {
        collageFlag = flag;
        index = 0;
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Flag 0 and any flag past the table draw nothing, so the 1x1 entry at index 0 is never
        // drawn.
        if (collageFlag < 1 || collageFlag >= COLUMNS.length) {
            return;
        }
        int columns = COLUMNS[collageFlag];
        int rows = ROWS[collageFlag];
        // A 2 dp gap sits around and between the cells. For example, a 300 px wide view at density
        // 2 has a 4 px gap, and 3 columns give (300 - 4 * 4) / 3 ≈ 94.7 px per cell.
        float gap = 2 * getResources().getDisplayMetrics().density;
        float cellWidth = (getWidth() - gap * (columns + 1)) / columns;
        float cellHeight = (getHeight() - gap * (rows + 1)) / rows;
        // Cells are numbered row by row: i % columns is the column and i / columns is the row.
        for (int i = 0; i < columns * rows; i++) {
            float left = gap + (i % columns) * (cellWidth + gap);
            float top = gap + (i / columns) * (cellHeight + gap);
            // An index at or past the cell count paints every cell white.
            if (i < index) {
                paint.setColor(Color.WHITE);
            } else if (i == index) {
                paint.setColor(getResources().getColor(R.color.hw_accent_color));
            } else {
                paint.setColor(Color.argb(120, 255, 255, 255));
            }
            canvas.drawRect(left, top, left + cellWidth, top + cellHeight, paint);
        }
    }
}
