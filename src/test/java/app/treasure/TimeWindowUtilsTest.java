/*
 * Checks isWithinDailyWindow on timestamp strings in the same "yyyy-MM-dd HH:mm:ss" form that at()
 * produces, with both window bounds at midnight: the current time must count as inside, while a
 * time two days earlier, a null and an unparseable string must not.
 */
package app.treasure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The treasure-box cycle window that the task list and the box rest on. */
@RunWith(RobolectricTestRunner.class)
public class TimeWindowUtilsTest {
    /**
     * No time zone is set, so the string shows the default zone's local clock time.
     */
    private static String at(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    @Test
    public void nowIsInsideTheDailyWindowAndTwoDaysAgoIsNot() {
        long now = System.currentTimeMillis();
        assertTrue(TimeWindowUtils.isWithinDailyWindow(at(now), "00:00:00", "00:00:00"));
        assertFalse(TimeWindowUtils.isWithinDailyWindow(at(now - 2L * 24 * 3600 * 1000), "00:00:00", "00:00:00"));
        assertFalse(TimeWindowUtils.isWithinDailyWindow(null, "00:00:00", "00:00:00"));
        assertFalse(TimeWindowUtils.isWithinDailyWindow("not a date", "00:00:00", "00:00:00"));
    }
}
