package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.LcwEvent;
import com.belvilor.android.framework.store.model.LdwEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventDaoTest {
    private final LdwEventDao dao = LdwEventDao.getInstance();

    private static String wids(List<LdwEvent> events) {
        StringBuilder sb = new StringBuilder();
        for (LdwEvent e : events) {
            sb.append(e.wid).append(' ');
        }
        return sb.toString().trim();
    }

    @Before
    public void setUp() {
        dao.clear();
        LcwEventDao.getInstance().clear();
    }

    /** 同一页面同一视频只记一次; 按refer取未上报的, 上报后不再取到 */
    @Test
    public void unsentEventsPerRefer() {
        dao.save(new LdwEvent("w1", "c1", "t", 1, "phome"));
        dao.save(new LdwEvent("w1", "c1", "t", 1, "phome"));
        dao.save(new LdwEvent("w2", "c1", "t", 2, "phome"));
        dao.save(new LdwEvent("w1", "c1", "t", 1, "pplays"));

        assertEquals(2, dao.getUnsentRefers().size());
        assertEquals("w1 w2", wids(dao.getUnsent("phome")));

        for (LdwEvent e : dao.getUnsent("phome")) {
            e.isSend = 1;
            dao.update(e);
        }
        assertTrue(dao.getUnsent("phome").isEmpty());
        assertEquals("pplays", dao.getUnsentRefers().get(0).refer);
        assertEquals(1, dao.getUnsentRefers().size());

        LdwEvent again = dao.save(new LdwEvent("w1", "c1", "t", 1, "phome"));
        assertEquals(1, again.isSend);

        dao.clear();
        assertTrue(dao.getUnsentRefers().isEmpty());
    }

    @Test
    public void cardEventsAreListedOneByOne() {
        LcwEventDao.getInstance().save(new LcwEvent("ct", 1, "phome", 7));
        LcwEventDao.getInstance().save(new LcwEvent("ct", 2, "phome", 7));

        assertEquals(2, LcwEventDao.getInstance().getUnsent().size());
    }
}
