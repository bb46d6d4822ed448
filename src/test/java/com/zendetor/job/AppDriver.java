package com.zendetor.job;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;



import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendetor.job.base.SystemConst;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as Android would under Robolectric: the launcher intent, the activities it starts, the main
 * thread's work while the server answers; and reads what the screen shows.
 */
public final class AppDriver {
    /**
     * One server for the whole run, started by the first fresh. The tests share it, so each uses
     * ids of its own.
     */
    private static StubServer server;
    /** The activities the last test started, ended before the next one so that they hear no more events. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * The stand-in server, started once, with the app pointed at it; and the app as on a new install (the
     * preferences that SPUtils keeps across tests emptied, no config, no login).
     */
    public static StubServer fresh() throws IOException {
        if (server == null) {
            server = StubServer.start();
        }
        // Set on every fresh. HttpUtils reads it on each request, so the app reaches this server
        // without being restarted.
        System.setProperty("server_url", server.url());
        for (ActivityController<? extends Activity> controller : started) {
            try {
                // Skips activities that are already destroyed; the catch below covers those that
                // end in between.
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException alreadyGone) {
                // an activity that finished itself may not end twice
            }
        }
        started.clear();
        // Wipes what earlier tests saved, then drops the config and login held in memory.
        SPUtils.getInstance().clear();
        SystemConst.setConfig(null);
        SystemConst.setLoginBean(null);
        return server;
    }

    /** Lets the main thread run until done says so, failing after ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        // Wall-clock time, because the server answers on real threads that need real time to pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-thread work that is due, such as postValue deliveries and Handler
            // posts from HttpUtils.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The pause gives the pool threads and the server time to go on.
            sleep(10);
        }
        fail("the app did not get there in ten seconds");
    }

    /** Lets the main thread run for millis. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // do-while, so even settle(0) drains the main thread once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Starts the app from its launcher intent. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity that intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // intent must name its component; a class that cannot be found becomes a failed
            // assertion.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // Recorded before setup, so a screen that throws while starting is still ended by the
            // next fresh.
            started.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until from starts another activity, then starts that one. */
    public static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        // A one-element array, because the lambda cannot assign a local variable. Each
        // getNextStartedActivity call consumes the intent it returns.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /** Logs user id in as the login screen does, with its type (LoginBean.TYPE_...) and token. */
    public static void logIn(int id, int type, String token) {
        SystemConst.setToken(token);
        SystemConst.setUserId(String.valueOf(id));
        // A LoginBean holding only id and type.
        SystemConst.setLoginBean(com.blankj.utilcode.util.GsonUtils.fromJson("{\"id\":" + id + ",\"type\":" + type + "}", com.zendetor.job.bean.LoginBean.class));
    }

    /** Starts the app with the agreement given and follows it to its main screen. */
    public static Activity main() {
        // Set before launching, so the first screen already sees the agreement as given.
        SystemConst.setAgreePrivacyAgreement(true);
        return follow(launch());
    }

    /** Taps the item at data position of list, as its adapter's item click does. */
    public static void clickItem(RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Calls the adapter's listener directly, so position counts data items only, and the
        // listener must be set. settle(0) then runs what the click posted.
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        settle(0);
    }

    /** The data position of the first item of type in list; -1 if none. */
    public static int indexOf(RecyclerView list, Class<?> type) {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (type.isInstance(data.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The screen activity asked for last, started. */
    public static Activity next(Activity activity) {
        return start(shadowOf(activity).getNextStartedActivity());
    }

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only one that is showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The button of the shown dialog that says text. */
    public static Button dialogButton(String text) {
        // Throws NullPointerException when no dialog shows.
        Button button = find(dialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        return button;
    }

    private static Button find(View view, String text) {
        // Depth-first, so the first match in child order wins.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button button = find(((ViewGroup) view).getChildAt(i), text);
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /** The text of the last toast, as the app's ToastUtils shows it (in a view of its own). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Only toasts with a view of their own carry their text here; for a toast without a view,
        // getView is null.
        return toast == null ? null : String.join("", texts(toast.getView()));
    }

    /** The texts of the shown views under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view hides its children too; empty texts are skipped.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Writes activity's screen, with the dialog on top if one shows, to a PNG file. */
    public static void screenshot(Activity activity, String file) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // At least 1×1 pixel, because createBitmap throws on a zero width or height, as before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog() != null) {
            View top = dialog().getWindow().getDecorView();
            // The dialog is drawn centred over the screen.
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
