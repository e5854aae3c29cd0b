package com.nortatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortatro.controllers.AudiusController;
import com.nortatro.controllers.MusicService;
import com.nortatro.controllers.SongsProvider;
import com.nortatro.model.SongModel;
import com.nortatro.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Robolectric keeps one class loader for all tests of a run, so the app's singletons would carry
 * one test's application context and state into the next. Each test starts from none, and with the
 * content providers of the manifest created, as a new process of the app starts on a device
 * (Robolectric creates one only when it is first asked for; Picasso.get() needs its provider).
 * Also runs what the app leaves for later, and opens the screens it starts, as a device would.
 */
public final class TestSupport {

    /** The app's services that are running, by class name (as Android keeps one of each). */
    private static final Map<String, Service> services = new HashMap<>();

    private TestSupport() {
    }

    public static void resetSingletons() {
        for (Class<?> type : new Class<?>[]{Utils.class, SongsProvider.class, AudiusController.class}) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        services.clear();
        try {
            musicPlayerField().set(null, null); // MusicService keeps its player in a static field
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance"); // with the receivers of every screen
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ShadowContentResolver.getProvider(Uri.parse("content://" + provider.authority));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app's background loads (AsyncTask.execute runs them one after another) finish and
     * their results reach the main thread, and runs the main thread's messages, delayed ones included.
     */
    public static void settle() {
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            try {
                if (!done.await(60, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("background load still running after 60 s");
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The screen {@link #openStartedActivity} opened last, to pause and resume it. */
    public static ActivityController<? extends Activity> shown;

    /** Creates, starts and resumes the screen the app started last; null when it started none. */
    public static Activity openStartedActivity() {
        return openStartedActivity(intent -> { });
    }

    /** As {@link #openStartedActivity()}; handedOn takes each intent the app started for another app (one with no component). */
    public static Activity openStartedActivity(Consumer<Intent> handedOn) {
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                intent = next;
            } else {
                handedOn.accept(next);
            }
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, intent).setup();
            settle();
            return shown.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown TextViews under root that show a text, in the order they are laid out in the tree. */
    public static List<TextView> shownTextViews(View root) {
        List<TextView> views = new ArrayList<>();
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            views.add((TextView) root);
        }
        for (int i = 0; root.isShown() && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views.addAll(shownTextViews(((ViewGroup) root).getChildAt(i)));
        }
        return views;
    }

    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        shownTextViews(root).forEach(view -> texts.add(view.getText().toString()));
        return texts;
    }

    /** The first shown TextView under root with this text, or null. */
    public static TextView shownText(View root, String text) {
        return shownTextViews(root).stream().filter(view -> text.contentEquals(view.getText())).findFirst().orElse(null);
    }

    /**
     * Taps view as a finger does: the nearest clickable view that holds it takes the click, or, when
     * that is a list (AdapterView), the list's item click for the row that holds it; then settles.
     */
    public static void tap(View view) {
        if (!view.isShown()) {
            throw new IllegalStateException("not shown, so no finger can tap it: " + view);
        }
        View row = view;
        while (!view.isClickable() && view.getParent() instanceof View) {
            row = view;
            view = (View) view.getParent();
        }
        boolean taken;
        if (view instanceof AdapterView && row != view) {
            AdapterView<?> list = (AdapterView<?>) view;
            int position = list.getPositionForView(row);
            taken = list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            taken = view.performClick();
        }
        if (!taken) {
            throw new IllegalStateException("nothing takes a tap on " + view);
        }
        settle();
    }

    /** Taps the item with this id in the popup menu that the last click opened; then settles. */
    public static void chooseMenuItem(int itemId) {
        chooseMenuItem(item -> item.getItemId() == itemId);
    }

    /** Taps the first item that pick accepts in the popup menu that is shown, then settles; false when none is shown or accepted. */
    public static boolean chooseMenuItem(Predicate<MenuItem> pick) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = popup != null && popup.isShowing() ? (ListView) popup.getContentView() : null;
        for (int i = 0; items != null && i < items.getCount(); i++) {
            if (pick.test((MenuItem) items.getItemAtPosition(i))) {
                items.performItemClick(null, i, 0);
                settle();
                return true;
            }
        }
        return false;
    }

    /**
     * Lets Robolectric's MediaPlayer (the host's part) play the tracks that the Audius API at
     * audius.base.url streams, each for the length of the WAV it serves (read from the WAV's header).
     */
    public static void playAudiusStreams() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = location(source);
            String api = System.getProperty("audius.base.url");
            if (api == null || !url.startsWith(api + "/v1/tracks/")) {
                return null;
            }
            try (InputStream in = new URL(url).openStream()) {
                ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
                return new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The path, URL or URI that a MediaPlayer was given to play (Robolectric's DataSource shows it to no one). */
    public static String location(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates each service the app started once and hands it every start, as Android does; runs what each start posts, without letting time pass. */
    public static void runStartedServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Intent first = intent;
            Service service = services.computeIfAbsent(intent.getComponent().getClassName(), name -> {
                try {
                    return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), first).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            service.onStartCommand(intent, 0, services.size());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The running service of this type that {@link #runStartedServices} made; null if none. */
    public static <T extends Service> T runningService(Class<T> type) {
        return type.cast(services.get(type.getName()));
    }

    /** The MediaPlayer that MusicService plays with; null before it plays. */
    public static MediaPlayer musicPlayer() {
        try {
            return (MediaPlayer) musicPlayerField().get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field musicPlayerField() throws NoSuchFieldException {
        Field field = MusicService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return field;
    }

    /** The songs' titles, in their order. */
    public static List<String> titles(List<SongModel> songs) {
        List<String> titles = new ArrayList<>();
        songs.forEach(song -> titles.add(song.getTitle()));
        return titles;
    }
}
