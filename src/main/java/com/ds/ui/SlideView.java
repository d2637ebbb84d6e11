/*
 * Shows one bitmap at a time and, when a second bitmap replaces a first, runs a one-second 0→1
 * ValueAnimator whose progress drives one of the SlideEffect transitions drawn in onDraw. onLayout
 * must run first: it fills the cached sizes, centre, strip sizes and the logo and sold-out
 * rectangles that every draw helper reads. When AppConfig.screenOrientation is ±90 the canvas is
 * rotated and scaled so the content fills the turned screen. A sold-out image and a price text,
 * placed by fractions given to setProductInfo, are drawn over the still image once no transition
 * is running.
 */
package com.ds.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ds.launcher.MyApplication;
import com.ds.util.AppConfig;

public class SlideView extends View {
    public static int DEFAULT_STRIPS = 16;
    private Paint bitmapPaint, textPaint;
    private Matrix matrix;
    private ValueAnimator animator;
    private Bitmap oldBitmap, newBitmap;
    private Rect bounds = new Rect(), centerRect = new Rect(), soldOutRect = new Rect();
    private Path clipPath;
    private float progress;
    private float priceY;
    private float priceOffset;
    private int productId;
    private boolean rotated;
    private String price;
    /**
     * Read from an empty Rect here, so these start at zero; onLayout refreshes them from the real
     * bounds.
     */
    private int boundsWidth = bounds.width(), boundsHeight = bounds.height();
    private int centerX = bounds.centerX(), centerY = bounds.centerY();
    private float stripWidth, stripHeight;
    private boolean randomMode = true, soldOut;

    //幻灯片效果
    private SlideEffect slideMode = SlideEffect.NONE;

    //显示logo背景标志
    private boolean showingBackground = false;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The old image is drawn in full, and the new one shows only inside the strips built by
     * buildBlindsPath, so it appears through slats that widen as progress grows.
     */
    private void drawBlinds(Canvas canvas, boolean horizontal) {
        canvas.drawBitmap(oldBitmap, null, bounds, bitmapPaint);
        canvas.save();
        buildBlindsPath(horizontal);
        canvas.clipPath(clipPath);
        canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
        canvas.restore();
    }

    /**
     * Even strips carry a copy of the new image sliding in from the left (or top), odd strips one
     * sliding in from the right (or bottom). Each copy is shifted by the part of the size not yet
     * revealed: with width 1000 and progress 0.25 the even copy moves by -750 and the odd copy by
     * +750, and both shifts reach zero at progress 1.
     */
    private void drawCarding(Canvas canvas, boolean horizontal) {
        canvas.drawBitmap(oldBitmap, null, bounds, bitmapPaint);
        canvas.save();
        buildCardingPath(horizontal, false);
        canvas.clipPath(clipPath);
        canvas.translate(horizontal ? boundsWidth * (progress - 1) : 0, horizontal ? 0 : boundsHeight * (progress - 1));
        canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
        canvas.restore();
        canvas.save();
        buildCardingPath(horizontal, true);
        canvas.clipPath(clipPath);
        canvas.translate(horizontal ? boundsWidth * (1 - progress) : 0, !horizontal ? boundsHeight * (1 - progress) : 0);
        canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
        canvas.restore();
    }

    /**
     * Ten strips of size stripHeight or stripWidth; strip i starts at i*size and grows by
     * size*progress, truncated to whole pixels. The last strip uses the remaining length so the
     * leftover from the integer strip size is covered: for height 1085, size is 108 and the last
     * strip spans 113, so at progress 0.5 it ends at 972 + 56 = 1028.
     */
    private void buildBlindsPath(boolean horizontal) {
        clipPath.reset();
        float size = horizontal ? stripHeight : stripWidth;
        for (int i = 0; i < 10; i++) {
            float end = (int) ((i == 9 ? (horizontal ? boundsHeight : boundsWidth) - i * size : size) * progress);
            end += i * size;
            if (horizontal) {
                clipPath.addRect(bounds.left, bounds.top + i * size,
                        bounds.right, bounds.top + end, Path.Direction.CCW);
            } else {
                clipPath.addRect(bounds.left + i * size, bounds.top,
                        bounds.left + end, bounds.bottom, Path.Direction.CCW);
            }
        }
    }

    /**
     * Builds only every other strip: even ones grow from the left or top edge, odd ones from the
     * right or bottom edge, each by the full width or height times progress.
     */
    private void buildCardingPath(boolean horizontal, boolean startIsOdd) {
        clipPath.reset();
        float size = horizontal ? stripHeight : stripWidth;
        for (int i = startIsOdd ? 1 : 0; i < 10; i += 2) {
            if (horizontal) {
                if (startIsOdd) {
                    float startX = bounds.right - boundsWidth * progress;
                    clipPath.addRect(startX, bounds.top + i * size,
                            bounds.right, bounds.top + (i + 1) * size, Path.Direction.CCW);
                } else {
                    clipPath.addRect(bounds.left, bounds.top + i * size,
                            bounds.left + boundsWidth * progress, bounds.top + (i + 1) * size, Path.Direction.CCW);
                }
            } else {
                if (startIsOdd) {
                    float startY = bounds.bottom - boundsHeight * progress;
                    clipPath.addRect(bounds.left + i * size, startY,
                            bounds.left + (i + 1) * size, bounds.bottom, Path.Direction.CCW);
                } else {
                    clipPath.addRect(bounds.left + i * size, bounds.top,
                            bounds.left + (i + 1) * size, bounds.top + boundsHeight * progress, Path.Direction.CCW);
                }
            }
        }
    }

    /**
     * A view more than three times wider than tall, for example 1920x540 where 1920 > 1620, gets
     * the placeholder bitmap instead of the background bitmap.
     */
    private Bitmap getSoldOutBitmap() {
        Bitmap bitmap = MyApplication.getInstance().getBackgroundBitmap();
        if (boundsWidth > boundsHeight * 3) {
            bitmap = MyApplication.getInstance().getPlaceholderBitmap();
        }
        return bitmap;
    }

    private void drawPrice(Canvas canvas) {
        // Nothing is drawn until setProductInfo has given a non-zero product id and a non-empty
        // price.
        if (productId == 0 || TextUtils.isEmpty(price)) {
            return;
        }
        if (!rotated) {
            // Ascent is negative, so subtracting half of descent+ascent puts the baseline where
            // the text box is centred vertically on the view.
            int textY = (int) (getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
            // priceY and priceOffset are fractions of the width: with priceY 0.2 and priceOffset
            // 0.4 the text is centred at 0.4 of the width.
            int textX = (int) ((priceY + priceOffset / 2) * getWidth() - textPaint.measureText(price) / 2);
            canvas.drawText(price, textX, textY, textPaint);
        } else {
            //90度电视图纵向，打印价格需要坐标系转换一下
            int textX = (int) (getWidth() / 2 - textPaint.measureText(price) / 2);
            float textTop = (priceY + priceOffset / 2) * getHeight();
            // At -90 degrees the axis runs the other way, so the fraction is mirrored: 0.4 becomes
            // 0.6 of the height.
            if (AppConfig.screenOrientation == -90) {
                textTop = (1 - priceY - priceOffset / 2) * getHeight();
            }
            int textY = (int) (textTop - (textPaint.descent() + textPaint.ascent()) / 2);
            // Turns the canvas about the text's own centre line so the text reads upright on the
            // rotated screen.
            canvas.rotate(AppConfig.screenOrientation, getWidth() / 2f, textTop);
            canvas.drawText(price, textX, textY, textPaint);
        }
    }

    private void drawSoldOut(Canvas canvas) {
        if (soldOut) {
            canvas.save();
            canvas.rotate(AppConfig.screenOrientation, bounds.centerX(), bounds.centerY());
            canvas.drawBitmap(getSoldOutBitmap(), null, soldOutRect, bitmapPaint);
            canvas.restore();
        }
    }

    private void drawFadeIn(Canvas canvas) {
        // bitmapPaint is shared by every draw helper, so alpha is forced to full before and after
        // the faded draw.
        bitmapPaint.setAlpha(255);
        canvas.drawBitmap(oldBitmap, null, bounds, bitmapPaint);
        bitmapPaint.setAlpha((int) (progress * 255));
        canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
        bitmapPaint.setAlpha(255);
    }

    /**
     * Both images move together: for height 1000 and progress 0.3 pushing to the top, the old
     * image is drawn at -300..700 clipped to 0..700 and the new one at 700..1700 clipped to
     * 700..1000. The clips mix bounds edges with plain offsets, which agree because onLayout
     * always places bounds at the origin.
     */
    private void drawPushVertical(Canvas canvas, boolean toTop) {
        float h = boundsHeight * progress;
        int t = toTop ? -1 : 1;
        canvas.save();
        canvas.clipRect(bounds.left, toTop ? bounds.top : h, bounds.right, toTop ? bounds.bottom - h : bounds.bottom);
        canvas.translate(0, h * t);
        canvas.drawBitmap(oldBitmap, null, bounds, bitmapPaint);
        canvas.restore();
        canvas.save();
        canvas.clipRect(bounds.left, toTop ? boundsHeight - h : bounds.top, bounds.right, toTop ? bounds.bottom : bounds.top + h);
        canvas.translate(0, (h - boundsHeight) * t);
        canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
        canvas.restore();
    }

    /**
     * Same scheme as drawPushVertical along the x axis; the new image is shifted by width minus w
     * so its edge stays against the old image's edge.
     */
    private void drawPushHorizontal(Canvas canvas, boolean toLeft) {
        float w = boundsWidth * progress;
        int t = toLeft ? -1 : 1;
        canvas.save();
        canvas.clipRect(toLeft ? bounds.left : w, bounds.top, toLeft ? bounds.right - w : bounds.right, bounds.bottom);
        canvas.translate(w * t, 0);
        canvas.drawBitmap(oldBitmap, null, bounds, bitmapPaint);
        canvas.restore();
        canvas.save();
        canvas.clipRect(toLeft ? boundsWidth - w : bounds.left, bounds.top, toLeft ? bounds.right : bounds.left + w, bounds.bottom);
        canvas.translate((w - boundsWidth) * t, 0);
        canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
        canvas.restore();
    }

    /**
     * w grows from 0 to half the width. Without reverse the old image stays in a centred band that
     * narrows from both sides over the new one; with reverse the new image grows from the centre
     * line over the old one. For width 1000 at progress 0.5 the band is 250..750.
     */
    private void drawShrinkHorizontal(Canvas canvas, boolean reverse) {
        float w = boundsWidth / 2f * progress;
        if (reverse) {
            canvas.drawBitmap(oldBitmap, null, bounds, bitmapPaint);
            canvas.save();
            canvas.clipRect(centerX - w, bounds.top, centerX + w, bounds.bottom);
            canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
            canvas.restore();
        } else {
            canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
            canvas.save();
            canvas.clipRect(bounds.left + w, bounds.top, bounds.right - w, bounds.bottom);
            canvas.drawBitmap(oldBitmap, null, bounds, bitmapPaint);
            canvas.restore();
        }
    }

    /**
     * Vertical counterpart of drawShrinkHorizontal, with the band measured from the top and bottom
     * edges.
     */
    private void drawShrinkVertical(Canvas canvas, boolean reverse) {
        float h = boundsHeight / 2f * progress;
        if (reverse) {
            canvas.drawBitmap(oldBitmap, null, bounds, bitmapPaint);
            canvas.save();
            canvas.clipRect(bounds.left, centerY - h, bounds.right, centerY + h);
            canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
            canvas.restore();
        } else {
            canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
            canvas.save();
            canvas.clipRect(bounds.left, bounds.top + h, bounds.right, bounds.bottom - h);
            canvas.drawBitmap(oldBitmap, null, bounds, bitmapPaint);
            canvas.restore();
        }
    }

    /**
     * The new image is drawn first, and the old one is then drawn everywhere except inside `steps`
     * wedges that open clockwise from twelve o'clock. The wedge radius, height plus width, reaches
     * past every corner. Each wedge sweeps 360/steps*progress degrees, and the canvas turns
     * 360/steps between wedges; for 4 steps at progress 0.5 that gives four 45-degree wedges 90
     * degrees apart.
     */
    private void drawSpoke(Canvas canvas, int steps) {
        canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
        // The float-argument arcTo is only available from Lollipop, so older systems just show the
        // new image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        clipPath.reset();
        clipPath.moveTo(centerX, centerY);
        int radius = boundsHeight + boundsWidth;
        clipPath.rLineTo(0, -radius);
        clipPath.arcTo(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius, -90, 360 / steps * progress, false);
        clipPath.close();
        canvas.save();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        for (int i = 0; i < steps; i++) {
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.rotate(360 / steps, centerX, centerY);
        }
        canvas.drawBitmap(oldBitmap, null, bounds, bitmapPaint);
        canvas.restore();
    }

    /**
     * Clears only the product, price and sold-out state; the bitmaps and any running transition
     * are kept.
     */
    public void reset() {
        soldOut = false;
        priceY = 0;
        priceOffset = 0;
        productId = 0;
        price = null;
    }

    public String getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
    }

    protected void initPaints() {
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);
        textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);

        clipPath = new Path();

        // Every update copies the animated value into progress and redraws; onDraw picks the
        // transition only while isRunning is true.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animator.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void loadPrice() {
        if (productId == 0) {
            return;
        }
        try {
            // The price is looked up by product id in priceData. If the lookup fails, the
            // current price is kept.
            String p = AppConfig.priceData.getString(String.valueOf(productId));
            // Redraws only when the looked-up price differs, nulls included.
            if (!TextUtils.equals(price, p)) {
                price = p;
                invalidate();
            }
        } catch (Exception e) {
        }
    }

    public void pauseAnimation() {
        // pause exists only from KitKat; earlier systems end the animator instead, which finishes
        // the transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!animator.isPaused() && animator.isRunning()) {
                animator.pause();
            }
        } else {
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showingBackground) {
            // The logo is drawn at its own size in centerRect, under whatever image follows.
            canvas.drawBitmap(MyApplication.getInstance().getLogoBitmap(), null, centerRect, bitmapPaint);
        }
        if (newBitmap != null && !newBitmap.isRecycled()) {
            if (rotated) {
                canvas.save();
                canvas.rotate(AppConfig.screenOrientation, bounds.centerX(), bounds.centerY());
                // The scale swaps the drawn rectangle's width and height before the rotation turns
                // it: in a 1920x1080 view the bounds are drawn 1080x1920 and then rotated back to
                // 1920x1080, filling the view.
                canvas.scale((float) bounds.height() / bounds.width(), (float) bounds.width() / bounds.height(), bounds.centerX(), bounds.centerY());
            }
            if (!animator.isRunning()) {
                canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
                if (rotated) {
                    canvas.restore();
                }
                // Sold-out and price drawing apply their own rotation, so they run after the
                // restore.
                drawSoldOut(canvas);
                drawPrice(canvas);
                return;
            }

            // A transition needs both images; without the old one nothing more is drawn this
            // frame.
            if (oldBitmap == null || oldBitmap.isRecycled()) {
                return;
            }

            switch (slideMode) {
                case NONE:
                    canvas.drawBitmap(newBitmap, null, bounds, bitmapPaint);
                    // NONE has no transition, so the animator is stopped at once and the next
                    // frame takes the still-image path.
                    animator.end();
                    break;
                case VERTICAL_BLINDS:
                    drawBlinds(canvas, false);
                    break;
                case HORIZONTAL_BLINDS:
                    drawBlinds(canvas, true);
                    break;
                case VERTICAL_CARDING:
                    drawCarding(canvas, false);
                    break;
                case HORIZONTAL_CARDING:
                    drawCarding(canvas, true);
                    break;
                case PUSH_TO_TOP:
                    drawPushVertical(canvas, true);
                    break;
                case PUSH_TO_BOTTOM:
                    drawPushVertical(canvas, false);
                    break;
                case PUSH_TO_RIGHT:
                    drawPushHorizontal(canvas, false);
                    break;
                case PUSH_TO_LEFT:
                    drawPushHorizontal(canvas, true);
                    break;
                case SHRINK_CENTER_HORIZONTAL:
                    drawShrinkHorizontal(canvas, false);
                    break;
                case SHRINK_CENTER_HORIZONTAL_R:
                    drawShrinkHorizontal(canvas, true);
                    break;
                case SHRINK_CENTER_VERTICAL:
                    drawShrinkVertical(canvas, false);
                    break;
                case SHRINK_CENTER_VERTICAL_R:
                    drawShrinkVertical(canvas, true);
                    break;
                case SPOKE_1:
                    drawSpoke(canvas, 1);
                    break;
                case SPOKE_2:
                    drawSpoke(canvas, 2);
                    break;
                case SPOKE_3:
                    drawSpoke(canvas, 3);
                    break;
                case SPOKE_4:
                    drawSpoke(canvas, 4);
                    break;
                case FADE_IN:
                    drawFadeIn(canvas);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        super.onLayout(change, left, top, right, bottom);
        // bounds always starts at the origin, which the draw helpers depend on when they mix its
        // edges with plain offsets.
        bounds.set(0, 0, right - left, bottom - top);
        boundsWidth = bounds.width();
        boundsHeight = bounds.height();
        centerX = bounds.centerX();
        centerY = bounds.centerY();
        Bitmap logo = MyApplication.getInstance().getLogoBitmap();
        // The logo keeps its own size, centred on the view.
        centerRect.set(centerX - logo.getWidth() / 2, centerY - logo.getHeight() / 2, centerX + logo.getWidth() / 2, centerY + logo.getHeight() / 2);
        Bitmap soldOutBitmap = getSoldOutBitmap();
        int width = soldOutBitmap.getWidth();
        int height = soldOutBitmap.getHeight();
        // The sold-out image is only scaled down, keeping its aspect ratio: 800x400 in a 600x1000
        // view becomes 600x300, and the height check then shrinks it further only if it is still
        // too tall.
        if (getWidth() < width) {
            height = (int) (getWidth() / (float) width * height);
            width = getWidth();
        }
        if (getHeight() < height) {
            width = (int) (getHeight() / (float) height * width);
            height = getHeight();
        }

        rotated = Math.abs(AppConfig.screenOrientation) == 90;
        // On a rotated screen the text runs along the view's height, so its size follows the width
        // instead.
        textPaint.setTextSize((rotated ? getWidth() : getHeight()) / 3f);
        soldOutRect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        // Long division truncates before the value is stored as a float, for example 1085 gives
        // 108; buildBlindsPath gives the remainder to its last strip.
        stripWidth = boundsWidth / 10L;
        stripHeight = boundsHeight / 10L;
        updateMatrix();
    }

    /**
     * Builds a rotate-then-scale matrix only for ±90 orientations once the view has a size; in
     * every other case matrix ends up null.
     */
    public void updateMatrix() {
        boolean rotated = Math.abs(AppConfig.screenOrientation) == 90;
        matrix = null;
        int width = getWidth();
        int height = getHeight();
        if (rotated && width != 0 && height != 0) {
            float halfWidth = width / 2;
            float halfHeight = height / 2;
            matrix = new Matrix();
            matrix.postRotate(AppConfig.screenOrientation, halfWidth, halfHeight);
            matrix.postScale(width / (float) height, height / (float) width, halfWidth, halfHeight);
        }
    }

    public void resumeAnimation() {
        // Only KitKat and later can pause, so earlier systems have nothing to resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animator.isPaused()) {
                animator.resume();
            }
        }
    }

    /**
     * Only x and width are kept, as the horizontal fraction and span used by drawPrice. A price
     * found in AppConfig.priceData replaces the price argument; if the lookup throws, the argument
     * is kept. An unparsable color leaves the previous text color.
     */
    public void setProductInfo(float x, float y, float width, float height, int productId, String color, String price) {
        priceY = x;
        priceOffset = width;
        this.productId = productId;
        try {
            price = AppConfig.priceData.getString(String.valueOf(productId));
        } catch (Exception e) {
        }
        this.price = price;
        try {
            textPaint.setColor(Color.parseColor(color));
        } catch (Exception e) {
        }
    }

    public void showBackground() {
        showingBackground = true;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        showingBackground = false;
        // A null or recycled bitmap empties the view: both images and the tag are dropped and the
        // background flag was already cleared.
        if (bitmap == null || bitmap.isRecycled()) {
            newBitmap = null;
            oldBitmap = null;
            setTag(null);
            invalidate();
            return;
        }
        // Setting the same bitmap again neither restarts the transition nor redraws.
        if (bitmap == newBitmap) {
            return;
        }
        oldBitmap = newBitmap;
        newBitmap = bitmap;
        // The very first image has no predecessor and is simply drawn; later ones start the
        // transition. start begins again from 0 even if a transition is still running. A random
        // pick can land on NONE, which shows the new image at once.
        if (oldBitmap != null && oldBitmap != newBitmap) {
            if (randomMode) {
                SlideEffect[] values = SlideEffect.values();
                int index = (int) (Math.random() * values.length);
                slideMode = values[index];
            }
            animator.start();
        } else {
            invalidate();
        }
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    /**
     * mode is an index into SlideEffect's declared order, so 0 is HORIZONTAL_BLINDS and 17 is
     * NONE; any value outside 0..17, such as -1, switches back to a random effect for each new
     * bitmap.
     */
    public void setSlideMode(int mode) {
        SlideEffect[] values = SlideEffect.values();
        if (mode < 0 || mode >= values.length) {
            randomMode = true;
            return;
        }
        randomMode = false;
        slideMode = values[mode];
    }

    public void setSoldOut(boolean soldOut) {
        this.soldOut = soldOut;
        invalidate();
    }

    /**
     * Declaration order is part of the contract: setSlideMode picks by index and random mode picks
     * from values().
     */
    public enum SlideEffect {

        HORIZONTAL_BLINDS,
        VERTICAL_BLINDS,
        PUSH_TO_BOTTOM,
        PUSH_TO_TOP,
        PUSH_TO_RIGHT,
        PUSH_TO_LEFT,
        HORIZONTAL_CARDING,
        VERTICAL_CARDING,
        SHRINK_CENTER_HORIZONTAL,
        SHRINK_CENTER_HORIZONTAL_R,
        SHRINK_CENTER_VERTICAL,
        SHRINK_CENTER_VERTICAL_R,
        SPOKE_1,
        SPOKE_2,
        SPOKE_3,
        SPOKE_4,
        FADE_IN,
        NONE
    }
}
