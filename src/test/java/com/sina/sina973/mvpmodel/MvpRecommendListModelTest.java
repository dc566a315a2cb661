/*
 * Tests MvpRecommendListModel on its own, with no server: filterValidTypes on a mutable row list,
 * updatePaging and resetPaging on its page counter, and onMZAdRequestSuccess against its dataList
 * and listener. Every row comes from row, which sets only type and absId, so each rule is checked
 * on those two fields alone.
 */
package com.sina.sina973.mvpmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.returnmodel.RecommendListModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home feed model's rules: which rows it keeps, how it pages, where its one ad goes. */
@RunWith(RobolectricTestRunner.class)
public class MvpRecommendListModelTest {

    private static RecommendListModel row(String type, String absId) {
        RecommendListModel model = new RecommendListModel();
        model.setType(type);
        model.setAbsId(absId);
        return model;
    }

    @Test
    public void rowsOfUnknownTypesAreDroppedAndUntypedOnesKept() {
        // Copied into an ArrayList because filterValidTypes removes rows in place, and a bare
        // Arrays.asList list has a fixed size.
        List<RecommendListModel> rows = new ArrayList<RecommendListModel>(Arrays.asList(
                row("app", "1"), row("video", "2"), row(null, "3"), row("anli_block", "4"), row("gift", "5")));
        new MvpRecommendListModel().filterValidTypes(rows);
        // Of app, video, null, anli_block and gift, the rows with absId 1, 3 and 4 stay in their
        // order: a null type is kept, while video and gift are removed.
        assertEquals(3, rows.size());
        assertEquals("1", rows.get(0).getAbsId());
        assertEquals("3", rows.get(1).getAbsId());
        assertEquals("4", rows.get(2).getAbsId());
    }

    @Test
    public void aPageMovesPagingOnFromItsLastRowAndAnEmptyPageDoesNot() {
        MvpRecommendListModel model = new MvpRecommendListModel();
        // A non-empty page moves page on by one whatever its length: two rows take it to 2, and
        // the single row below takes it to 3.
        model.updatePaging(Arrays.asList(row("app", "a"), row("topic", "b")));
        assertEquals(2, model.page);
        // Both an empty list and null leave paging alone, so page is still 2.
        model.updatePaging(new ArrayList<RecommendListModel>());
        model.updatePaging(null);
        assertEquals(2, model.page);
        model.updatePaging(Arrays.asList(row("app", "c")));
        assertEquals(3, model.page);
        model.resetPaging();
        assertEquals(1, model.page);
    }

    @Test
    public void theAdGoesSecondOnlyOnceAndNotIntoAnEmptyFeed() {
        MvpRecommendListModel model = new MvpRecommendListModel();
        // Records, in order, each position the model reports through its listener.
        final List<Integer> inserted = new ArrayList<Integer>();
        model.setListener(new MvpRecommendListModel.OnItemInsertedListener() {
            @Override
            public void onItemInserted(int position) {
                inserted.add(position);
            }
        });
        // dataList is still empty here, so the ad is not placed and getDataList2 stays empty.
        model.onMZAdRequestSuccess(new AdItem());
        assertEquals(0, model.getDataList2().size());
        model.dataList.add(row("app", "1"));
        model.dataList.add(row("app", "2"));
        // With two rows in place the ad is placed once; the second success is ignored, so the list
        // grows from 2 to 3, not 4.
        model.onMZAdRequestSuccess(new AdItem());
        model.onMZAdRequestSuccess(new AdItem());
        assertEquals(3, model.getDataList2().size());
        // The ad lands at index 1: the first row has no display image model, and the second
        // carries it.
        assertNull(((RecommendListModel) model.getDataList2().get(0)).getMzDisplayImageModel());
        assertNotNull(((RecommendListModel) model.getDataList2().get(1)).getMzDisplayImageModel());
        // The listener fires exactly once, with position 1.
        assertEquals(Arrays.asList(1), inserted);
    }
}
