/*
 * Serves a list of fragments, set from outside, as pager pages. setFragments must run before the
 * pager first asks for a count, because getCount and getItem read the list with no null check.
 * Exceptions thrown while the pager finishes an update are printed and swallowed.
 */
package app.photo.pager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter
  extends FragmentPagerAdapter
{
  public List<? extends Fragment> fragments;
  
  public FragmentListPagerAdapter(FragmentManager fm) {
    super(fm);
  }
  
  public void setFragments(List<? extends Fragment> fragments) {
    this.fragments = fragments;
  }

  public void finishUpdate(ViewGroup container) {
    try {
      super.finishUpdate(container);
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

  public int getCount() {
    return this.fragments.size();
  }

  public Fragment getItem(int position) {
    return this.fragments.get(position);
  }

  public long getItemId(int position) {
    // The id comes from the fragment object rather than its position, so a fragment keeps its id
    // when the list is reordered.
    return this.fragments.get(position).hashCode();
  }
  
  // Pages are always recreated on refresh
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }
}
