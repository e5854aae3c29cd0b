/*
 * Collects a subject and a message from the user and hands them to an email app through an
 * ACTION_SEND chooser. onCreateView inflates the layout, then onViewCreated binds the views and
 * limits the subject to 120 characters and the message to 800. Each limit uses both a visible
 * counter and a text watcher that cuts longer text. onViewCreated then wires the send button and
 * recolors everything for the current theme. The subjectText and messageText fields are written by
 * the button click and by restore from a saved bundle, and read by onSaveInstanceState.
 */
package com.nortatro.musicplayer.emailsend;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nortatro.musicplayer.R;
import com.nortatro.utils.Utils;

public class FragmentSendEmail extends Fragment {

    private TextView userMessageText;

    private TextInputEditText subjectEditText;
    private TextInputLayout subjectLayout;
    private TextInputEditText messageEditText;
    private TextInputLayout messageLayout;
    private MaterialButton sendEmailButton;

    /**
     * Last values captured on send or restored from the saved bundle; both stay null until one of
     * those happens, and null is what gets saved in that case.
     */
    private String subjectText;
    private String messageText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_email, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null on first creation, so the fields keep their defaults; the keys match those written
        // in onSaveInstanceState.
        if(savedInstanceState != null) {
            subjectText = savedInstanceState.getString("subjectText");
            messageText = savedInstanceState.getString("messageText");
        }
        userMessageText = view.findViewById(R.id.message_to_user_send_email_fragment);
        subjectEditText = view.findViewById(R.id.subject_text_send_email_fragment);
        subjectLayout = view.findViewById(R.id.subject_layout_send_email_fragment);
        messageEditText = view.findViewById(R.id.message_text_send_email_fragment);
        messageLayout = view.findViewById(R.id.message_layout_send_email_fragment);

        sendEmailButton = view.findViewById(R.id.send_email_button_send_email_fragment);

        // The counter only shows length against the maximum and does not stop input, which is why
        // the watchers below cut the text.
        subjectLayout.setCounterEnabled(true);
        subjectLayout.setCounterMaxLength(120);
        messageLayout.setCounterEnabled(true);
        messageLayout.setCounterMaxLength(800);

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // At 801 or more characters the text is cut to its first 800; for example, pasting
                // 850 characters keeps characters 0 to 799. The setText call fires this callback
                // again, but the new length of 800 fails the check, so it stops after one pass.
                // The cursor is then placed after the last kept character.
                if (messageEditText.getText().length() >= 801) {
                    String s = messageEditText.getText().toString().substring(0, 800);
                    messageEditText.setText(s);
                    messageEditText.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        subjectEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same truncation as the message field, with a limit of 120 to match the subject
                // counter maximum.
                if (subjectEditText.getText().length() >= 121) {
                    String s = subjectEditText.getText().toString().substring(0, 120);
                    subjectEditText.setText(s);
                    subjectEditText.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sendEmailButton.setOnClickListener(v -> {
            // Text is read at click time rather than from the watchers; an empty subject is
            // replaced with a default string resource.
            subjectText = subjectEditText.getText().toString();
            if(subjectText.isEmpty()) {
                subjectText = getResources().getString(R.string.send_email_activity_email_subject);
            }
            messageText = messageEditText.getText().toString();

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type steers the chooser towards email apps; the recipient array,
            // subject and body go into the standard extras.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@mailbox.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
            intent.putExtra(Intent.EXTRA_TEXT, messageText);
            // If no activity can take the intent, startActivity throws ActivityNotFoundException
            // and a short toast is shown instead.
            try {
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_email_activity_email_send_email)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this.getContext(), getResources().getString(R.string.send_email_activity_email_no_email_client), Toast.LENGTH_SHORT).show();
            }
        });

        // Runs last because it needs every view field bound above.
        setTheme();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the values from the last send or restore, not the live text in the inputs.
        outState.putString("subjectText", subjectText);
        outState.putString("messageText", messageText);
    }

    /**
     * Applies white text, strokes and hints first, then overrides them all with black when the
     * stored theme is whitteme; any other theme keeps the white set.
     */
    private void setTheme() {
        userMessageText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));

        subjectEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        messageEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        // create an array for the TextInputLayout
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed}
        };
        // declear a color integer array
        final int[] colors = new int[]{
                -1,
                -1,
                -1,
                -1
        };
        // An int of -1 is 0xFFFFFFFF, opaque white, so every state maps to white. A ColorStateList
        // takes the first spec that matches, and the enabled and not-enabled specs together cover
        // every view state.
        final ColorStateList colorStateList = new ColorStateList(states, colors);

        subjectLayout.setBoxStrokeColor(ContextCompat.getColor(getContext(), R.color.white_color));
        subjectLayout.setHintTextColor(colorStateList);
        messageLayout.setBoxStrokeColor(ContextCompat.getColor(getContext(), R.color.white_color));
        messageLayout.setHintTextColor(colorStateList);

        if(Utils.getInstance().getSharedPrefVars().getTheme().equals("whitteme")) {

            userMessageText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));

            subjectEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));
            messageEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_color));

            final int[][] statesBlackColor = new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_pressed}
            };
            // declear a color integer array
            final int[] blackColor = new int[]{
                    Color.BLACK,
                    Color.BLACK,
                    Color.BLACK,
                    Color.BLACK
            };
            // Same four state specs as the default list with black for each, so the hint stays
            // black in every state.
            final ColorStateList blackColorStateList = new ColorStateList(statesBlackColor, blackColor);

            subjectLayout.setBoxStrokeColor(ContextCompat.getColor(getContext(), R.color.black_color));
            subjectLayout.setHintTextColor(blackColorStateList);
            messageLayout.setBoxStrokeColor(ContextCompat.getColor(getContext(), R.color.black_color));
            messageLayout.setHintTextColor(blackColorStateList);
        }
    }
}
