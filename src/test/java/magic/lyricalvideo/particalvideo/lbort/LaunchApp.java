/*
 * The launcher activity is looked up through the package manager rather than named in code, so the
 * run follows whatever the manifest declares. The print helper then walks the view tree depth
 * first, writing one line per view.
 */
package magic.lyricalvideo.particalvideo.lbort;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app as a user opens it, under Robolectric: the application from the manifest first,
 * then the manifest's launcher activity, and prints what the home screen shows. It is not one of
 * the tests; README.md gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + ", ffmpeg installed: "
                + new File(app.getFilesDir(), "ffmpeg").canExecute());
        // Resolves the manifest's launcher entry; the class name from its component is loaded by
        // reflection, and asSubclass throws if it is not an Activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> home =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through its start-up lifecycle, so its views exist before the
        // tree is printed.
        Activity activity = Robolectric.buildActivity(home, launcher).setup().get();
        System.out.println("Launcher activity: " + activity.getClass().getName());
        print(activity.findViewById(android.R.id.content), "  ");
    }

    /**
     * Recurses into each child with two more spaces of indent, so nesting depth shows as indent; a
     * line reads class name, "#" and entry name when the view has an id, width x height, "hidden"
     * when not shown, then quoted text or the image's resource name.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // The shadow records which resource the drawable was created from; its entry name
            // replaces any text label.
            int image = Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            text = " image " + view.getResources().getResourceEntryName(image);
        }
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x"
                + view.getHeight() + (view.isShown() ? "" : " hidden") + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
