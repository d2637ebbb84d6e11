package com.ds.batch;

/**
 * Parameters for one animation step. Interpolator codes 1 to 6 select the interpolator type.
 */
public class AnimInfo {

    public final static int BOUNCE_INTERPOLATOR         = 1;
    public final static int CYCLE_INTERPOLATOR          = 2;
    public final static int OVERSHOOT_INTERPOLATOR      = 3;
    public final static int ACCELERATE_INTERPOLATOR     = 4;
    public final static int DECELERATE_INTERPOLATOR     = 5;
    public final static int ANTICIPATE_INTERPOLATOR     = 6;

    // animations,如果多个动画组合形成一个动画，这里填"anim1,anim2,..."
    public String anim;
    // 对应插值器
    public int interpolator;
    //  interpolatorCycles cycle插值器的周期数，默认为1
    public int interpolatorCycles = 1;
    /**
     * Delay before start. The unit is assumed to match duration.
     */
    public int startDelay = 0;
    // duration动画持续时间
    public int duration;
    // repeatCount动画重复次数
    public int repeatCount;
    // 动画开始值，该选项效对应的动画数量匹配
    public float[] animValues;
    // 中心点X，取值为{-1}U{0 ~ 1}，当取值-1表示以View中心点为参照点
    public float pivotX = -1f;
    // 中心点Y，取值为{-1}U{0 ~ 1}，当取值-1表示以View中心点为参照点
    public float pivotY = -1f;

}
