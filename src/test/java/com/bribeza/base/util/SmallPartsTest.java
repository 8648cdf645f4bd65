/*
 * Covers small helpers: calendar-day comparison, the two lazy singleton holders, the initial and
 * loaded states of the task types, the debug switch and the data-directory lookup.
 */
package com.bribeza.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bribeza.base.base.SingletonHolder;
import com.bribeza.base.base.SingletonInstance;
import com.bribeza.base.network.LoadableRequestTask;
import com.bribeza.base.network.RequestTask;
import com.bribeza.base.network.constants.ErrorCodeConstants;
import com.bribeza.base.task.SimpleTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    /**
     * Builds a local-time stamp with seconds zeroed; month is the zero-based Calendar constant.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void sameDayIsTheCalendarDay() {
        // Forty minutes apart across midnight counts as different days, while nearly 24 hours
        // within one day counts as the same day; the same date a year apart differs, so the year
        // is compared too.
        assertFalse(BaseTimeUtils.isTheSameDay(at(2026, Calendar.DECEMBER, 17, 23, 30), at(2026, Calendar.DECEMBER, 18, 0, 10)));
        assertTrue(BaseTimeUtils.isTheSameDay(at(2026, Calendar.DECEMBER, 18, 0, 10), at(2026, Calendar.DECEMBER, 18, 23, 50)));
        assertFalse(BaseTimeUtils.isTheSameDay(at(2025, Calendar.MARCH, 1, 9, 0), at(2026, Calendar.MARCH, 1, 9, 0)));
    }

    @Test
    public void singletonsCreateOnce() {
        int[] created = {0};
        SingletonHolder<StringBuilder, String> holder = new SingletonHolder<>(arg -> {
            created[0]++;
            return new StringBuilder(arg);
        });
        StringBuilder first = holder.getInstance("a");
        // The argument is used only on the first call: the b is ignored and the same instance
        // comes back.
        assertSame(first, holder.getInstance("b"));
        assertEquals("a", first.toString());
        SingletonInstance<Object> instance = new SingletonInstance<>(() -> {
            created[0]++;
            return new Object();
        });
        assertSame(instance.getInstance(), instance.getInstance());
        // Each factory ran once, one per holder, which gives two.
        assertEquals(2, created[0]);
    }

    @Test
    public void tasksStartIdleAndLoadedCopiesTheResult() {
        SimpleTask<String> fresh = new SimpleTask<>();
        assertEquals(ErrorCodeConstants.IDLE, fresh.getErrorCode());
        assertFalse(fresh.isSuccessful());

        // loaded with code 0 marks success; loading() leaves the loaded flag clear, and
        // loaded(done) copies result, message and success from the other task.
        RequestTask<String> done = new RequestTask<String>().loaded(0, "r", "m");
        LoadableRequestTask<String> loadable = new LoadableRequestTask<>();
        assertFalse(loadable.loading().getLoaded());
        loadable.loaded(done);
        assertTrue(loadable.getLoaded());
        assertTrue(loadable.isSuccessful());
        assertEquals("r", loadable.getResult());
        assertEquals("m", loadable.getMsg());
    }

    @Test
    public void debugSwitchAndDataDir() {
        DebugUtils.openDebug(true);
        assertTrue(DebugUtils.isDebug());
        // A null context gives null rather than throwing; otherwise the path is the application's
        // dataDir.
        assertNull(EnvUtil.getDataDir(null));
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, EnvUtil.getDataDir(RuntimeEnvironment.getApplication()));
    }
}
