/*
 * Shares fixed links through the Facebook share dialog and reports each outcome to the game
 * script. initShareDialog must run before either share method, because both call show on the
 * static dialog it builds. The callback manager is created once and reused across later calls,
 * while the dialog is rebuilt for whichever activity is passed. Success, cancel and error each
 * send a different script call through InteractionManager.
 */
package com.alnelix.app.manager;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareManager {
    private static String TAG = FacebookShareManager.class.getName();
    /**
     * Public so the hosting activity can forward its activity results here; the Facebook SDK
     * delivers share outcomes to the registered callback through this manager.
     */
    public static CallbackManager callbackManager;
    private static ShareDialog shareDialog;

    public static void initShareDialog(Activity activity) {
        if (callbackManager == null) {
            //创建回调管理器
            callbackManager = CallbackManager.Factory.create();
        }
        //创建分享实例
        shareDialog = new ShareDialog(activity);
        //注册分享回调
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result sharerResult) {
                Log.d(TAG, "onSuccess: ");
                InteractionManager.executeGameLogic("interactionContext.shareSuccess()");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: ");
                // A user cancel is reported as shareFail, kept apart from shareError, which is
                // used only when the SDK reports an exception.
                InteractionManager.executeGameLogic("interactionContext.shareFail()");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "onError: ", error);
                InteractionManager.executeGameLogic("interactionContext.shareError()");
            }
        });
    }

    public static void shareStickmanPage() {
        Log.d(TAG, "facebookShareStickman: 点击Facebook分享");
        //后面这个参数换成你希望分享的界面
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://social.example/sample-game-page"))
                .build();
        //开始分享
        shareDialog.show(shareLinkContent);
    }

    public static void shareStudioPage() {
        Log.d(TAG, "facebookShareStudioGame: 点击Facebook分享");
        //后面这个参数换成你希望分享的界面
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://social.example/sample-studio-page"))
                .build();
        //开始分享
        shareDialog.show(shareLinkContent);
    }
}
