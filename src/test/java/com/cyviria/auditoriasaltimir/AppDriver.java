package com.cyviria.auditoriasaltimir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import auditservice.AuditService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Map;

/**
 * Runs the app in Robolectric as Android would: opens the activities it starts, closes the ones
 * that finish, hands a camera request to a stand-in camera, and finds views, menu items and dialog
 * buttons by what the user reads on them. Used by the tests and by the start (Launcher).
 */
public class AppDriver {

    private static final String URL_PROPERTY = "auditservice.url";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    private Toast mShownToast;

    public AppDriver() {
        // AuditoriaLab keeps one static instance; each run starts on its own, new database.
        ReflectionHelpers.setStaticField(AuditoriaLab.class, "sAuditoriaLab", null);
        // FileProvider keeps the folders it maps in a static cache; Robolectric gives each run new ones.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // AsyncTasks run their background part at once, so every step ends settled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Starts a new audit service stand-in on this JVM's port, which SyncData reads once from the
     * auditservice.url setting.
     */
    public static AuditService startService(Path output) throws IOException {
        String url = System.getProperty(URL_PROPERTY);
        int port;
        if (url == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + port + "/AuditService.svc/api/");
        } else {
            port = Uri.parse(url).getPort();
        }
        AuditService service = new AuditService(port, Paths.get("stubs/auditservice.json"), output);
        service.start();
        return service;
    }

    /** Hands a push token to the app as the push service would. */
    public static void deliverPushToken(String token) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(token);
    }

    public AppDriver launch() {
        open(new Intent(mApp, AuditoriaListActivity.class));
        settle();
        return this;
    }

    /** Registers the stand-in camera, so that the app finds a camera app to take photos with. */
    public void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.standin";
        camera.activityInfo.name = "camera.standin.Capture";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    public Activity current() {
        return mStack.peek().get();
    }

    /** Runs what is due on the main thread and follows the activities started or finished. */
    public void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(mApp).getNextStartedActivity();
            if (next != null) {
                open(next);
            } else if (!mStack.isEmpty() && current().isFinishing()) {
                mStack.pop().pause().stop().destroy();
                if (!mStack.isEmpty()) mStack.peek().restart().resume();
            } else {
                return;
            }
        }
    }

    private void open(Intent intent) {
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            camera(intent);
            return;
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // The user allows it on the system's dialog.
            ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
            shadowOf(mApp).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return;
        }
        String target = intent.getComponent().getClassName();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            boolean found = false;
            for (ActivityController<? extends Activity> c : mStack) {
                found |= c.get().getClass().getName().equals(target);
            }
            while (found) {
                ActivityController<? extends Activity> top = mStack.pop();
                found = !top.get().getClass().getName().equals(target);
                top.pause().stop().destroy();
            }
        }
        if (!mStack.isEmpty()) mStack.peek().pause().stop();
        try {
            Class<? extends Activity> type = Class.forName(target).asSubclass(Activity.class);
            mStack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stand-in camera: writes a small image where the photo's content URI points (the app's
     * external Pictures folder, see res/xml/file_paths.xml) and answers RESULT_OK.
     */
    private void camera(Intent intent) {
        Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File foto = new File(mApp.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        try {
            Files.write(foto.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 'f', 'o', 't', 'o', (byte) 0xFF, (byte) 0xD9});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, null);
    }

    /** Pulls the audit list down, as the swipe to refresh does. */
    public void swipe() {
        SwipeRefreshLayout layout = current().findViewById(R.id.fragment_auditoria_list_swipeRefresh);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        settle();
    }

    /** Turns the device: the current activity is built again from its saved state. */
    public void rotate() {
        mStack.peek().recreate();
        settle();
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    /** The view on the current screen whose text, hint or description is this. */
    public View find(String label) {
        return find(current().getWindow().getDecorView(), label);
    }

    public void type(String hint, String text) {
        EditText field = (EditText) find(hint);
        field.setText(text);
        settle();
    }

    /** Clicks a button of the showing dialog, or else the view whose text, hint or description is this. */
    public void click(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && label.contentEquals(button.getText())) {
                    button.performClick();
                    settle();
                    return;
                }
            }
        }
        View view = find(label);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** Clicks the checkbox of the list row that shows this label. */
    public void check(String label) {
        View row = find(label);
        while (!(row.getParent() instanceof RecyclerView)) {
            if (!(row.getParent() instanceof View)) throw new AssertionError(label + " is in no list row");
            row = (View) row.getParent();
        }
        row.findViewById(R.id.list_item_auditoria_checkbox).performClick();
        settle();
    }

    public void menu(String title) {
        Activity activity = current();
        MenuItem item = menuItem(title);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        settle();
    }

    public MenuItem menuItem(String title) {
        Menu menu = shadowOf(current()).getOptionsMenu();
        current().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        }
        throw new AssertionError("No menu item " + title + " in " + screen());
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (label.contentEquals(textView.getText()) || (textView.getHint() != null && label.contentEquals(textView.getHint()))) {
                return view;
            }
        }
        if (view.getContentDescription() != null && label.contentEquals(view.getContentDescription())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        if (view.getParent() instanceof View) return null;
        throw new AssertionError("Nothing reads " + label + " in " + describe(view));
    }

    /** What the user sees: the screen, its menu, the showing dialog and the last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("== ").append(activity.getTitle()).append(" (").append(activity.getClass().getSimpleName()).append(")\n");
        Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu != null) {
            activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
            out.append("Menu:");
            for (int i = 0; i < menu.size(); i++) out.append(" {").append(menu.getItem(i).getTitle()).append('}');
            out.append('\n');
        }
        out.append(describe(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog:\n").append(describe(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.getLatestToast() != mShownToast) {
            mShownToast = ShadowToast.getLatestToast();
            out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static String describe(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.append('[').append(field.getHint()).append(": ").append(field.getText()).append(']');
            if (field.getError() != null) out.append(" !").append(field.getError());
            out.append('\n');
        } else if (view instanceof CompoundButton) {
            out.append(((CompoundButton) view).isChecked() ? "[x] " : "[ ] ").append(((CompoundButton) view).getText()).append('\n');
        } else if (view instanceof Button) {
            out.append('<').append(((Button) view).getText()).append(">\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null && view.isClickable()) {
            out.append('<').append(view.getContentDescription()).append(">\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(describe(group.getChildAt(i)));
        }
        return out.toString();
    }
}
