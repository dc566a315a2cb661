/*
 * Saves, replaces, queries and deletes TopicEditModel objects through Db4oHelper, matching them
 * with db4o predicates on absId, then closes the store and opens a new helper on the same file to
 * check that one object, the last write of "a", survived the close.
 */
package com.sina.engine.base.db4o;

import static org.junit.Assert.assertEquals;

import com.db4o.query.Predicate;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.returnmodel.TopicEditModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local object store the app keeps its lists in. */
@RunWith(RobolectricTestRunner.class)
public class Db4oHelperTest {

    private static TopicEditModel topic(String absId, String image) {
        TopicEditModel m = new TopicEditModel();
        m.setAbsId(absId);
        m.setImage(Arrays.asList(image));
        return m;
    }

    /**
     * Used both to pick the object to replace or delete and to query.
     */
    private static Predicate<TopicEditModel> absId(final String id) {
        return new Predicate<TopicEditModel>() {
            @Override
            public boolean match(TopicEditModel m) {
                return id.equals(m.getAbsId());
            }
        };
    }

    @Test
    public void savedObjectsAreQueriedUpdatedDeletedAndStillThereForANewHelper() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Db4oHelper db = new Db4oHelper("topics.db4o").open();
        db.saveOrUpdate(topic("a", "1.png"), absId("a"), TopicEditModel.class.getName());
        db.saveOrUpdate(topic("b", "2.png"), absId("b"), TopicEditModel.class.getName());
        // Same absId as the first save: the checks below expect one object for "a" holding the new
        // image, so saveOrUpdate replaces the match instead of adding.
        db.saveOrUpdate(topic("a", "3.png"), absId("a"), TopicEditModel.class.getName());
        List<TopicEditModel> a = db.query(absId("a"));
        assertEquals(1, a.size());
        assertEquals(Arrays.asList("3.png"), a.get(0).getImage());
        db.delete(absId("b"), TopicEditModel.class.getName());
        db.close();

        // A second helper on the same file name reads what the closed one wrote.
        List<TopicEditModel> left = new Db4oHelper("topics.db4o").open().queryAll(TopicEditModel.class);
        assertEquals(1, left.size());
        assertEquals("a", left.get(0).getAbsId());
        assertEquals(Arrays.asList("3.png"), left.get(0).getImage());
    }
}
