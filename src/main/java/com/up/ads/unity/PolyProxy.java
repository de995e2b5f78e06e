/*
 * Bridges the ad SDK to a Unity game on Android. initSDKNative records the Unity object and
 * function names. tryToGetGameActivity then finds the game activity and, by reflection, a player
 * object and its message method, which are cached in static fields. The shared polyProxyCallback
 * packs each event into a JSON string and invokes that cached method with the recorded names, so
 * events reach Unity only after that lookup succeeded. The privacy and EU-user entry points each
 * retry the activity lookup first and answer through the same callback.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class PolyProxy extends BaseProxy {
    /**
     * Tag and message are joined with no separator, so the tag carries its own delimiter, as
     * "PolyProxy ===>" does below.
     */
    public static void unityLogi(String tag, String msg) {
        LogHelper.i(tag + msg);
    }

    /**
     * Only checks whether an activity is already held; unlike the other entry points it makes no
     * lookup attempt.
     */
    public static boolean isUnityGame() {
            Activity activity = getActivity();
            return activity != null;
    }

    public static String initSDK(String unityObjectName, String unityFunctionName, String appkey) {
        return initSDKNative(unityObjectName, unityFunctionName, appkey);
    }

    /**
     * Target of every message sent to Unity; initSDKNative always overwrites these, later entry
     * points fill them only while still empty.
     */
    private static String sGameObjectName;
    private static String sGameFunctionName;

    /**
     * Set together by ivokeUnityActivity; while the method is null every event is dropped.
     */
    private static Object sUnityPlayerObject;
    private static Method sUnitySendMessageMethod;

    /**
     * Names are stored before the lookup, so they are in place when polyProxyCallback is bound.
     * The success text only means an activity was found, not that the message method was resolved.
     */
    public static String initSDKNative(String unityObjectName, String unityFunctionName, String appkey) {
        sGameObjectName = unityObjectName;
        sGameFunctionName = unityFunctionName;

        tryToGetGameActivity();

        Activity temp = getActivity();
        if(temp != null) {
            bindSDKWithPolyProxyCallback(temp, appkey, polyProxyCallback);
            return "---- unity iniAndroidSDK("+appkey+") Susscess-----";
        }

        return "---- unity iniAndroidSDK("+appkey+") Fail-----";
    }


    /**
     * An activity already held is kept, so ivokeUnityActivity, and with it the message-method
     * lookup, runs only while none is held; if reflection finds none, getCurrentActivity's result
     * is stored instead.
     */
    private static void tryToGetGameActivity() {

        Activity activity = getActivity();
        if(activity != null) {
            return;
        }

        ivokeUnityActivity();
        activity = getActivity();
        if(activity == null) {
            setActivity(getCurrentActivity());
        }
    }

    private static void ivokeUnityActivity() {
        try{
            Activity activity = null;

            // A missing class throws and lands in the outer catch, leaving both the activity and
            // the message method unset.
            Class<?> cls = Class.forName(com.up.ads.u2c9u2c9.__.ˉ_ˉ);
            if(cls != null) {
                Field cur = cls.getDeclaredField(com.up.ads.u2c9u2c9.__.ˉ＿ˉ);
                if(cur != null) {
                    cur.setAccessible(true);
                    Object curObj = cur.get(null);
                    if(curObj != null && curObj instanceof Activity) {
                        activity = (Activity) curObj;
                        setActivity(activity);
                    }else{
                        // fall back to the first static field whose type is the expected activity class
                        Field[] fields = cls.getDeclaredFields();
                        if(fields != null) {
                            for (Field field : fields) {
                                String clsName = field.getType().getName();
                                if(clsName.equals(com.up.ads.u2c9u2c9.__.ˉ＿_)) {
                                    field.setAccessible(true);
                                    // Read with a null receiver, so the matching field must be
                                    // static; an instance field makes get throw and the outer
                                    // catch ends the lookup.
                                    activity = (Activity) field.get(null);
                                    setActivity(activity);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Re-read so the search below uses whichever branch set the activity; if neither
                // did, the player search is skipped.
                activity = getActivity();
                if (activity != null) {

                    Object unityPlayerObject = null;
                    Class<?> activityCls = activity.getClass();
                    // Climbs from the activity's class through every superclass; the break below
                    // only leaves the field loop, so a matching field in a superclass replaces one
                    // found lower down.
                    while (activityCls != null) {
                        // A per-class catch keeps one unreadable class from stopping the climb.
                        try {

                            Field[] fields = activityCls.getDeclaredFields();
                            if (fields != null) {
                                for (Field field : fields) {
                                    String clsName = field.getType().getName();
                                    if (com.up.ads.u2c9u2c9.__.ˉ_ˉ.equals(clsName)) {
                                        field.setAccessible(true);
                                        unityPlayerObject = field.get(activity);
                                        break;
                                    }
                                }
                            }

                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        activityCls = activityCls.getSuperclass();
                    }

                    if (unityPlayerObject != null) {
                        Method[] methods = unityPlayerObject.getClass().getDeclaredMethods();
                        if(methods != null) {
                            for(Method method : methods) {
                                // Matched by name only, so the first declared method with that
                                // name wins whatever its parameters; the invoke in
                                // polyProxyCallback passes three Strings.
                                if(method.getName().equals(com.up.ads.u2c9u2c9.__.ˉ＿＿)) {
                                    sUnitySendMessageMethod = method;
                                    sUnitySendMessageMethod.setAccessible(true);
                                    sUnityPlayerObject = unityPlayerObject;
                                    break;
                                }
                            }
                        }
                    }
                }

                // The engine type is set to 11 only once the message method is known; a failed
                // lookup leaves it unchanged.
                if(sUnitySendMessageMethod != null) {
                    setGameEngineType(11);
                }
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void updateAccessPrivacyInfoStatus(int status) {
        tryToGetGameActivity();
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }

        // 1 = accepted, 2 = refused, anything else = unknown
        if(status == 1) {
            UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(),
                    AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
        }else if(status == 2) {
            UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(),
                    AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
        }else{
            UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(),
                    AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown);
        }
    }

    /**
     * Mirrors the encoding of updateAccessPrivacyInfoStatus: 1 for accepted, 2 for the Defined
     * status, and 0 both for unknown and when no activity is found, so 0 alone cannot tell those
     * apart.
     */
    public static int getAccessPrivacyInfoStatus() {
        tryToGetGameActivity();
        Activity activity = getActivity();
        if(activity == null) {
            return 0;
        }

        AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum status = UPAdsSdk.getAccessPrivacyInfoStatus(activity.getApplicationContext());
        if(status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
            return 1;
        }
        if(status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            return 2;
        }
        return 0;
    }

    public static void notifyAccessPrivacyInfoStatus(String unityObjectName, String unityFunctionName) {
        tryToGetGameActivity();
        Activity activity = getActivity();
        if(activity == null) {
            // This failure event reaches Unity only if the message method was resolved earlier;
            // otherwise it is silently dropped.
            polyProxyCallback.invokeUnitySendMessage("fail_access_privacy_information",
                    "The activity object is not got", "");
            return;
        }

        // Names passed here apply only when none were stored before, so those from initSDKNative
        // take precedence.
        if(TextUtils.isEmpty(sGameObjectName)) {
            sGameObjectName = unityObjectName;
            sGameFunctionName = unityFunctionName;
        }

        UPAdsSdk.notifyAccessPrivacyInfoStatus(activity.getApplicationContext(), new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            @Override
            public void onAccessPrivacyInfoAccepted() {
                polyProxyCallback.invokeUnitySendMessage("accepte_access_privacy_information", "User consent", "");
            }

            @Override
            public void onAccessPrivacyInfoDefined() {
                polyProxyCallback.invokeUnitySendMessage("define_access_privacy_information",
                        "User refusal to authorize", "");
            }
        });
    }

    public static void isEuropeanUnionUser(String unityObjectName, String unityFunctionName) {
        tryToGetGameActivity();
        Activity activity = getActivity();
        // Unlike notifyAccessPrivacyInfoStatus, a missing activity returns with no event, so Unity
        // hears nothing back.
        if(activity == null) {
            return;
        }

        if(TextUtils.isEmpty(sGameObjectName)) {
            sGameObjectName = unityObjectName;
            sGameFunctionName = unityFunctionName;
        }

        UPAdsSdk.isEuropeanUnionUser(activity.getApplicationContext(), new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
            @Override
            public void isEuropeanUnionUser(boolean isEuUser) {
                // The answer travels only in the event id; the info text is "finished" either way.
                polyProxyCallback.invokeUnitySendMessage(isEuUser ? "user_is_european_union"
                        : "user_not_is_european_union", "finished", "");
            }
        });
    }

    /**
     * Shared by every entry point and handed to the SDK in initSDKNative; it reads the static
     * names and method on each send rather than capturing them.
     */
    private static PolyProxyCallback polyProxyCallback = new PolyProxyCallback() {

        public void invokeUnitySendMessage(String showId,String messageInfo,String messageContent) {
            if(sUnitySendMessageMethod == null){
                return;
            }
            try {

                // Example: invokeUnitySendMessage("user_is_european_union", "finished", "") puts
                // those three values under the three key constants and sends the serialized object
                // as one string argument.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(com.up.ads.u2c9u2c9.__.ˉˉ_, showId);
                jsonObject.put(com.up.ads.u2c9u2c9.__.ˉˉ＿, messageInfo);
                jsonObject.put(com.up.ads.u2c9u2c9.__.ˉˉˉ, messageContent);

                String newMsg = jsonObject.toString();
                // Logged before sending only when this check returns true, and logged again
                // through unityLogi after a successful invoke.
                if(com.up.ads.u2c9_.__.＿()) {
                    com.up.ads.u2c9_.uff3f.__(com.up.ads.u2c9u2c9.__.﹎ + newMsg);
                }

                sUnitySendMessageMethod.invoke(sUnityPlayerObject, sGameObjectName, sGameFunctionName, newMsg);
                unityLogi("PolyProxy ===>", com.up.ads.u2c9u2c9.__.﹎ + newMsg);
            }catch (Throwable e) {
                // A failing invoke is printed and swallowed, so callers never learn delivery
                // failed.
                e.printStackTrace();
            }
        }
    };

}
