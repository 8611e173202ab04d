package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** A square tile in one colour with a short text in its middle, as a drawer image. */
public class DrawerItemBuilder extends Drawable {
    public final Context context;
    public final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String text = "";
    public int sizePx;

    public DrawerItemBuilder(Context context) {
        this.context = context;
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public DrawerItemBuilder text(String text) {
        this.text = text;
        return this;
    }

    public DrawerItemBuilder backgroundColor(int colorId) {
        background.setColor(ContextCompat.getColor(context, colorId));
        return this;
    }

    public DrawerItemBuilder sizeDp(int dp) {
        sizePx = (int) (dp * context.getResources().getDisplayMetrics().density);
        textPaint.setTextSize(sizePx / 2f);
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return sizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return sizePx;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), background);
        canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        background.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
