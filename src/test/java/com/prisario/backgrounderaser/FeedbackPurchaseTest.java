/*
 * Robolectric tests for the feedback and purchase screens, each reached by tapping an item in
 * SettingActivity and replaying the intent that tap started. The feedback tests fill in the form,
 * answer the picker and chooser through the activity shadow, and check the SEND intent and the
 * completion dialog; a second test walks through the rule that enables the submit button. The
 * purchase test sets prices on the BillingManager singleton, both before and after the screens
 * open. It then checks the prices shown, and checks that a purchase attempt leaves the user
 * without pro.
 */
package com.prisario.backgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.backgrounderaser.activity.SettingActivity;
import com.prisario.feedback.activity.ActivityFeedback;
import com.prisario.feedback.dialog.DialogFeedbackCompleted;
import com.prisario.photoeditor.manager.ConfigManager;
import com.prisario.purchase.activity.ActivityBillingPurchase;
import com.prisario.purchase.activity.ActivitySubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import billing.BillingManager;
import res.ViewIds;

/** Feedback and purchase screens, opened from settings. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPurchaseTest {

    /** Opens settings, taps the item and starts the screen it asked for with that intent. */
    private static <T extends Activity> T openFromSettings(int itemId, Class<T> screen) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(itemId).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Fails at once if the item opens a screen other than the one the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void feedbackWithTextTagAndOneImageIsSentThenCompleted() {
        ActivityFeedback screen = openFromSettings(ViewIds.feedbackItem, ActivityFeedback.class);
        // The first tag in the container is chosen, and its label must later appear in the sent
        // text.
        TextView tag = (TextView) ((ViewGroup) screen.findViewById(ViewIds.feedback_tags_container)).getChildAt(0);
        tag.performClick();
        ((EditText) screen.findViewById(ViewIds.feedback_edit)).setText("The cutout misses the hair");

        screen.findViewById(ViewIds.feedback_attachment_add).performClick();
        // The attachment tile starts a GET_CONTENT request for a result; answering with RESULT_OK
        // and a content uri adds the image as the user's pick.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        RecyclerView attachments = screen.findViewById(ViewIds.feedback_attachment_recycler);
        assertEquals("the image and the add tile", 2, attachments.getAdapter().getItemCount());

        TextView submit = screen.findViewById(ViewIds.feedback_submit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Submit starts a chooser for a result. The SEND intent sits inside it under EXTRA_INTENT
        // and carries the picked image as its stream.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("The cutout misses the hair"));
        assertTrue(text, text.contains(tag.getText()));

        // The chooser's OK result brings up the completion dialog. Idling commits the fragment
        // transaction, and the dialog is then taken as the first fragment.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof DialogFeedbackCompleted);
        // Confirming the dialog finishes the feedback screen.
        dialog.getView().findViewById(feedbackresource.ViewIds.completedConfirm).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackCannotBeSubmittedWithFewerThanFiveNonSpaceCharacters() {
        ActivityFeedback screen = openFromSettings(ViewIds.feedbackItem, ActivityFeedback.class);
        EditText edit = screen.findViewById(ViewIds.feedback_edit);
        TextView submit = screen.findViewById(ViewIds.feedback_submit);
        assertFalse(submit.isEnabled());
        // "a b c d" has seven characters but only four that are not spaces, so submit stays off.
        // "abcde" has five and turns it on, while spaces, a newline and tabs alone count as none.
        edit.setText("a b c d");
        assertFalse(submit.isEnabled());
        edit.setText("abcde");
        assertTrue(submit.isEnabled());
        edit.setText("   \n    \t   ");
        assertFalse(submit.isEnabled());
    }

    @Test
    public void purchaseScreenShowsUnpaidWithTheGivenPricesAndNeverCompletesABuy() {
        // the store's answer, given to the billing stand-in before and after the screen opens
        BillingManager.getInstance().setProductPrice("backgrounderaser_lifetime_vip", 9_990_000, 0, "USD");
        ActivitySubscriptionManager subscriptions = openFromSettings(ViewIds.subscriptionItem, ActivitySubscriptionManager.class);
        ViewFlipper subscriptionPage = subscriptions.findViewById(ViewIds.subscriptionFlipper);
        // Child 1 of the subscription flipper is the not-subscribed page.
        assertEquals("the not-subscribed page", 1, subscriptionPage.getDisplayedChild());
        subscriptions.findViewById(ViewIds.subscribeText).performClick();
        Intent intent = shadowOf(subscriptions).getNextStartedActivity();
        ActivityBillingPurchase screen = Robolectric.buildActivity(ActivityBillingPurchase.class, intent).setup().get();
        // This price is set after the purchase screen has opened, so the screen must take up
        // prices that arrive late.
        BillingManager.getInstance().setProductPrice("backgrounderaser_subs_month", 2_990_000, 4_990_000, "USD");

        ViewFlipper page = screen.findViewById(ViewIds.viewFlipper);
        assertEquals("the product choice, nothing owned", 0, page.getDisplayedChild());
        ViewGroup products = screen.findViewById(ViewIds.productContainer);
        ViewGroup lifetime = (ViewGroup) products.getChildAt(0);
        ViewGroup month = (ViewGroup) products.getChildAt(1);
        // The lifetime product comes first and is preselected; with no original price given, it
        // shows $19.98, twice its price.
        assertTrue(lifetime.isSelected());
        assertEquals("$9.99", ((TextView) lifetime.findViewById(ViewIds.priceText)).getText().toString());
        assertEquals("$19.98", ((TextView) lifetime.findViewById(ViewIds.originalPriceText)).getText().toString());
        assertTrue(month.isEnabled());
        assertEquals("$2.99", ((TextView) month.findViewById(ViewIds.priceText)).getText().toString());
        // The badge follows from 2.99 against 4.99: 1 - 2.99 / 4.99 ≈ 0.40, hence -40%.
        assertEquals("-40% OFF", ((TextView) month.findViewById(ViewIds.discountBadge)).getText().toString());

        // Picking the month plan and tapping purchase must leave the product page in front and
        // ConfigManager.isPro false.
        month.performClick();
        screen.findViewById(ViewIds.purchaseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.getDisplayedChild());
        assertFalse(ConfigManager.isPro);
    }
}
