package com.nortatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatro.musicplayer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Set;

/**
 * Starts the program: the real MainActivity under Robolectric, through the manifest's application,
 * on a device whose music is the media stand-in's (stubs/media, see LocalMedia).
 * -Dstart.onboarded: the user has seen the onboarding before (else it opens on top, as on a first start).
 * -Dstart.tap=name[,name...]: taps, in order, on the screen on top, the view of each view id name,
 * or the first shown text equal to name (e.g. a tab's title), waiting after each tap for the loads it
 * starts, running the services it starts and opening the screen it starts; name=text types text into
 * that view instead; long:name long-presses it; name@text taps the view name in the row that shows
 * text; back presses the device's Back key; restart closes every screen and starts MainActivity again,
 * keeping saved data. A dialog the app shows is on top of its screen, and a popup menu it shows on top
 * of both: its items are tapped by title. Prints the toasts each step shows and the intents it hands to other apps.
 * Prints the texts the screen on top shows and writes a picture of it to target/start-screen.png.
 * Run with: mvn -B test -Dtest=StartApp [-Dstart.onboarded] [-Dstart.tap=local_music_button_main_activity]
 * (the normal test run leaves this class out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartApp.PHONE)
public class StartApp {

    /** The screens opened so far, the one on top first. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /** How many of the toasts the app showed have been printed. */
    private int toastsPrinted;

    /** The device's screen: a common phone's (Robolectric's default screen is 320x470 dp). */
    public static final String PHONE = "w411dp-h891dp";

    @Test
    public void start() throws IOException {
        // Streaming goes to the Audius stand-in (stubs/audius), started here unless -Daudius.base.url names one.
        if (System.getProperty("audius.base.url") == null) {
            System.setProperty("audius.base.url", audiusstub.AudiusStubServer.start(0).baseUrl());
        }
        System.out.println("Audius API: " + System.getProperty("audius.base.url"));
        TestSupport.resetSingletons();
        LocalMedia.install(RuntimeEnvironment.getApplication());
        TestSupport.playAudiusStreams();
        if (System.getProperty("start.onboarded") != null) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("isonboardingshown", true).commit();
        }
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        Activity top;
        for (String step : System.getProperty("start.tap", "").split(",")) {
            top = next();
            if (step.isBlank()) {
                continue;
            }
            System.out.println("Tap: " + step);
            String name = step.replaceFirst("^long:", "").split("=", 2)[0].trim();
            if (name.equals("restart")) {
                restart();
            } else if (name.equals("back") && shownDialog() != null) {
                shownDialog().onBackPressed();
            } else if (name.equals("back")) {
                top.onBackPressed();
            } else if (!TestSupport.chooseMenuItem(item -> name.contentEquals(item.getTitle()))) {
                String[] inRow = name.split("@", 2); // NAME@TEXT: the view NAME in the row that shows TEXT
                int id = top.getResources().getIdentifier(inRow[0], "id", top.getPackageName());
                View scope = inRow.length > 1 ? row(window(top), inRow[1], id) : window(top);
                View view = scope == null ? null : id != 0 ? scope.findViewById(id) : TestSupport.shownText(scope, inRow[0]);
                if (view == null) {
                    throw new IllegalArgumentException("No view " + name + " on " + top.getClass().getSimpleName());
                }
                if (step.contains("=")) {
                    ((TextView) view).setText(step.split("=", 2)[1]);
                } else if (step.startsWith("long:")) {
                    view.performLongClick();
                } else {
                    TestSupport.tap(view);
                }
            }
            TestSupport.runStartedServices();
            TestSupport.settle();
        }
        top = next();
        View root = window(top);
        System.out.println("Screen: " + top.getClass().getSimpleName());
        MediaPlayer player = TestSupport.musicPlayer();
        if (player != null && player.isPlaying()) {
            System.out.println("Playing: " + TestSupport.location(shadowOf(player).getDataSource()));
        }
        TestSupport.shownTexts(root).forEach(text -> System.out.println("  " + text));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    /** The window on top: the dialog the app shows, else the screen's. */
    private static View window(Activity top) {
        Dialog dialog = shownDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    /** The dialog the app shows; null when none is shown. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The nearest view around the shown text that holds a view of this id; null if none. */
    private static View row(View window, String text, int id) {
        View view = TestSupport.shownText(window, text);
        while (view != null && view.findViewById(id) == null) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** Closes every open screen, as a user who closes the app does, and starts MainActivity again; saved data stays. */
    private void restart() {
        if (shownDialog() != null) {
            shownDialog().dismiss();
        }
        while (!screens.isEmpty()) {
            screens.pop().pause().stop().destroy();
        }
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /**
     * The screen the app started since, else the one on top that has not finished. Prints the
     * toasts the app showed since and what it handed to other apps.
     */
    private Activity next() {
        if (TestSupport.openStartedActivity(StartApp::printOpens) != null) {
            screens.push(TestSupport.shown);
        }
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            screens.pop();
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsPrinted)), "text"));
        }
        return screens.peek().get();
    }

    /** Prints an intent the app hands to another app (for a chooser, the intent it wraps): action, data, type, categories, extras. */
    private static void printOpens(Intent intent) {
        Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        StringBuilder line = new StringBuilder("Opens: ").append(shown.getAction());
        for (Object part : new Object[]{shown.getData(), shown.getType(), shown.getCategories()}) {
            if (part != null) {
                line.append(' ').append(part);
            }
        }
        Bundle extras = shown.getExtras();
        for (String key : extras != null ? extras.keySet() : Set.<String>of()) {
            Object value = extras.get(key);
            line.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        }
        System.out.println(line);
    }
}
