/*
 * Inflates the app's layouts under a plain Application through a ContextThemeWrapper on AppTheme,
 * so the app's own Application class is not used and theme attributes resolve. One test inflates
 * layouts of many kinds and passes if none throws; one checks that ids the code looks up find
 * views of the expected classes; one checks that integer ids written as literals still map to
 * resources of the expected type.
 */
package com.sina.sina973;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's resources: layouts inflate with the views the code looks up, literal ids keep their type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutResourcesTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private View inflate(int layout) {
        // Inflated against a FrameLayout parent so the root's layout params are resolved, but with
        // attachToRoot false so the view is returned on its own.
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    @Test
    public void layoutsOfEachShapeInflate() {
        int[] layouts = {R.layout.activity_album_edit_layout, R.layout.activity_game_update_layout,
                R.layout.activity_question_answer, R.layout.comment_send_input, R.layout.dialog_download_game,
                R.layout.find_list_item1_layout, R.layout.fragment_login, R.layout.fragment_with_draw_apply_layout,
                R.layout.game_classify_nobar_layout, R.layout.layout_attend_forum_fragment,
                R.layout.layout_search_history_header, R.layout.fragment_promote_game_list_0229,
                R.layout.item_reason_0179, R.layout.tasks_list_item, R.layout.security_settings_layout,
                R.layout.invite_contacts, R.layout.fragment_tab_loading, R.layout.view_rating_range_rectangle_01ab,
                R.layout.layout_webpage, R.layout.dialog_phone_input_014c};
        // Nothing is asserted: an inflation error throws and fails the test.
        for (int layout : layouts) {
            inflate(layout);
        }
    }

    @Test
    public void viewsSitWhereTheCodeLooksThemUp() {
        View result = inflate(R.layout.fragment_withdraw_result);
        // WithdrawResultFragment hands its banner to ViewUtils, which looks up empty_text inside it
        View banner = result.findViewById(R.id.result_banner);
        // The lookup goes through the banner, so empty_text must be nested inside result_banner.
        assertTrue(banner.findViewById(R.id.empty_text) instanceof TextView);
        assertTrue(result.findViewById(R.id.btn_confirm) instanceof TextView);
        // The root of this layout must itself be a LinearLayout.
        assertTrue(inflate(R.layout.activity_game_update_layout) instanceof LinearLayout);
        assertTrue(inflate(R.layout.add_2_album_base).findViewById(R.id.list_view_add_game_to_album) instanceof ListView);
        assertTrue(inflate(R.layout.comment_input_dialog).findViewById(R.id.input_editText) instanceof EditText);
        assertTrue(inflate(R.layout.fragment_post_topic).findViewById(R.id.post_topic_list) instanceof RecyclerView);
    }

    @Test
    public void literalIdsInTheCodeKeepTheirType() {
        Resources res = context.getResources();
        // Each literal must still name a resource of the given type; getResourceTypeName throws if
        // the id is unknown.
        assertEquals("layout", res.getResourceTypeName(2131492898));   // MySpellListActivity's content view
        assertEquals("id", res.getResourceTypeName(2131296647));       // its fragment container
        assertEquals("drawable", res.getResourceTypeName(2131231242)); // a res:// image of FrescoImgUtil
        assertEquals("string", res.getResourceTypeName(2131624065));
        assertEquals("style", res.getResourceTypeName(2131689675));    // BottomDialog
        assertEquals("mipmap", res.getResourceTypeName(2130837830));   // MainAblumFragment's res:// cover
        // The literal layout id, inflated, must hold a FrameLayout under the literal view id.
        assertTrue(inflate(2131492898).findViewById(2131296647) instanceof FrameLayout);
    }
}
