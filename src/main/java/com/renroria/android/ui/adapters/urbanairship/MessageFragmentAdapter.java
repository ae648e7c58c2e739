/*
 * Gives a ViewPager one MessageFragment per rich push message, built from the ID of the message at
 * that position. setRichPushMessages replaces the whole list at once. Until it is called, or while
 * the list is null, the pager has no pages.
 */
package com.renroria.android.ui.adapters.urbanairship;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.urbanairship.richpush.RichPushMessage;
import com.renroria.android.ui.fragments.urbanairship.MessageFragment;

import java.util.List;

public class MessageFragmentAdapter extends FragmentStatePagerAdapter {

  private List<RichPushMessage> messages;

  public MessageFragmentAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    if (messages == null || position >= messages.size()) {
      return null;
    }
    return MessageFragment.newInstance(messages.get(position).getMessageId());
  }

  @Override
  public int getCount() {
    return messages == null ? 0 : messages.size();
  }

  /**
   * Returning POSITION_NONE makes the pager drop and rebuild every page after
   * notifyDataSetChanged, so a replaced list keeps no stale fragments.
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  public void setRichPushMessages(List<RichPushMessage> messages) {
    this.messages = messages;
    notifyDataSetChanged();
  }
}
