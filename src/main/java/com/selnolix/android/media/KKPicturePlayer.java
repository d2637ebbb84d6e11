package com.selnolix.android.media;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Every constructor and method here throws RuntimeException("stub"). In this form, any call fails
 * at run time, and only the constants and interfaces are usable.
 */
public class KKPicturePlayer
{
    // 放大
    public static final int ZOOM_IN       = 0;

    // 缩小
    public static final int ZOOM_OUT       = 1;
    
    // 左平移
    public static final int PAN_LEFT       = 0;

    // 右平移
    public static final int PAN_RIGHT       = 1;
    
    // 上平移
    public static final int PAN_UP       = 2;

    // 下平移
    public static final int PAN_DOWN       = 3;
    
    /**
     * Construction throws, so nothing can create a player from this class as shown.
     */
    public KKPicturePlayer()
    {
        throw new RuntimeException("stub");
    }

    /**
     * Returning true reports that the listener handled the error. The meaning of what and extra
     * depends on the implementation.
     */
    public interface OnErrorListener
    {
        /**
         * Called to indicate an error.
         *
         * @param mp      the KKPicturePlayer the error pertains to
         * @param what    the type of error that has occurred
         * @param extra an extra code, specific to the error. Typically
         * implementation dependant.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(KKPicturePlayer mp, int what, int extra);
    }

    /**
     * Interface definition for a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    public interface OnInfoListener
    {   
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp      the KKPicturePlayer the info pertains to.
         * @param what    the type of info or warning.
         * @param extra an extra code, specific to the info. Typically
         * implementation dependant.
         * @return True if the method handled the info, false if it didn't.
         */
        boolean onInfo(KKPicturePlayer mp, int what, int extra);
    }

    /**
     * Interface definition for a callback to be invoked when the media
     * source is ready for playback.
     */
    public interface OnPreparedListener
    {
        /**
         * Called when the media file is ready for playback.
         *
         * @param mp the KKPicturePlayer that is ready for playback
         */
        void onPrepared(KKPicturePlayer mp);
    }

    /**
     * Returns the width of the video.
     *
     * @return the width of the video
     */
    public int getVideoWidth()
    {   
        throw new RuntimeException("stub");
    }
    
    /**
     * Returns the height of the video.
     *
     * @return the height of the video
     */
    public int getVideoHeight()
    {
        throw new RuntimeException("stub");
    }
    
    /**
     * Check whether the KKPicturePlayer is playing.
     *
     * @return true if currently playing, false otherwise
     */
    public boolean isPlaying()
    {
        throw new RuntimeException("stub");
    }

    /**
     * Register a callback to be invoked when the media source is ready
     * for playback.
     *
     * @param listener the callback that will be run
     */
    public void setOnPreparedListener(OnPreparedListener listener)
    {
        throw new RuntimeException("stub");
    }

    /**
     * Register a callback to be invoked when an error has happened
     * during an asynchronous operation.
     *
     * @param listener the callback that will be run
     */
    public void setOnErrorListener(OnErrorListener listener)
    {
        throw new RuntimeException("stub");
    }

    /**
     * Register a callback to be invoked when an info/warning is available.
     *
     * @param listener  the callback that will be run
     */
    public void setOnInfoListener(OnInfoListener listener)
    {
        throw new RuntimeException("stub");
    }
    
    /**
     * Sets the {@link SurfaceHolder} to use for displaying the video
     * portion of the media.
     *
     * @param sh the SurfaceHolder to use for video display
     */
    public void setDisplay(SurfaceHolder sh)
    {
        throw new RuntimeException("stub");
    }

    /**
     * Sets the data source as a content Uri.
     *
     * @param context the Context to use when resolving the Uri
     * @param uri the Content URI of the data you want to play
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void setDataSource(Context context, Uri uri)
        throws IOException, IllegalArgumentException, SecurityException, IllegalStateException
    {
        throw new RuntimeException("stub");
    }
    

    /**
     * Prepares the player for playback, asynchronously.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void prepareAsync() throws IllegalStateException
    {
        throw new RuntimeException("stub");
    }
    
    /**
     * Starts or resumes playback.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void start() throws IllegalStateException
    {
        throw new RuntimeException("stub");
    }
    
    /**
     * 停止播放.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void stop() throws IllegalStateException
    {
        throw new RuntimeException("stub");
    }
    
    /**
     * Resets the KKPicturePlayer to its uninitialized state.
     */
    public void reset()
    {
        throw new RuntimeException("stub");
    }
    
    /**
     * Releases resources associated with this KKPicturePlayer object.
     */
    public void release()
    {
        throw new RuntimeException("stub");
    }
    

    /**
     * Fields are public and carry no range checks: crop rectangle, per-axis scale and rotation in
     * degrees. Its constructor throws, so no instance can be built here.
     */
    public static class InitParameter {
        public int cropX;
        public int cropY;
        public int cropWidth;
        public int cropHeight;
        public float scaleX;
        public float scaleY;
        public float degrees;

        public InitParameter() {
            throw new RuntimeException("stub");
        }
    };
    
    /**
     * Sets the data source ()
     *
     * @param path (like : "/abc/dec.jpg" or "/sdcard/abc/123.png")
     * so you should ensure the path is accessible
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void setDataSource(Context context, String path)
        throws IOException, IllegalArgumentException, SecurityException, IllegalStateException
    {
        throw new RuntimeException("stub");
    }
    
    /**
     * Set image crop region, scaled size
     *
     * @return
     * <ul>
     * <li> true it set is ok.
     * <li> false it set is nok.
     * </ul>
     */
    @Deprecated
    public boolean setImageSampleSize(int x, int y, int width, InitParameter param)
    {
        throw new RuntimeException("stub");
    }

    /**
     * image play， option with decode or not
     *
     * @param path   image path (如："/abc/dec.jpg" 或 "/sdcard/abc/123.png")
     * @return
     * <ul>
     * <li> true it set is ok.
     * <li> false it set is nok.
     * </ul>
     */
    @Deprecated
    public boolean imageDecodeNext(String path, int x, int y, int width, InitParameter param)
    {
        throw new RuntimeException("stub");
    }

    /**
     * image play， option with decode or not 
     *
     * @return
     * <ul>
     * <li> true - play success
     * <li> false - play failed
     * </ul>
     */
    @Deprecated
    public boolean imageDecodeNext(FileDescriptor fd, int x, int y, int width, InitParameter param)
         {
             throw new RuntimeException("stub");
    }

    /**
     * image play， option with decode or not 
     *
     * @return
     * <ul>
     * <li> true - play successfully
     * <li> false - play failed
     * </ul>
     */
    @Deprecated
    public boolean imageShowNext()
    {
        throw new RuntimeException("stub");
    }

    /**
      * image rotate (anti)clockwise
      *
      * @param degrees rotate degree
      * @param bClockWise true:clockwise, false:counterclockwise
      *
      * @return
      * <ul>
      * <li> true - set ok
      * <li> false - set failed
      * </ul>
      */
    public boolean imageRotate(float degrees, boolean bClockWise)
    {
        throw new RuntimeException("stub");
    }
     
    /**
      * image zoom ratio index
      *
      * @param zoom zoom ratio index
      *
      * @return
      * <ul>
      * <li> true - ok
      * <li> false - failed
      * </ul>
      */
    public boolean imageScale(int zoom)
    {
        throw new RuntimeException("stub");
    }

    /**
     * image scale
     *
     * @param bAbsolute true set scale value
     * @return
     * <ul>
     * <li> true - set scale value successfully
     * <li> false - set scale value failed
     * </ul>
     */
    @Deprecated
    public boolean imageScale(float x, float y, boolean bAbsolute)
    {
        throw new RuntimeException("stub");
    }

    /**
     * image rotate and scale
     *
     * @return
     * <ul>
     * <li> true - set scale value successfully
     * <li> false - set scale value failed
     * </ul>
     */
    @Deprecated
    public boolean rotateAndScale(float x, float y, float rotate, boolean bAbsolute)
    {
        throw new RuntimeException("stub");
    }    
    
    
    /**
     * translate the video in motion in 4 directions:Left, Right, Top, Bottom
     *
     * @return
     * <ul>
     * <li> true - set scale value successfully
     * <li> false - set scale value failed
     * </ul>
     */
    public boolean translate(int nActionType)
    {
        throw new RuntimeException("stub");
    }
    
    /**
     * The annotation marks this four-int overload deprecated, not translate(int).
     */
    @Deprecated
    /**
     * a new zoom.
     *
     * @return
     * <ul>
     * <li> true - set scale value successfully
     * <li> false - set scale value failed
     * </ul>
     */
    public boolean translate(int x, int y, int toLeftPtX, int toleftPtY)
    {
        throw new RuntimeException("stub");
    }        
}
