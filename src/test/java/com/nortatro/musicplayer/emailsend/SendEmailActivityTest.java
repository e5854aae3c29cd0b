/*
 * Opens the send-email screen from the app tab, fills in a subject and a message, and sends. It
 * then checks that a chooser was started around a message/rfc822 send intent that carries the
 * support address, the subject and the message.
 */
package com.nortatro.musicplayer.emailsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nortatro.Screens;
import com.nortatro.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendEmailActivityTest {

    @Test
    public void subjectAndMessageGoIntoEmailChooser() {
        SendEmailActivity email = Screens.fromAppTab(R.id.email_us_button_app_fragment, SendEmailActivity.class);
        ((TextView) email.findViewById(R.id.subject_text_send_email_fragment)).setText("Hello");
        ((TextView) email.findViewById(R.id.message_text_send_email_fragment)).setText("Nice player");
        email.findViewById(R.id.send_email_button_send_email_fragment).performClick();

        // The send button starts a chooser rather than the send intent itself, so the send intent
        // is read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(email).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The message/rfc822 type limits the chooser to apps that handle email.
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[]{"support@mailbox.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Nice player", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
