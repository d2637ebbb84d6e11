/*
 * Hosts a full-size WebView with a centred ProgressBar above it, and before the WebView is built
 * tries through reflection to create and store WebViewFactory's provider instance itself. Pages
 * run with JavaScript and DOM storage, and every link opens in the same view. When a page
 * finishes, the spinner hides a second later, and on KitKat and later a pending init script has
 * its ||...|| segments decrypted, is cleared, and runs thirty seconds later. reload refills the
 * script from a MediaItem tag, so it runs again after each reload.
 */
package com.ds.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ds.util.Logger;
import com.ds.util.rsa.RsaDecryptor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewLayout extends FrameLayout {
    ProgressBar progressBar;
    WebView webView;

    public WebViewLayout(Context context) {
        super(context);
        initView(context);
    }

    private String initJavascript;

    /**
     * Each ||...|| segment (non-whitespace, shortest match) is decrypted without its markers and
     * spliced back in place; with a segment X, a||X||b becomes a followed by the decrypted X
     * followed by b. The matcher is rebuilt after every splice because the string has changed. At
     * most ten segments are handled, and on any exception the text with the segments replaced so
     * far is returned.
     */
    private String decryptScript(String javascript) {
        if (TextUtils.isEmpty(javascript) || !javascript.contains("||")) {
            return javascript;
        }
        String regEx_special = "\\|\\|([\\S]*?)\\|\\|";
        Pattern pattern = Pattern.compile(regEx_special);
        Matcher m = pattern.matcher(javascript);
        int loop = 0;
        try {
            while (m.find() && loop < 10) {
                String decryptStr = m.group();
                Logger.debug(" decrypt str=" + decryptStr);
                String d = RsaDecryptor.decrypt(decryptStr.replace("||", ""));
                // quoteReplacement makes any $ or backslash in the decrypted text literal instead
                // of a group reference.
                javascript = m.replaceFirst(Matcher.quoteReplacement(d));
                m = pattern.matcher(javascript);
                loop++;
            }
        } catch (Exception e) {
            Logger.debug("decryptScript error:" + e);
        }
        return javascript;
    }

    /**
     * Returns without change when the provider is already set or below API 22. API 23 and later
     * ask getProviderClass for the provider class, API 22 asks getFactoryClass. A WebViewDelegate
     * is made through its hidden no-argument constructor; below API 26 the provider is built from
     * its delegate-taking constructor, from 26 on through the static factory method named by
     * CHROMIUM_WEBVIEW_FACTORY_METHOD. Catching Throwable keeps any reflection failure to a log
     * line.
     */
    public static void hookWebView() {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            if (sProviderInstance != null) {
                Logger.info("sProviderInstance isn't null");
                return;
            }

            Method getProviderClassMethod;
            if (sdkInt > 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                Logger.info("Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            if (sdkInt < 26) {//低于Android O版本
                Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                if (chromiumMethodNameStr == null) {
                    chromiumMethodNameStr = "create";//默认时"create"
                }
                Method staticFactory = factoryProviderClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (staticFactory != null) {
                    sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }
            if (sProviderInstance != null) {
                // For a static field the object argument is ignored, so the string passed here has
                // no effect on where the value goes.
                field.set("sProviderInstance", sProviderInstance);
                Logger.info("Hook success!");
            } else {
                Logger.info("Hook failed!");
            }
        } catch (Throwable e) {
            Logger.error("hook WebView error:" + e);
        }
    }

    private void initView(Context context) {
        // Runs before the WebView constructor, which asks WebViewFactory for its provider.
        hookWebView();
        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString("Chrome");
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //隐藏进度条
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000);
                // The script is cleared before posting so later page finishes, such as redirects
                // or link clicks, do not run it again; evaluateJavascript exists only from KitKat.
                if (!TextUtils.isEmpty(initJavascript) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String script = decryptScript(initJavascript);
                    initJavascript = null;
                    postDelayed(() -> evaluateScript(script), 30 * 1000);
                }
            }

            private void evaluateScript(String script) {
                webView.evaluateJavascript(script, value -> Logger.debug("evaluateJavascript onReceiveValue=" + value));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link inside this same WebView and reports it as handled.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Logger.debug("onConsole Error=" + cm.message());
                } else {
                    Logger.info("onConsoleMessage="+cm.message());
                }
                return super.onConsoleMessage(cm);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                Logger.info("onProgressChanged="+i);
            }
        });
        // Initial scale is 80 percent until setInitialScale changes it.
        webView.setInitialScale(80);
        addView(webView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(VISIBLE);
        addView(progressBar);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
        // The spinner is shown again; onPageFinished hides it a second after the page is done.
        progressBar.setVisibility(VISIBLE);
    }

    public void reload() {
        if (this.getTag() instanceof MediaItem) {
            // When the tag is a MediaItem, its tag string is loaded again, so the script runs again
            // after a reload.
            initJavascript = ((MediaItem) getTag()).getTag();
        }
        webView.reload();
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Runs only once, at the next page finish on KitKat or later, and may contain ||...|| segments
     * that decryptScript decrypts first.
     */
    public void setInitJavascript(String initJavascript) {
        this.initJavascript = initJavascript;
    }

    public void setInitialScale(int scale) {
        webView.setInitialScale(scale);
    }
}
