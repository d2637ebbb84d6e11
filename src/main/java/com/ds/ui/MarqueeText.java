/*
 * Displays single-line text that scrolls horizontally, driven frame by frame through the
 * Choreographer by the nested ScrollEngine. The engine measures the text, derives a
 * pixels-per-second rate from a speed level, moves the view's scroll position by elapsed time each
 * frame, and restarts or stops when the text has passed, counting loops. Drawing is suppressed
 * from each start until the first moving frame. In a multi-screen wall, offsets read from the
 * device's position strings shift the start and end points per column. The outer view also maps
 * message styling, vertical placement and ±90-degree rotation.
 */
package com.ds.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Choreographer.FrameCallback;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ds.net.bean.InsertMessageBean;
import com.ds.net.lan.MarqueeController;
import com.ds.util.AppConfig;
import com.ds.util.DeviceInfo;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public class MarqueeText extends TextView {

    /**
     * Last level chosen by setSpeedByStr. An unrecognised label reuses it, so the first such call
     * sends 7, which computePixelsPerSecond treats as a seven-second pass.
     */
    private int speed = 7;

    private Context context;

    private ScrollEngine scroller;

    /**
     * Set from the inserted message and handed to the controller by startGroupPlay.
     */
    private int messageId;

    /**
     * Position label from the message. When non-empty it replaces yPosition in onLayout, and setY
     * clears it.
     */
    private String position;

    private float yPosition;

    private MarqueeController controller;

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initScroller();
    }

    private void initScroller() {
        setSingleLine();
        scroller = new ScrollEngine(this);
    }

    /**
     * Adds the multi-screen column offset to the given offset and stores the result as the
     * engine's scroll position; the view only moves on the next scrolling frame. For example, a
     * position string whose second '*'-separated field is 3 on a 1920-pixel screen adds 2 × 1920 =
     * 3840. Missing or malformed values are ignored, and the offset is used as given.
     */
    public void setOffset(float offset) {
        String multiScreenPosition = DeviceInfo.getMultiScreenPosition();
        String rowColumn = DeviceInfo.getRowColumn();
        try {
            if(!TextUtils.isEmpty(multiScreenPosition) && !TextUtils.isEmpty(rowColumn)) {
                String[] multiScreens = multiScreenPosition.split("\\*");
                int widthPos = Integer.parseInt(multiScreens[1]) - 1;
                offset += widthPos * AppConfig.screenWidth;
            }
        } catch (Exception ignored) {

        }
        scroller.setScrollX(offset);
    }

    /**
     * Stops scrolling and group play, jumps back to the start offset with drawing hidden, and
     * after 200 ms starts again. Loop count -1 never counts down, so the text scrolls until
     * stopped.
     */
    public void restart() {
       stopScroll();
       scroller.resetScroll();
       startScrollDelayed(200, -1);
    }

    /**
     * The controller is created lazily on the first group play and is handed the current message
     * id.
     */
    public void startGroupPlay() {
        if(controller == null) {
            controller = new MarqueeController(this);
        }
        controller.startGroupPlay(messageId);
    }

    /**
     * Nothing starts for empty text. The engine also does nothing until the view has a text
     * layout, and a loop count of 0 stops instead.
     */
    public void startScroll(int loopCnt) {
        if(!TextUtils.isEmpty(getText().toString())) {
            this.scroller.startScrolling(loopCnt);
        }
    }

    public void startScrollDelayed(final int delayMillis, final int loopCnt) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startScroll(loopCnt);
            }
        }, delayMillis);
    }

    /**
     * Removes every pending frame callback, so no frame moves the text until a new start.
     */
    public void stopScroll() {
        this.scroller.stopScrolling();
        if(controller != null) {
            controller.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the controller from the default EventBus and drops it, so the next
        // startGroupPlay builds a new one.
        if (controller != null) {
            EventBus.getDefault().unregister(controller);
            controller = null;
        }
        super.onDetachedFromWindow();
    }

    public float getPosition() {
        return scroller.getScrollX();
    }

    public boolean getScrollStatus() {
        // True while the engine waits to start or is scrolling. Only stopScrolling sets the state
        // to 0, and a new engine begins at 1.
        return scroller.state != 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipped until a moving frame has run after the last start or reset, so the text is never
        // drawn at a stale position.
        if (!this.scroller.ready) {
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only |screenOrientation| == 90 swaps screen width and height when the named positions are
        // worked out.
        int orientation = Math.abs(AppConfig.screenOrientation);
        boolean isVertical = orientation == 90;
        // Without a position label, the last setY value is kept as the offset; it is applied only
        // in the rotated branches below.
        float transitionY = yPosition;
        if(!TextUtils.isEmpty(position)) {
            // A label matching none of the three cases still applies yPosition as the translation.
            switch (position) {
                case "顶部":
                    transitionY = 0;
                    break;
                case "中部":
                    // Centres the view on the screen's vertical extent. With a 1080-pixel height
                    // and an 80-pixel view, the translation is 540 - 40 = 500; in the swapped case
                    // the screen width is used instead.
                    transitionY = (isVertical
                            ? AppConfig.screenWidth
                            : AppConfig.screenHeight) / 2f - getHeight() / 2f;
                    break;
                case "底部":
                    // Puts the view's bottom edge on the screen edge: screen extent minus view
                    // height.
                    transitionY = (isVertical
                            ? AppConfig.screenWidth
                            : AppConfig.screenHeight)  - getHeight();
                    break;
            }
            setTranslationY(transitionY);
        }

        // Rotates the view about its centre and centres it on the screen. The chosen offset
        // becomes a horizontal shift from the centre, subtracted for 90 and added for -90, because
        // the two rotations point the view's vertical axis in opposite directions.
        if(AppConfig.screenOrientation == 90) {
            setTranslationY(AppConfig.screenHeight / 2f - getHeight() / 2f);
            setRotation(AppConfig.screenOrientation);
            setTranslationX(AppConfig.screenWidth / 2f - getHeight() / 2f - transitionY);
        } else if(AppConfig.screenOrientation == -90) {
            setTranslationY(AppConfig.screenHeight / 2f - getHeight() / 2f);
            setRotation(AppConfig.screenOrientation);
            setTranslationX(transitionY - AppConfig.screenWidth / 2f + getHeight() / 2f);
        }
    }

    /**
     * Maps a font label to a typeface. Four labels load bundled asset fonts, one picks the default
     * bold face, and the rest, including unmatched labels, keep the normal default.
     */
    public void setFontStyle(String fontStyle) {
        Typeface typeface = Typeface.DEFAULT;
        switch (fontStyle) {
            case "楷体":
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/italics.ttf");
                break;
            case "宋体":
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
                break;
            case "黑体":
                typeface = Typeface.DEFAULT_BOLD;
                break;
            case "卡通":
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/cartoon.ttf");
                break;
            case "液晶":
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/digital.ttf");
                break;
            case "系统默认":
                typeface = Typeface.DEFAULT;
        }
        if(typeface != null) {
            setTypeface(typeface);
        }
    }

    /**
     * Copies every style field of the message onto the view. The position label takes effect only
     * in the next layout pass, which setPositionStr requests.
     */
    public void setInsertMessage(InsertMessageBean msg) {
        setText(msg.getContent());
        setBackgroundColor(msg.getBgColor());
        setAlpha(msg.getOpacity());
        setSpeedByStr(msg.getSpeed());
        setTextColor(msg.getFontColor());
        setFontStyle(msg.getFontStyle());
        setTextSize(msg.getFontSize());
        setPositionStr(msg.getPosition());
        messageId = msg.getMessageId();
    }

    /**
     * Sets gravity inside a FrameLayout parent: 0 is top, 1 is centre and 2 is bottom, and other
     * values keep the current gravity. The layout params must be FrameLayout params or the cast
     * throws.
     */
    public void setPosition(int position) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
            case 0:
                layoutParams.gravity = Gravity.TOP;
                break;
            case 1:
                layoutParams.gravity = Gravity.CENTER;
                break;
            case 2:
                layoutParams.gravity = Gravity.BOTTOM;
                break;
        }
        setLayoutParams(layoutParams);
    }

    public void setPositionStr(String position) {
        this.position = position;
        requestLayout();
    }

    public void setSpeed(int speed) {
        // Passes the level straight to the engine without updating the speed field that
        // setSpeedByStr falls back on.
        this.scroller.setSpeedLevel(speed);
    }

    public void setSpeedByStr(String speedStr) {
        // Maps five speed labels to levels 3 down to -1, fastest first. The resulting rates come
        // from computePixelsPerSecond.
        switch (speedStr) {
            case "很快":
                speed = 3;
                break;
            case "快":
                speed = 2;
                break;
            case "一般":
                speed = 1;
                break;
            case "慢":
                speed = 0;
                break;
            case "很慢":
                speed = -1;
                break;
        }
        this.scroller.setSpeedLevel(speed);
    }

    @Override
    public void setY(float y) {
        // An explicit y replaces any position label and is remembered as the offset onLayout uses
        // when rotated.
        super.setY(y);
        position = null;
        this.yPosition = y;
    }

    /**
     * Owns the scroll state and three frame callbacks. The start frame switches to scrolling and
     * timestamps it, the scroll frame moves the text and re-posts itself, and the reset frame
     * starts the next loop once a pass ends.
     */
    private static final class ScrollEngine {

        /**
         * Held weakly; work that needs the view is skipped once it has been collected.
         */
        private final WeakReference<MarqueeText> viewRef;

        private final Choreographer choreographer;

        /**
         * 0 means stopped, 1 waiting for the start frame and 2 scrolling. onFrame and the reset
         * frame act only in state 2.
         */
        private byte state = 1;

        /**
         * Remaining passes, including the current one. A positive count drops by one per pass and
         * stops on reaching 0; a negative count is never decremented and repeats forever.
         */
        private int loops;

        private float pixelsPerSecond;

        /**
         * Uptime in ms of the previous frame, so movement follows elapsed time rather than frame
         * count.
         */
        private long lastFrameTime;

        private float scrollX;

        private float textWidth;

        /**
         * Gate for onDraw: set true by the scroll frame, and set false on every start, reset and
         * stop.
         */
        private boolean ready;

        private int speedLevel = 1;

        private FrameCallback scrollFrame = new FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // onFrame re-arms this callback while scrolling continues; drawing is enabled only
                // after the first move.
                onFrame();
                MarqueeText view = viewRef.get();
                if (view != null) {
                    ready = true;
                }
            }
        };

        private FrameCallback startFrame = new FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                state = 2;
                lastFrameTime = SystemClock.uptimeMillis();
                onFrame();
            }
        };

        private FrameCallback resetFrame = new FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // A finished pass is counted and scrolling restarted. Loops 2 becomes 1 and a
                // second pass runs, then 1 becomes 0 and startScrolling stops.
                if (state == 2) {
                    if(loops >= 0) {
                        loops--;
                    }
                    startScrolling(loops);
                }
            }
        };

        ScrollEngine(MarqueeText parent) {
            // Choreographer.getInstance belongs to the calling thread, so frames are driven on the
            // thread that builds the view.
            float density = parent.getContext().getResources().getDisplayMetrics().density;
            this.viewRef = new WeakReference(parent);
            this.scrollX = this.getStartOffset();
            this.choreographer = Choreographer.getInstance();
        }


        /**
         * 计算文字滚动速度px/s
         */
        private float computePixelsPerSecond() {
            // Levels -1 to 3 cross one screen width in 15, 10, 7, 5 or 3 seconds. For example,
            // level 1 on a 1920-pixel screen gives 1920 / 7 = 274 px/s by integer division.
            int speed = 0;
            switch (speedLevel) {
                case -1:
                    speed = AppConfig.screenWidth / 15;
                    break;
                case 0:
                    speed = AppConfig.screenWidth / 10;
                    break;
                case 1:
                    speed = AppConfig.screenWidth / 7;
                    break;
                case 2:
                    speed = AppConfig.screenWidth / 5;
                    break;
                case 3:
                    speed = AppConfig.screenWidth / 3;
                    break;
                default:
                    // Any other level is read as the seconds for one full pass over text width
                    // plus screen width. For example, 7 with 1080-pixel text on 1920 pixels gives
                    // 3000 / 7 ≈ 428.6 px/s.
                    return (textWidth + AppConfig.screenWidth) / speedLevel;
            }
            return speed;
        }

        /**
         * Uses the first line's width, extended by the same column offset setOffset adds, so the
         * end point moves right with the column. startScrolling checks that the layout exists
         * before calling this.
         */
        float measureTextWidth(TextView target) {
            Layout textLayout = target.getLayout();
            float textWidth = textLayout.getLineWidth(0);
            String multiScreenPosition = DeviceInfo.getMultiScreenPosition();
            String rowColumn = DeviceInfo.getRowColumn();
            try {
                if(!TextUtils.isEmpty(multiScreenPosition) && !TextUtils.isEmpty(rowColumn)) {
                    String[] multiScreens = multiScreenPosition.split("\\*");
                    int widthPos = Integer.parseInt(multiScreens[1]) - 1;
                    textWidth += widthPos * AppConfig.screenWidth;
                }
            } catch (Exception ignored) {

            }
            return textWidth;
        }

        public float getScrollX() {
            return scrollX;
        }

        /**
         * The start position is -screenWidth, so the text begins just off the right edge; columns
         * further from the last start one screen width further back per column. With second fields
         * 2 of 3, widthCount = 2 - (3 - 1) - 1 = -1 and the start is -2 × screenWidth, while the
         * last column keeps -screenWidth.
         */
        int getStartOffset() {
            int startOffset = -AppConfig.screenWidth;
            String multiScreenPosition = DeviceInfo.getMultiScreenPosition();
            String rowColumn = DeviceInfo.getRowColumn();
            try {
                if(!TextUtils.isEmpty(multiScreenPosition) && !TextUtils.isEmpty(rowColumn)) {
                    String[] multiScreens = multiScreenPosition.split("\\*");
                    String[] rows = rowColumn.split("\\*");
                    int widthCount = Integer.parseInt(multiScreens[1]) - (Integer.parseInt(rows[1]) - 1) - 1;
                    startOffset += widthCount * AppConfig.screenWidth;
                }
            } catch (Exception ignored) {

            }
            return startOffset;
        }

        /**
         * Jumps to the start offset and hides drawing without touching state or pending callbacks.
         */
        void resetScroll() {
            MarqueeText view = viewRef.get();
            ready = false;
            scrollX = getStartOffset();
            if (view != null) {
                view.scrollTo((int) (scrollX + 0.5f), 0);
                view.invalidate();
            }
        }

        public void setScrollX(float scrollX) {
            this.scrollX = scrollX;
        }

        void setSpeedLevel(int speedLevel) {
            this.speedLevel = speedLevel;
        }

        /**
         * Loop count 0 stops. Otherwise, only when the view and its text layout exist, it
         * measures, picks the rate, jumps to the start, hides drawing until the first move, makes
         * the view visible and posts the start frame. Without a layout the call does nothing.
         */
        void startScrolling(int loopCnt) {
            if(loopCnt == 0) {
                stopScrolling();
                return;
            }
            this.loops = loopCnt;
            MarqueeText view = viewRef.get();
            if (view != null && view.getLayout() != null) {
                this.state = 1;
                textWidth = measureTextWidth(view);
                pixelsPerSecond = computePixelsPerSecond();
                scrollX = this.getStartOffset();
                view.scrollTo((int) (scrollX + 0.5f), 0);
                view.invalidate();
                ready = false;
                view.setVisibility(View.VISIBLE);
                choreographer.postFrameCallback(startFrame);
            }
        }

        void stopScrolling() {
            // State 0 makes any callback already dispatched return without moving the text.
            this.state = 0;
            this.ready = false;
            choreographer.removeFrameCallback(startFrame);
            choreographer.removeFrameCallback(resetFrame);
            choreographer.removeFrameCallback(scrollFrame);
        }

        /**
         * Advances by elapsed time times rate; 16 ms at 274 px/s adds about 4.4 px. Once the
         * position passes the text width, it jumps back to the start and posts the reset frame
         * instead of itself, so each pass ends once.
         */
        void onFrame() {
            if (state != 2) {
                return;
            }
            // Clears any scroll frame already queued, so at most one is pending after this frame.
            choreographer.removeFrameCallback(scrollFrame);
            MarqueeText view = viewRef.get();
            if (view != null) {
                final long currentTimeMillis = SystemClock.uptimeMillis();
                long timePassed = currentTimeMillis - lastFrameTime;
                lastFrameTime = currentTimeMillis;
                float scrollIncrement = (timePassed / 1000f) * pixelsPerSecond;
                scrollX += scrollIncrement;

                if (scrollX > textWidth) {
                    scrollX = getStartOffset();
                    choreographer.postFrameCallbackDelayed(resetFrame, 0);
                } else {
                    choreographer.postFrameCallback(scrollFrame);
                }

                // Adding 0.5 before the int cast rounds non-negative positions to the nearest
                // pixel.
                view.scrollTo((int) (scrollX + 0.5f), 0);
                view.invalidate();
            }
        }
    }
}
