/*
 * Lists the phone's contacts and lets the user invite each one. onResume starts a load through
 * ContactsLoader when no contacts are held, and onContactsLoaded copies the result into the
 * contacts list and posts message 0 so refreshContacts binds it through the handler; a null or
 * empty result shows the empty state and a toast. Each row's invite button calls
 * InviteContactProcess with the contact's name and number. Its InviteTaskCallback marks that
 * contact checked on a "200" result, and the adapter then draws the row as invited and not
 * clickable.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.request.process.InviteContactProcess;
import com.sina.sina973.returnmodel.SelectablePair;
import com.sina.sina973.utils.ContactsLoader;
import com.sina.sina973.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteContactsFragment extends BaseContentFragment implements View.OnClickListener, ContactsLoader.ContactsListener {

    private View titleView, closeView;
    private ViewGroup loadingContainer, emptyContainer;
    private ListView  contactList;
    private StateLayout statusView;
    /**
     * Reassigned on every getView call, so it refers to the row being bound only during that call.
     */
    InviteContactsFragment.ContactViewHolder  holder;
    private InviteContactsFragment.ContactAdapter contactAdapter;
    /**
     * This field is shared by all rows and holds the invite button tapped most recently.
     * InviteTaskCallback restyles rows by rebinding them through the adapter.
     */
    private TextView lastClickedView;

    /**
     * The same list object is passed to the adapter in initListView and is cleared and refilled in
     * place, so the adapter sees new data after notifyDataSetChanged.
     */
    private List<SelectablePair> contacts = new ArrayList<>();

    private ContactsLoader contactsLoader;

    private void finishActivity() {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.close_in, R.anim.close_out);
    }

    /**
     * Rebinds the list and picks the state: no contacts shows the empty message, otherwise the
     * state view is hidden.
     */
    private void refreshContacts() {
        contactAdapter.setContacts(contacts);
        contactAdapter.notifyDataSetChanged();
        if (contacts.size() <= 0) {
            statusView.setState(StateLayout.SHOW_EMPTY);
            System.out.println("flushListView");
        } else {
            statusView.setState(StateLayout.HIDE_STATE);
            System.out.println("success flushlistview");
        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the fragment; only what == 0 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshContacts();
                    break;
                default:
            }
        }
    };

    /**
     * The loader is made on first use and reused for later loads.
     */
    private void loadContacts() {
        if (contactsLoader == null) {
            contactsLoader = new ContactsLoader();
        }
        contactsLoader.requestContacts(getActivity(), this);
    }
    private void initListView(View root) {
        contactList = (ListView) root.findViewById(R.id.contacts_list);
        contactAdapter = new InviteContactsFragment.ContactAdapter(contacts, getActivity());
        contactList.setAdapter(contactAdapter);
    }

    private void initStatusView(View root) {
        loadingContainer = (ViewGroup) root.findViewById(R.id.loading_container);
        statusView = new StateLayout(getActivity());
        // Attached with this fragment as click listener; the loading state shows until contacts
        // arrive.
        statusView.attachTo(loadingContainer, this);
        statusView.setMessageRes(R.string.common_add_friends);
        statusView.setState(StateLayout.SHOW_LOADING);
    }

    private void initTitleBar(View root) {
        titleView = root.findViewById(R.id.titlebar);
        ViewUtils.setBackgroundRes(titleView, com.just.agentweb.R.color.white);
        ViewUtils.setImageResource2(titleView, R.drawable.title_back_button);
        ViewUtils.setTextColor(titleView, getResources().getColor(R.color.color_grey_343434));
        ViewUtils.setText(titleView, "邀请手机联系人");

        closeView = root.findViewById(R.id.close_button);
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(this);

        // Adds the right-side invite layout into the title bar.
        ViewUtils.addInflatedView(getActivity(), titleView, R.layout.title_bar_right_invite);

        emptyContainer = (ViewGroup) root.findViewById(R.id.empty_container);
        emptyContainer.setVisibility(View.GONE);
    }

    private void initViews(View root) {
        initTitleBar(root);
        initStatusView(root);
        initListView(root);
    }

    @Override
    public void onContactsLoaded(List<SelectablePair> pairs) {
        // A non-empty result replaces the whole list and hands the redraw to the handler; a null
        // or empty one leaves earlier contacts in place and sets the empty state directly.
        if (pairs != null && pairs.size()!=0) {
            contacts.clear();
            contacts.addAll(pairs);
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessage(msg);
        } else {
            statusView.setState(StateLayout.SHOW_EMPTY);
            CenterToast toast = new CenterToast(getActivity());
            toast.setMessage("请开启联系人权限！");
            toast.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                finishActivity();
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.invite_contacts, container, false);
        initViews(contentView);
        return contentView;
    }

    /**
     * Returning to the screen reuses loaded contacts instead of reading them again, and an empty
     * list starts a load; the adapter is notified in both cases.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (contacts.size() > 0) {
            contactAdapter.setContacts(contacts);
            statusView.setState(StateLayout.HIDE_STATE);
        } else {
            loadContacts();
        }
        contactAdapter.notifyDataSetChanged();
    }

    class ContactViewHolder {
        TextView nameView;
        TextView inviteView;
    }
    /**
     * Carries the row position captured at click time to the response.
     */
    class InviteTaskCallback implements ResponseCallback {

        private int position;
        public InviteTaskCallback(int position) {
            this.position = position;
        }

        @Override
        public void onRequestFinished(TaskModel requset) {
            // The response can arrive after the screen has gone, and then no UI is touched.
            if (isDetached()||getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Compared with "200" ignoring case; only success marks the contact invited, and a
            // failure leaves it invitable.
            if (String.valueOf(200).equalsIgnoreCase(requset.getResult())) {
                contacts.get(position).setChecked(true);
                contactAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "邀请成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "邀请失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    class ContactAdapter extends BaseAdapter {
        List<SelectablePair> contacts;
        Activity activity;

        public ContactAdapter(List<SelectablePair> contacts, Activity activity) {
            super();
            this.contacts = contacts;
            this.activity = activity;
        }

        public void setContacts(List<SelectablePair> contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return (contacts != null && contacts.size() > 0) ? contacts.size() : 0 ;
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View reuseView, ViewGroup parent) {
            // A row view is inflated and given a holder only when none is recycled; recycled views
            // carry their holder in the tag.
            if (reuseView == null) {
                reuseView = View.inflate(activity,R.layout.item_contacts, null);
                holder = new InviteContactsFragment.ContactViewHolder();
                holder.nameView =  (TextView) reuseView.findViewById(R.id.name);
                holder.inviteView =  (TextView) reuseView.findViewById(R.id.invite);

                reuseView.setTag(holder);
            } else {
                holder = (InviteContactsFragment.ContactViewHolder) reuseView.getTag();
            }

            final SelectablePair contact = contacts.get(position);
            if(contact != null) {
                String number = contact.getSecond();
                holder.nameView.setText(contact.getFirst());
                // Invited contacts get the grey invited label and lose clickability; the rest get
                // the dark invite label.
                if (contact.isChecked()) {
                    holder.inviteView.setText("已邀请");
                    holder.inviteView.setTextColor(Color.parseColor("#c8c8c8"));
                    holder.inviteView.setBackgroundDrawable(getActivity().getResources().getDrawable(
                            R.drawable.contacts_list_invite_btn_bg_cannot_click));
                    holder.inviteView.setClickable(false);
                } else {
                    holder.inviteView.setText("邀请");
                    holder.inviteView.setTextColor(Color.parseColor("#343434"));
                    holder.inviteView.setBackgroundResource(R.drawable.contacts_list_invite_btn_bg_cannot_click);
                }

                // A new listener is set on each bind so it captures this row's contact and
                // position.
                holder.inviteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lastClickedView = (TextView) v;
                        InviteContactProcess.inviteContact(contact.getFirst(), contact.getSecond(), new InviteTaskCallback(position));//邀请
                    }
                });
                // Runs after setOnClickListener, which would otherwise leave an invited row
                // clickable again.
                holder.inviteView.setClickable(!contact.isChecked());

            }
            return reuseView;
        }
    }
}
