/*
 * Draws a colour swatch as a circle centred in the view, sized by its shorter side, with a white
 * ring when chosen; each setter redraws it.
 */
package grid.collage.photo.maker.lab.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: a filled circle of its colour, ringed in white when chosen.
 */
public class MyRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    private boolean chosen;

    public MyRoundView(Context context) {
        super(context);
    }

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The ring is one fifth of the radius; for example, a 50 px view has radius 25, so the
        // colour disc shrinks to 20 inside the white one.
        float ring = chosen ? radius / 5f : 0f;
        if (chosen) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - ring, paint);
    }
}
