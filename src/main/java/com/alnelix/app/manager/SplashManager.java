/*
 * Puts a full-screen background colour view and a centred logo over the Cocos2d-x activity, holds
 * them for 2.5 seconds, then sets a flag in the JavaScript runtime. The three static fields are
 * shared by both entry points. showSplash adds the views and starts the timer, working on views
 * directly, so it must be called on the UI thread. hideSplash posts itself to the UI thread and
 * checks each view for null, so calling it before showSplash does nothing.
 */
package com.alnelix.app.manager;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.galtetec.stickman.archers.master.legends.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

//启动页管理类
public class SplashManager {
    private static String TAG = SplashManager.class.getName();

    private static ImageView splashBackgroundView;
    private static ImageView logoImageView;
    private static AlphaAnimation fadeAnimation;

    public static void showSplash() {
        startSplash();
    }

    private static void startSplash() {
        addSplashViews();
        startFadeAnimation();
    }

    private static void addSplashViews() {
        Activity activity = Cocos2dxHelper.getActivity();

        splashBackgroundView = new ImageView(activity);
        // A colour resource as the image, stretched by FIT_XY, fills the whole screen with the
        // splash colour.
        splashBackgroundView.setImageResource(R.color.splashBg);
        splashBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Both views cover the whole content area; the background is added first so the logo
        // draws above it.
        activity.addContentView(splashBackgroundView,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        logoImageView = new ImageView(activity);
        logoImageView.setImageResource(R.drawable.loongcheergame);
        // CENTER draws the logo at its own size in the middle of the screen, with no scaling.
        logoImageView.setScaleType(ImageView.ScaleType.CENTER);
        activity.addContentView(logoImageView,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    }

    private static void startFadeAnimation() {
        // Alpha runs from 1.0 to 1.0, so nothing visibly fades; the animation only acts as a 2500
        // ms timer whose end fires the listener.
        fadeAnimation = new AlphaAnimation(1.0f, 1.0f);
        fadeAnimation.setDuration(2500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //标志启动页动画加载完成
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.isStartAnimOver=true");
                    }
                });
            }
        });
        logoImageView.startAnimation(fadeAnimation);
    }

    public static void hideSplash() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashBackgroundView != null) {
                    // GONE hides the views but leaves them in the view hierarchy; they are never
                    // removed.
                    splashBackgroundView.setVisibility(View.GONE);
                }
                if (logoImageView != null) {
                    logoImageView.setVisibility(View.GONE);
                    // Stops the timer animation started on the logo in startFadeAnimation.
                    logoImageView.clearAnimation();
                }
            }
        });
    }
}
