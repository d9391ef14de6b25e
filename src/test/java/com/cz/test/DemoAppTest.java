package com.cz.test;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.velleto.CzUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class DemoAppTest extends AppTest {

    private VelleToMainActivity main;

    private VelleToMainActivity start() throws Exception {
        main = launch(VelleToMainActivity.class, null);
        waitFor(() -> callbacks.contains("onInit 0"));
        return main;
    }

    private void tap(int row) {
        ListView list = main.findViewById(R.id.lv);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void splashOpensTheMainActivityWithItsSixRows() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(VelleToMainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(VelleToMainActivity.class, next).setup().get();
        assertEquals(6, ((ListView) main.findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void loginRowSignsInThroughTheChannelAndTheBackEnd() throws Exception {
        start();
        tap(0);
        waitFor(() -> callbacks.contains("onLogin 0"));
        assertNotNull(CzUser.getUid());
    }
}
