/*
 * Covers two edge rules. On an unbound device MainActivity stops GPSService and has no token, yet
 * still shows the weather for the last location. QRCodeUtil.createQRImage refuses null or empty
 * text and otherwise writes a JPEG of the requested size that decodes back to the given text.
 */
package com.pelreren.litefamily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.PlatformTest;
import com.pelreren.litefamily.service.GPSService;
import com.pelreren.litefamily.utils.AppConstantUtil;
import com.pelreren.litefamily.utils.QRCodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

public class BindingRulesTest extends PlatformTest {

    @Test
    public void unboundAnswerStopsTheServiceAndStillShowsTheWeather() throws Exception {
        lastLocation(39.90, 116.40);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView city = (TextView) main.findViewById(R.id.main_text_city);
        // Waiting for the city text gives the asynchronous answers time to arrive before the
        // binding state is checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "北京".contentEquals(city.getText());
            }
        });
        // did stays -1 on an unbound answer; the service is stopped and never started.
        assertEquals(-1, AppConstantUtil.did);
        assertEquals(GPSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(AppConstantUtil.M_TOKEN);
    }

    @Test
    public void qrImageRefusesNoTextAndWritesADecodableJpeg() throws Exception {
        File file = new File(app.getFilesDir(), "qr.jpg");
        // Both refusals return false, and no file is written.
        assertFalse(QRCodeUtil.createQRImage(null, 300, 300, null, file.getPath()));
        assertFalse(QRCodeUtil.createQRImage("", 300, 300, null, file.getPath()));
        assertFalse(file.exists());

        assertTrue(QRCodeUtil.createQRImage("设备 phone-7", 360, 300, null, file.getPath()));
        byte[] head = new byte[3];
        FileInputStream in = new FileInputStream(file);
        in.read(head);
        in.close();
        // A JPEG file starts with the bytes ff d8 ff; %02x prints each byte as two hex digits.
        assertEquals("ffd8ff", String.format("%02x%02x%02x", head[0], head[1], head[2]));
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        // Width and height differ, so a swapped order would fail.
        assertEquals(360, image.getWidth());
        assertEquals(300, image.getHeight());
        assertEquals("设备 phone-7", MainActivityTest.decode(image));
    }
}
