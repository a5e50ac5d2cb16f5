/*
 * Starts the splash screen with no saved account and follows it to the login screen it launches.
 * That screen is then checked through its visible texts and through a rendered image. The splash's
 * intent is passed to launch because Robolectric only records started activities and does not
 * create them. Native graphics mode and the fixed screen qualifier give the window a real size and
 * real pixels to draw.
 */
package com.evlero.acchargingpile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlero.acchargingpile.act.login.ACTLogin;
import com.evlero.acchargingpile.act.splash.ACTSplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the app starts from AppGlobal and ACTSplash against the stand-in server,
 * is followed to its first screen, whose texts are printed and whose window is saved as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends ServerTestBase {

    @Test
    public void startsOnLoginWithoutSavedAccount() throws Exception {
        Robolectric.buildActivity(ACTSplash.class).setup();
        // The intent the splash started is passed to launch, so the login screen receives the same
        // extras.
        Activity screen = launch(ACTLogin.class, waitForStarted(ACTLogin.class));

        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("First screen " + screen.getClass().getSimpleName() + ":" + texts);
        // Passes when any visible text or hint contains the login label, so the label may sit on a
        // button or in a hint.
        assertTrue(texts.toString().contains("登录"));

        View window = screen.getWindow().getDecorView();
        // Sized from the decor view after setup; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window saved to " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // GONE and INVISIBLE views are skipped alike, together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before ViewGroup; EditText and Button are TextViews, so they are read here.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field contributes its hint instead, so input boxes still show what they ask
            // for.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.append("\n  ").append(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
