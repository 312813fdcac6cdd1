package com.pelmenia.zipperlock.promotion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmenia.zipperlock.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    /**
     * Polls up to 200 times at 50 ms intervals, about 10 s, and idles the main looper each time so
     * that results posted from background work get delivered. If the condition never holds, the
     * final assert fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listsServedAppsAndOpensTheirStorePage() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Fixed port, so the app must request this address. A backlog of 0 lets the system choose
        // the queue size.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath());
            // The request path is resolved under stubs/promo-server, relative to the working
            // directory.
            File f = new File("stubs/promo-server" + ex.getRequestURI().getPath());
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            // Missing files get a 404. A length of -1 tells HttpServer that no body follows, which
            // also covers an empty file.
            ex.sendResponseHeaders(f.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            PromoActivity a = Robolectric.buildActivity(PromoActivity.class).setup().get();
            RecyclerView list = a.findViewById(R.id.recyclerPromo);
            await(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(3, list.getAdapter().getItemCount());
            View decor = a.getWindow().getDecorView();
            // An exact 320x470 measure and layout make the RecyclerView create item views, so
            // there must be at least two children to tap.
            decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 320, 470);
            assertTrue(list.getChildCount() > 1);
            await(() -> asked.contains("/promo/icons/sample1.png") && asked.contains("/promo/icons/sample2.png"));
            for (int i = 0; i < 2; i++) {
                list.getChildAt(i).findViewById(R.id.imgPromo).performClick();
                Intent open = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, open.getAction());
                // Item i opens the store page for package sample1 or sample2.
                assertEquals("https://play.google.com/store/apps/details?id=com.example.sample" + (i + 1), open.getDataString());
            }
            // A tap right after the list is replaced, before the next layout, opens nothing.
            ((PromoAdapter) list.getAdapter()).SetItems(new ArrayList<>());
            list.getChildAt(0).findViewById(R.id.imgPromo).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
            // Emptying the list through SetItems does not bring back the noApp view.
            assertEquals(View.GONE, a.findViewById(R.id.noApp).getVisibility());
        } finally {
            // Stopping with no delay frees the port, which the no-server test needs to be unused.
            server.stop(0);
        }
    }

    @Test
    public void showsNoAppWithoutServer() throws Exception {
        // Nothing listens on the port here, so the load fails, and the screen is expected to show
        // noApp with zero items.
        PromoActivity a = Robolectric.buildActivity(PromoActivity.class).setup().get();
        await(() -> a.findViewById(R.id.noApp).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerPromo)).getAdapter().getItemCount());
    }
}
