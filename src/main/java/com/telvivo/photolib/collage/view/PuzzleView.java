/*
 * Renders a list of bitmaps into one collage bitmap and shows it. setImages fixes the column count
 * and calls compose. compose lays the grid out in fixed 512-pixel cells, stretches the canvas to
 * the requested aspect, fills the background, then centre-crops each picture into a possibly
 * rounded cell. The result replaces both the view's image and the host activity's current bitmap,
 * so the host context must be a BaseCommonActivity. Touches reach the doodle logic only while
 * isDoodle is set.
 */
package com.telvivo.photolib.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;

import java.util.List;

/**
 * The collage: the pictures in a grid of columns (at first ceil(sqrt(count))) on the border colour or border bitmap,
 * borderSize around, space between cells, round corner radius; aspect (width / height, 0: square cells) widens or
 * heightens it. Each collage becomes the screen's current picture. It is also the doodle surface, drawing only while
 * isDoodle.
 */
public class PuzzleView extends DoodleView {

    public List<Bitmap> images;
    public boolean isDoodle;
    public Bitmap borderBitmap;
    public int borderColor = Color.WHITE;
    public int borderSize = 10;
    public int space = 10;
    public int round;
    public int columns;
    public float aspect;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(List<Bitmap> images) {
        this.images = images;
        // Example: 5 images give ceil(2.24) = 3 columns. An empty list gives 0, which compose
        // never divides by because it returns early.
        columns = (int) Math.ceil(Math.sqrt(images.size()));
        compose();
    }

    /** Draws the collage again from images and the border settings. */
    public void compose() {
        if (images == null || images.isEmpty()) {
            return;
        }
        // Ceiling division: 5 images over 3 columns give (5 + 2) / 3 = 2 rows.
        int rows = (images.size() + columns - 1) / columns;
        int cell = 512;
        // With 3 columns, 2 rows, border 10 and space 10: width = 20 + 1536 + 20 = 1576 and height
        // = 20 + 1024 + 10 = 1054.
        int width = borderSize * 2 + columns * cell + (columns - 1) * space;
        int height = borderSize * 2 + rows * cell + (rows - 1) * space;
        // Both sides only grow, so the ratio reaches aspect without shrinking any cell. With
        // aspect 1 the example keeps width 1576, then height becomes max(1054, 1576) = 1576.
        if (aspect > 0) {
            width = Math.max(width, Math.round(height * aspect));
            height = Math.max(height, Math.round(width / aspect));
        }
        // Cells take whatever the widened canvas leaves. In the square example they are 1536 / 3 =
        // 512 wide and (1576 - 30) / 2 = 773 high.
        float cellWidth = (float) (width - borderSize * 2 - (columns - 1) * space) / columns;
        float cellHeight = (float) (height - borderSize * 2 - (rows - 1) * space) / rows;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (borderBitmap != null) {
            Paint tile = new Paint();
            tile.setShader(new BitmapShader(borderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, width, height, tile);
        } else {
            canvas.drawColor(borderColor);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < images.size(); i++) {
            Bitmap image = images.get(i);
            // Index i fills the grid row by row: i = 4 with 3 columns lands in row 1, column 1.
            float left = borderSize + (i % columns) * (cellWidth + space);
            float top = borderSize + (i / columns) * (cellHeight + space);
            // Centre crop of the picture into the cell.
            float scale = Math.max(cellWidth / image.getWidth(), cellHeight / image.getHeight());
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(left + (cellWidth - image.getWidth() * scale) / 2, top + (cellHeight - image.getHeight() * scale) / 2);
            BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRoundRect(new RectF(left, top, left + cellWidth, top + cellHeight), round, round, paint);
        }
        setImageBitmap(result);
        ((BaseCommonActivity) getContext()).setCurrentBitmap(result);
    }

    public void setIsDoodle(boolean isDoodle) {
        this.isDoodle = isDoodle;
    }

    public Bitmap getBorderBitmap() {
        return borderBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not doodling, the super handler is skipped and false is returned, so the touch is
        // not consumed.
        return isDoodle && super.onTouchEvent(event);
    }
}
