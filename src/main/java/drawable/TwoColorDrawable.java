/*
 * Draws two filled rectangles that split its bounds at the horizontal middle, each with its own
 * Paint. Alpha and the colour filter go to both paints and then trigger a redraw.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Background split in two: the left half in the first colour, the right half in the second.
 */
public class TwoColorDrawable extends Drawable {

    private final Paint firstPaint = new Paint();
    private final Paint secondPaint = new Paint();

    public TwoColorDrawable(int firstColor, int secondColor) {
        firstPaint.setColor(firstColor);
        secondPaint.setColor(secondColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // Integer halving puts the odd pixel on the right: bounds from 0 to 101 give middle 50, so
        // the left part is 50 wide and the right part 51.
        int middle = bounds.left + bounds.width() / 2;
        canvas.drawRect(bounds.left, bounds.top, middle, bounds.bottom, firstPaint);
        canvas.drawRect(middle, bounds.top, bounds.right, bounds.bottom, secondPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        firstPaint.setAlpha(alpha);
        secondPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        firstPaint.setColorFilter(colorFilter);
        secondPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colours are, so the framework never treats the
        // drawable as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
