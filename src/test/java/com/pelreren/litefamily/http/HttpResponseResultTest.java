/*
 * Checks that requests which are refused, cannot connect, or get back something other than the
 * platform's JSON all reach the shared callback with success false, on the main thread. The
 * callback copies its four arguments into answer. answered waits until the success slot is filled,
 * takes a copy and clears that slot, so the next request's answer can be waited on in turn.
 */
package com.pelreren.litefamily.http;

import static org.junit.Assert.assertArrayEquals;

import android.os.Looper;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.PlatformTest;
import com.pelreren.litefamily.app.LiteFamilyApplication;
import com.pelreren.litefamily.ui.interfaces.IRequestResponse;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import okhttp3.FormBody;

public class HttpResponseResultTest extends PlatformTest {

    /** What the callback got: result, request code, success, and whether it ran on the main thread. */
    private final Object[] answer = new Object[4];

    private final IRequestResponse callback = new IRequestResponse() {
        @Override
        public void onResponse(String result, int code, boolean success) {
            answer[0] = result;
            answer[1] = code;
            answer[2] = success;
            answer[3] = Looper.myLooper() == Looper.getMainLooper();
        }
    };

    /**
     * Clearing only slot 2 is enough because the polled condition looks at that slot alone; result
     * and code are overwritten by the next callback anyway.
     */
    private Object[] answered() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answer[2] != null;
            }
        });
        Object[] got = answer.clone();
        answer[2] = null;
        return got;
    }

    @Test
    public void refusalsAndNetworkFailuresCallBackFalseOnTheMainThread() throws Exception {
        // Request code 19 with null arguments on an unbound device is answered with the unbound
        // message carrying the IMEI, and the request code comes back unchanged.
        HttpResponseResult.requestResult(19, null, null, null, callback);
        assertArrayEquals(new Object[]{"设备未绑定: " + LiteFamilyApplication.imei, 19, false, true}, answered());

        String netError = app.getString(R.string.net_error);
        // Binding port 0 picks a free port, and closing it at once leaves a port nothing listens
        // on, so the post below cannot connect.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        HttpRequest.getSingleRequest().post("http://127.0.0.1:" + socket.getLocalPort() + "/", new FormBody.Builder().build(), 5, callback);
        assertArrayEquals(new Object[]{netError, 5, false, true}, answered());
        // an answer that is not the platform's JSON (here a missing file) counts as a network failure
        HttpRequest.getSingleRequest().post("http://" + System.getProperty("litefamily.server") + "/files/none",
                new FormBody.Builder().build(), 20, callback);
        assertArrayEquals(new Object[]{netError, 20, false, true}, answered());
    }
}
