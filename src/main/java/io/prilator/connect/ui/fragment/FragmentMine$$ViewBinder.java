/*
 * Fills FragmentMine's radio group and two three-element arrays from the inflated layout, and
 * clears the three fields on unbind. Array order follows the listed ids (basic data, resume,
 * status), which are indexes 0, 1 and 2, as FragmentMine's INDEX constants expect.
 */
package io.prilator.connect.ui.fragment;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.prilator.connect.R;

public class FragmentMine$$ViewBinder<T extends FragmentMine> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.mine_tabs, "field 'mMineTabRg'");
    target.mMineTabRg = (RadioGroup) finder.castView(view, R.id.mine_tabs, "field 'mMineTabRg'");
    // Every element is required, so a layout that lacks any of these views fails in bind rather
    // than leaving a null slot.
    target.mMineTabTvs = ButterKnife.Finder.arrayOf(
        (TextView) finder.findRequiredView(source, R.id.tab_basic_data, "field 'mMineTabTvs'"), 
        (TextView) finder.findRequiredView(source, R.id.tab_resume, "field 'mMineTabTvs'"), 
        (TextView) finder.findRequiredView(source, R.id.tab_status, "field 'mMineTabTvs'"));
    target.mPageVs = ButterKnife.Finder.arrayOf(
        (View) finder.findRequiredView(source, R.id.page_basic_data, "field 'mPageVs'"), 
        (View) finder.findRequiredView(source, R.id.page_resume, "field 'mPageVs'"), 
        (View) finder.findRequiredView(source, R.id.page_status, "field 'mPageVs'"));
  }

  @Override
  public void unbind(T target) {
    target.mMineTabRg = null;
    target.mMineTabTvs = null;
    target.mPageVs = null;
  }
}
