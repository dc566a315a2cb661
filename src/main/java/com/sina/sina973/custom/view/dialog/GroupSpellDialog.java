/*
 * Shows a list of SpellBean entries in a RecyclerView inside a dialog and reacts to a tap on one
 * of them. The chained setters fill spellList, gameDetail and spellBean before show(). show()
 * triggers onCreate, which reads the loading flag once to choose between the loading text and the
 * list, and then sizes the list area from the screen height. A tap fetches the entry's detail
 * through SpellRepository and either opens the purchase dialog or switches to the loading view.
 * dismiss() unregisters the CountdownManager listeners keyed by adapter hash plus entry id and
 * drops the held references.
 */
package com.sina.sina973.custom.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;

import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.adapter.GameSpellAdapter;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.SpellBean;
import com.sina.sina973.utils.MiscUtils;

import app.groupon.SpellRepository;
import app.payment.PayHelper2;
import app.treasure.CountdownManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 描述：拼单Dialog
 *
 */
public class GroupSpellDialog extends Dialog {

    private Activity activity;
    /**
     * Created by whichever of setSpellList or onCreate runs first, always over spellList itself,
     * so later setSpellList calls refresh it with notifyDataSetChanged instead of replacing it.
     */
    private GameSpellAdapter adapter;
    private EvreFenGameDetailModel gameDetail;
    private SpellBean spellBean;
    /**
     * Owned by the dialog: setSpellList copies entries into it rather than keeping the caller's
     * list, and dismiss clears it.
     */
    private List<SpellBean> spellList = new ArrayList<>();
    private String statusText = "正在拼单";
    private LinearLayout contentLayout;
    /**
     * Read in onCreate and again in show; setLoading has to be called before the first show for
     * onCreate to apply it.
     */
    private boolean loading = false;

    public GroupSpellDialog(@NonNull Activity activity) {
        super(activity, 2131689675);
        this.activity = activity;
    }

    public GroupSpellDialog setLoading(boolean loading) {
        this.loading = loading;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        try {
            List<String> spellGroup = new ArrayList<>();
            // Keys are the adapter's hashCode joined as a string with each entry's absId, e.g.
            // hash 123 and id "45" give "12345"; a null adapter throws here and is caught below.
            for(SpellBean spellBean : adapter.getData()) {
                spellGroup.add(adapter.hashCode() + spellBean.getAbsId());
            }
            CountdownManager.removeListeners(spellGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after super.dismiss, so a fetchSpellDetail callback still pending sees a null
        // activity and returns early.
        gameDetail = null;
        spellBean = null;
        spellList.clear();
        activity = null;
    }

    /**
     * Wraps one entry in a fresh list so it goes through the same copy-and-notify path as
     * setSpellList.
     */
    public GroupSpellDialog setSingleSpell(@NonNull SpellBean spellBean) {
        List<SpellBean> spellBeans = new ArrayList<>();
        spellBeans.add(spellBean);
        setSpellList(spellBeans);
        return this;
    }

    public GroupSpellDialog setSpellList(@NonNull List<SpellBean> spellList) {
        this.spellList.clear();
        this.spellList.addAll(spellList);
        if(adapter == null) {
            adapter = new GameSpellAdapter(2131493227, this.spellList, 1);
        } else {
            adapter.notifyDataSetChanged();
        }
        return this;
    }

    public GroupSpellDialog setGameAndSpell(EvreFenGameDetailModel model, SpellBean spellBean) {
        this.gameDetail = model;
        this.spellBean = spellBean;
        return this;
    }

    public GroupSpellDialog setSpellBean(SpellBean spellBean) {
        this.spellBean = spellBean;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493020);
        findViewById(2131296602).setOnClickListener(v -> dismiss());
        ((TextView) findViewById(R.id.title)).setText(statusText);
        TextView tvLoading = findViewById(2131296647);
        TextView tvDescription = findViewById(2131298385);
        contentLayout = findViewById(2131297309);
        RecyclerView rvSpell = findViewById(2131297970);

        // The loading text and the list with its description are shown exclusively of each other.
        tvLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        tvDescription.setVisibility(loading ? View.GONE : View.VISIBLE);

        // Covers a show without any earlier setSpellList; the adapter then starts over the empty
        // spellList.
        if(adapter == null) {
            adapter = new GameSpellAdapter(2131493227, spellList, 1);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvSpell.setLayoutManager(layoutManager);
        rvSpell.setAdapter(adapter);

        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
            try {
                // When the dialog's own spellBean is ongoing, or gameDetail is already bought, the
                // tap ends with a toast and no request is made.
                if(spellBean != null && "ongoing".equals(spellBean.getStatus())) {
                    CenterToast toast = new CenterToast(activity);
                    toast.setMessage("您已发起拼单，快去邀请好友参与吧");
                    toast.show();
                    return;
                }
                if(gameDetail.isBuy()) {
                    CenterToast toast = new CenterToast(activity);
                    toast.setMessage("您已购买此游戏，可直接下载");
                    toast.show();
                    return;
                }
                String spellId = adapter.getData().get(position).getAbsId();
                LoadingDialog loadingDialog = new LoadingDialog(activity);
                loadingDialog.showWithCallback();
                // The LoadingDialog stays up until the callback fires, and is dismissed first on
                // every callback path.
                SpellRepository.fetchSpellDetail(spellId, spell -> {
                    loadingDialog.dismissWithCallback();
                    // the dialog may have been dismissed while the request was pending
                    if(activity == null || activity.isFinishing()) {
                        return;
                    }
                    if(spell == null) {
                        CenterToast toast = new CenterToast(activity);
                        toast.setMessage("服务器开小差，请稍后再试~");
                        toast.show();
                        return;
                    }
                    SpellBean s = (SpellBean) spell;
                    // Only an ongoing spell opens the purchase dialog with its absId and then
                    // dismisses this dialog; any other status hides the list and description and
                    // shows the loading text in their place.
                    if("ongoing".equals(s.getStatus())) {
                        PayHelper2.showPurchaseDialog(activity, gameDetail, 2, -1L, s.getAbsId());
                        dismiss();
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        tvDescription.setVisibility(View.GONE);
                        tvLoading.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are changed after super.show(), once the window is set up: centered,
        // full width, content height, no decor padding.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(2131689686);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // 设置动态高度
        int screenHeight = MiscUtils.getScreenSize(activity)[1];
        // In loading mode the list area is hidden, so its height is left untouched.
        if(loading) {
            return;
        }
        // With screenHeight 2000 the area becomes 360 px for up to two entries and 700 px for
        // three or more.
        int height = (int) (screenHeight * 0.18);
        if(spellList.size() > 2) {
            height = (int) (screenHeight * 0.35);
        }
        // contentLayout was assigned in onCreate, which super.show() runs on the first show; the
        // cast requires its parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.height = height;
        contentLayout.setLayoutParams(layoutParams);
    }
}
