package com.selnolix.android.tv;

import android.content.Context;

import com.selnolix.android.tv.KKCommonManager.EN_KK_INPUT_SOURCE;
import com.selnolix.android.tv.common.KKVideoWindowProperty;

import java.util.ArrayList;

/**
 * 画中画管理类，用于PIP/POP/全景及双视窗管理相关操作<br>
 * <p>
 * 使用方法:<br>
 * <table border="1" bgcolor="#FFAFAE"> <tr><td>
 * 第一步:调用{@link #getInstance(android.content.Context)}获取对象<br>
 * 第二部:调用此类{@link #isPIPSupport(com.selnolix.android.tv.KKCommonManager.EN_KK_INPUT_SOURCE, com.selnolix.android.tv.KKCommonManager.EN_KK_INPUT_SOURCE)}
 * 等方法进行画中画操作<br>
 * </td></tr></table>
 */
public class KKPIPManager {

    /**
     * Every method of this class throws RuntimeException("stub"); only the signatures and Javadoc
     * describe the contract.
     */
    public KKPIPManager() {
        throw new RuntimeException("stub");
    }

    /**
     * 获取画中画管理实例
     * 
     * @param context
     *            应用的上下文context，不能为空
     * @return KKPIPManager画中画实例
     */
    public static KKPIPManager getInstance(Context context) {
        // Per the Javadoc the context must not be null.
        throw new RuntimeException("stub");
    }

    /**
     * 检测主输入源与子输入源是否支持画中画功能
     * 
     * @param mainSrc
     *            主视窗输入源
     * @param subSrc
     *            子视窗输入源
     * @return true 支持画中画功能<br>
     *         false 不支持画中画功能
     */
    public boolean isPIPSupport(EN_KK_INPUT_SOURCE mainSrc, EN_KK_INPUT_SOURCE subSrc) {
        // Check this before openPIP or openPIPState so an unsupported pair of sources is never
        // opened.
        throw new RuntimeException("stub");
    }

    /**
     * 检测主输入源与子输入源是否支持POP画中画功能
     * 
     * @param mainSrc
     *            主视窗输入源
     * @param subSrc
     *            子视窗输入源
     * @return true 支持POP画中画功能<br>
     *         false 不支持POP功能
     */
    public boolean isPOPSupport(EN_KK_INPUT_SOURCE mainSrc, EN_KK_INPUT_SOURCE subSrc) {
        // This is the POP counterpart of isPIPSupport and is meant as the check before openPOP.
        throw new RuntimeException("stub");
    }

    /**
     * 检测主输入源与子输入源是否支持旅游者模式。
     * 
     * @param mainSrc
     *            主视窗输入源
     * @param subSrc
     *            子视窗输入源
     * @return true 支持旅游者模式<br>
     *         false 不支持旅游者模式
     */
    public boolean isTravellingModeSupport(EN_KK_INPUT_SOURCE mainSrc, EN_KK_INPUT_SOURCE subSrc) {
        throw new RuntimeException("stub");
    }

    /**
     * 检测当前是否处于PIP模式
     * 
     * @return true 当前处于PIP模式<br>
     *         false 当前不处于PIP模式
     */
    public boolean isPIPOpen() {
        throw new RuntimeException("stub");
    }

    /**
     * 检测当前是否处于POP模式
     * 
     * @return true 当前处于POP模式<br>
     *         false 当前不处于POP模式
     */
    public boolean isPOPOpen() {
        throw new RuntimeException("stub");
    }

    /**
     * 检测当前是否处于旅游者模式。
     * 
     * @return true 当前处于旅游者模式<br>
     *         false 当前不处于旅游者模式
     */
    public boolean isTravellingModeOpen() {
        throw new RuntimeException("stub");
    }

    /**
     * 检测当前是否处于双视窗模式
     * 
     * @return true 当前处于双视窗模式<br>
     *         false 当前不处于双视窗模式
     */
    public boolean isDualViewOpen() {
        throw new RuntimeException("stub");
    }

    /**
     * 检测当前是否有画中画相关功能模块打开
     * 
     * @return true 当前有相关功能打开<br>
     *         false 当前没有画中画相关功能打开
     */
    public boolean isAnyPIPOpen() {
        // Per the Javadoc this reports whether any of the PIP-related modes is open, so it should
        // return true whenever isPIPOpen, isPOPOpen, isTravellingModeOpen or isDualViewOpen does.
        throw new RuntimeException("stub");
    }

    /**
     * 检测当前是否处于PIP画中画模式
     * 
     * @return true 是<br>
     *         false 否
     */
    public boolean isPIPStateOpen() {
        // These *StateOpen queries are separate from the *Open queries above, and the Javadoc
        // draws no distinction between the two sets.
        throw new RuntimeException("stub");
    }

    /**
     * 检测当前是否处于POP模式
     * 
     * @return true 是<br>
     *         false 否
     */
    public boolean isPOPStateOpen() {
        throw new RuntimeException("stub");
    }

    /**
     * 检测当前是否处于双视窗模式
     * 
     * @return true 是<br>
     *         false 否
     */
    public boolean isDualViewStateOpen() {
        throw new RuntimeException("stub");
    }

    /**
     * 获取画中画子视窗输入源
     * 
     * @return 子视窗输入源
     */
    public EN_KK_INPUT_SOURCE getSubInputSource() {
        throw new RuntimeException("stub");
    }

    /**
     * 切换焦点显示到主窗口
     * 
     * @return true 成功<br>
     *         false 失败
     */
    public boolean setPIPFocusToMainWindow() {
        throw new RuntimeException("stub");
    }

    /**
     * 切换焦点显示到子窗口
     * 
     * @return true 成功<br>
     *         false 失败
     */
    public boolean setPIPFocusToSubWindow() {
        throw new RuntimeException("stub");
    }

    /**
     * 打开PIP画中画状态
     * 
     * @param outDef
     *            输出到电视窗口位置
     * @return true 成功打开<br>
     *         false 打开失败
     */
    public boolean openPIPState(EN_KK_INPUT_SOURCE mainSrc, EN_KK_INPUT_SOURCE subSrc, KKVideoWindowProperty outDef) {
        // The *State open methods pair with the no-argument close methods, which per the Javadoc
        // only clear the state flag.
        throw new RuntimeException("stub");
    }

    /**
     * 打开POP画中画状态
     * 
     * @param outDefMain
     *            主通道窗口显示位置
     * @param outDefSub
     *            子通道窗口显示位置
     * @return true 成功打开<br>
     *         false 打开失败
     */
    public boolean openPOPState(EN_KK_INPUT_SOURCE mainSrc, EN_KK_INPUT_SOURCE subSrc, KKVideoWindowProperty outDefMain,
            KKVideoWindowProperty outDefSub) {
        throw new RuntimeException("stub");
    }

    /**
     * 打开双视窗状态
     * 
     * @param outDefMain
     *            主通道显示位置
     * @param outDefSub
     *            子通道显示位置
     * @return true 成功打开<br>
     *         false 打开失败
     */
    public boolean openDualViewState(EN_KK_INPUT_SOURCE mainSrc, EN_KK_INPUT_SOURCE subSrc, KKVideoWindowProperty outDefMain,
            KKVideoWindowProperty outDefSub) {
        throw new RuntimeException("stub");
    }

    /**
     * 关闭PIP、POP或者是双视窗状态，仅仅取消PIP与POP状态
     */
    public boolean closeDualView() {
        // Per the Javadoc this only cancels the PIP and POP states and has no selectSource
        // argument, unlike closeDualView(boolean).
        throw new RuntimeException("stub");
    }

    /**
     * 关闭PIP画中画状态，仅仅取消PIP人
     */
    public boolean closePIP() {
        throw new RuntimeException("stub");
    }

    /**
     * 关闭POP画中画状态，仅仅取消POP标志
     */
    public boolean closePOP() {
        throw new RuntimeException("stub");
    }

    /**
     * 打开PIP画中画功能<br>
     * <p>
     * 使用方法:<br>
     * <table border="1" bgcolor="#FFAFAE"> <tr><td> 第一步:调用{@link
     * com.selnolix.android.tv.KKPIPManager#openPIP(EN_KK_INPUT_SOURCE,EN_KK_INPUT_SOURCE,
     * KKVideoWindowProperty)} 开启画中画<br> 第二步:调用{@link
     * com.selnolix.android.tv.KKPIPManager#closePIP()} 关闭画中画
     * </td></tr> </table>
     * </p>
     * 
     * @param mainSrc
     *            主视窗输入源(一般为猫源: DTV/ATV)
     * @param subSrc
     *            子视窗输入源
     * @param outDef
     *            显示位置
     * @return true 成功<br>
     *         false 失败
     */
    public boolean openPIP(EN_KK_INPUT_SOURCE mainSrc, EN_KK_INPUT_SOURCE subSrc, KKVideoWindowProperty outDef) {
        // Per the Javadoc, call closePIP afterwards to undo this, and the main source is usually
        // DTV or ATV.
        throw new RuntimeException("stub");
    }

    /**
     * 打开POP画中画功能<br>
     * <p>
     * 使用方法:<br>
     * <table border="1" bgcolor="#FFAFAE"> <tr><td> 第一步:调用{@link
     * com.selnolix.android.tv.KKPIPManager#openPOP(EN_KK_INPUT_SOURCE,EN_KK_INPUT_SOURCE,
     * KKVideoWindowProperty,KKVideoWindowProperty)} 开启画中画<br> 第二步:调用{@link
     * com.selnolix.android.tv.KKPIPManager#closePOP()} 关闭画中画
     * </td></tr> </table>
     * </p>
     * 
     * @param mainSrc
     *            主视窗输入源
     * @param subSrc
     *            子视窗输入源
     * @param pArgsMain
     *            主视窗显示位置
     * @param pArgsSub
     *            子视窗显示位置
     * @return true 成功<br>
     *         false 失败
     */
    public boolean openPOP(EN_KK_INPUT_SOURCE mainSrc, EN_KK_INPUT_SOURCE subSrc, KKVideoWindowProperty pArgsMain, KKVideoWindowProperty pArgsSub) {
        throw new RuntimeException("stub");
    }

    /**
     * 打开双视窗功能
     * 
     * @return true 成功<br>
     *         false 失败
     */
    public boolean openDualView() {
        // This overload takes no sources or positions, unlike openDualView with four arguments.
        throw new RuntimeException("stub");
    }

    /**
     * 打开双视窗功能
     * <p>
     * 使用方法:<br>
     * <table border="1" bgcolor="#FFAFAE"> <tr><td> 第一步:调用{@link
     * com.selnolix.android.tv.KKPIPManager#openDualView(EN_KK_INPUT_SOURCE,EN_KK_INPUT_SOURCE,
     * KKVideoWindowProperty,KKVideoWindowProperty)} 开启画中画<br> 第二步:调用{@link
     * com.selnolix.android.tv.KKPIPManager#closeDualView()} 关闭画中画
     * </td></tr> </table>
     * </p>
     * 
     * @param mainSrc
     *            左边输入源
     * @param subSrc
     *            右边输入源
     * @return true 成功
     *         false 失败
     */
    public boolean openDualView(EN_KK_INPUT_SOURCE mainSrc, EN_KK_INPUT_SOURCE subSrc, KKVideoWindowProperty outDefMain, KKVideoWindowProperty outDefSub) {
        throw new RuntimeException("stub");
    }

    /**
     * 开启旅游者模式
     * 
     * @param source
     *            hdmi/cvbs输入源
     * @return true 成功<br>
     *         false 失败
     */
    public boolean openTravellingMode(EN_KK_INPUT_SOURCE source,EN_KK_INPUT_SOURCE subSrc) {
        // Per the Javadoc the source is an HDMI or CVBS input.
        throw new RuntimeException("stub");
    }

    /**
     * 获取PIP画中画子窗口支持的输入源列表
     * 
     * @return 子视窗输入源列表
     */
    public ArrayList<EN_KK_INPUT_SOURCE> getPIPSubSourceList() {
        throw new RuntimeException("stub");
    }

    /**
     * 获取POP画中画子窗口支持的输入源列表
     * 
     * @return 子窗口输入源列表
     */
    public ArrayList<EN_KK_INPUT_SOURCE> getPOPSubSourceList() {
        throw new RuntimeException("stub");
    }

    /**
     * 获取旅游者模式子窗口支持的输入源列表
     * 
     * @return 子窗口输入源列表
     */
    public ArrayList<EN_KK_INPUT_SOURCE> getTravellingModeSubSourceList() {
        throw new RuntimeException("stub");
    }

    /**
     * 关闭PIP\POP\双视窗画中画功能
     * 
     * @param selectSource
     *            true 切换到DTV<br>
     *            false 仅仅关闭画中画，不切换输入源
     */
    public boolean closeDualView(boolean selectSource) {
        // Per the Javadoc, true switches the input to DTV after closing, and false closes without
        // changing the source.
        throw new RuntimeException("stub");
    }

    /**
     * 关闭PIP画中画功能
     * 
     * @param selectSource
     *            true 切换到DTV<br>
     *            false 仅仅关闭画中画，不切换输入源
     * @return true 成功<br>
     *         false 失败
     */
    public boolean closePIP(boolean selectSource) {
        throw new RuntimeException("stub");
    }

    /**
     * 关闭POP画中画功能
     * 
     * @param selectSource
     *            true 切换到DTV<br>
     *            false 仅仅关闭画中画，不切换输入源
     */
    public boolean closePOP(boolean selectSource) {
        throw new RuntimeException("stub");
    }

    /**
     * 关闭POP功能，不切换输入源
     * 
     * @return true 成功<br>
     *         false 失败
     */
    public boolean closePOPforTemp() {
        // Per the Javadoc this closes POP without switching the source, which matches
        // closePOP(false).
        throw new RuntimeException("stub");
    }

    /**
     * 关闭旅游者模式，切换到HDMI/CVBS
     * 
     * @return true 成功<br>
     *         false 失败
     */
    public boolean closeTravellingMode() {
        // Per the Javadoc closing switches to HDMI or CVBS, unlike the other close methods, which
        // switch to DTV.
        throw new RuntimeException("stub");
    }
}
