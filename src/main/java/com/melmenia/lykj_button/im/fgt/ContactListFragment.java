/*
 * Shows one line per contact of the logged-in user, its nick or, without one, its user name. The
 * list is rebuilt on every resume from DemoHelper's cached map, which is read from the local
 * database only the first time.
 */
package com.melmenia.lykj_button.im.fgt;

import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.hyphenate.easeui.domain.EaseUser;
import com.melmenia.lykj_button.im.db.DemoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat contacts of the logged-in user, by their names.
 */
public class ContactListFragment extends ListFragment {

    @Override
    public void onResume() {
        super.onResume();
        List<String> names = new ArrayList<>();
        for (EaseUser user : DemoHelper.getInstance().getContactList().values()) {
            names.add(user.getNick() == null ? user.getUsername() : user.getNick());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
