/*
 * The test opens the ad SDK's privacy consent activity with a recording callback. It checks the
 * alert dialog's message and that the dialog cannot be cancelled, then presses one button. The
 * answer is expected to reach the callback and the activity to start finishing. Both runs add to
 * one list, so the order of the two answers is checked as well.
 */
package com.up.ads.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.up.ads.UPAdsSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentDialogTest {
    private final List<String> answers = new ArrayList<>();

    /** Opens the dialog as the ad SDK does, answers it with the given button, and returns the activity. */
    private Activity answer(int button) {
        // The callback is set statically before the activity is built, so it is already in place
        // when a button is pressed.
        UPAccessPrivacyInfoNotifyActivity.setCallback(new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            @Override
            public void onAccessPrivacyInfoAccepted() {
                answers.add("accepted");
            }

            @Override
            public void onAccessPrivacyInfoDefined() {
                // The negative button triggers this callback, so it is recorded as a refusal.
                answers.add("refused");
            }
        });
        Activity activity = Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.galtetec.stickman.archers.master.legends.R.string.ad_gdpr_message),
                shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(button).performClick();
        // Idling lets any work that the click queued on the main looper run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void consentDialogReportsTheAnswerAndCloses() {
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).isFinishing());
        assertTrue(answer(DialogInterface.BUTTON_NEGATIVE).isFinishing());
        assertEquals(Arrays.asList("accepted", "refused"), answers);
    }
}
