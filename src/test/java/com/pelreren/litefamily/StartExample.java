package com.pelreren.litefamily;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.ui.activity.MainActivity;
import com.pelreren.litefamily.ui.activity.PageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start (outside the default test run): the phone is Robolectric, the platform is the stand-in. Launches the
 * app as a user does, lets the splash open the main screen, prints its texts and saves target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends PlatformTest {

    @Test
    public void start() throws Exception {
        lastLocation(31.23, 121.47);
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(page).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) main.findViewById(R.id.main_text_city)).length() > 0;
            }
        });

        int[] ids = {R.id.main_text_date, R.id.main_text_timer, R.id.main_text_temp, R.id.main_text_city,
                R.id.main_temperature, R.id.main_text_step};
        for (int id : ids) {
            System.out.println(main.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) main.findViewById(id)).getText());
        }
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/main-screen.png");
    }
}
