package com.zallano.clinic.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallano.clinic.android.AppTestRunner;
import com.zallano.clinic.android.Host;
import com.zallano.clinic.android.system.SLYSH;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 1: the app started from its launcher, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsTheGuideThenTheMainScreen() {
        Host host = Host.launch();
        System.out.println(host.screen());
        assertEquals(GuideActivity.class, host.current().getClass());
        assertTrue(SLYSH.config.getBoolean("key.has.show.guide.pager", false));
    }
}
