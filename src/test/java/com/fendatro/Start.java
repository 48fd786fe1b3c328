/*
 * Starts the app against the test server and waits until the login dialog exists, has a view and
 * shows a generated account. It then prints the visible text of the dialog's view tree. Last, it
 * draws the activity's window with the dialog centred over it into a PNG under target.
 */
package com.fendatro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn -Pstart test): the stand-in server and MainActivity under Robolectric up to its
 * first screen, which is printed and drawn to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void firstScreen() throws Exception {
        start();
        // Both conditions are checked because the field lookup on the next line needs the
        // fragment's view, not only the fragment.
        waitFor("login dialog", () -> fragment("logindialog") != null && fragment("logindialog").getView() != null);
        waitFor("generated account", () -> ((TextView) view("logindialog", "fendatro_account_login_account")).length() > 0);
        View screen = root("logindialog");
        System.out.println("== first screen (server " + server.baseUrl() + ") ==");
        print(screen);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // The dialog's root is drawn over the decor, shifted so it sits centred: a 1080 by 1920
        // decor and an 800 by 600 dialog give an offset of 140 by 660.
        canvas.translate((decor.getWidth() - screen.getWidth()) / 2f, (decor.getHeight() - screen.getHeight()) / 2f);
        screen.draw(canvas);
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== drawn to " + file.getAbsolutePath() + " ==");
    }

    /**
     * Walks the tree depth first, printing each visible, non-empty TextView with its class name; a
     * hidden group is skipped with all its children, even those marked visible.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
