/*
 * Backs one level of a three-level checkable list of material types, and keeps the selection in
 * the static checkeds map keyed by id, so every adapter instance and every reload shares one
 * selection state. When data is set or the list is redrawn, rows whose id is in checkeds are
 * swapped for the cached object. A checkbox tap makes that row current, may pass the check down to
 * children through MaterialTypeTool, records the item, reports to the change listener and
 * refreshes a snackbar that counts the selections. The snackbar's dialog lets the user edit that
 * selection and rebuilds checkeds from it. setListViewID must be called first, because taps and
 * setCurrent use it to pick the matching list in MaterialActivity.
 */
package com.welrizo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.app.sdk.view5.materialdesign.views.CheckBox;
import com.hm.app.sdk.view5.materialdesign.views.CheckBox.OnCheckListener;
import com.hm.app.sdk.view5.materialdesign.widgets.Dialog;
import com.hm.app.sdk.view5.materialdesign.widgets.SnackBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.comm.tool.CityTool;
import com.welrizo.comm.tool.MaterialTypeTool;
import com.welrizo.domain.HttpObject;
import com.welrizo.ui.activity.base.MaterialActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialListAdapter extends BaseAdapter {
  Context ct;
  List<HttpObject> list;
  LayoutInflater inflater;
  /**
   * A value of -1 means no row is current; getCurrent then falls back to row 0, and setData resets
   * it to -1.
   */
  int currentPosition = -1;
  int listViewId = -1;
  boolean isSingular, allChecked, isShowCheck = true, isCheckChild = true, isMiddle;
  CityListAdapter.OnChangeListener changeListener;
  /**
   * Shared by all instances for the life of the process. Values can be unchecked items, so readers
   * such as showSnackBar filter on checked.
   */
  public static Map<String, HttpObject> checkeds = new HashMap<String, HttpObject>();
  public static SnackBar snackBar; // 底部提示
  public static List<HttpObject> checkedsList; // 已选中的列表

  public MaterialListAdapter(Context ct, List<HttpObject> list, boolean isMiddle) {
    this.ct = ct;
    this.list = list;
    this.isMiddle = isMiddle;
    if (checkeds == null) {
      checkeds = new HashMap<String, HttpObject>();
    }

    inflater = LayoutInflater.from(ct);
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        HttpObject obj = list.get(i);
        // Swaps in the cached object, so the row shows the shared state and later changes reach
        // the same instance stored in checkeds.
        if (checkeds.containsKey(obj.id)) {
          HttpObject obj1 = checkeds.get(obj.id);
          list.set(i, obj1);
        }
      }
    }
  }

  public void setSingular(boolean isSingular) {
    this.isSingular = isSingular;
  }

  public void setShowCheck(boolean isShowCheck) {
    this.isShowCheck = isShowCheck;
  }

  public void setCheckChild(boolean isCheckChild) {
    this.isCheckChild = isCheckChild;
  }

  public boolean getSingular() {
    return isSingular;
  }

  public void setCurrent(int position) {
    currentPosition = position;
    notifyDataSetChanged();
  }

  /**
   * Finds the first row with the same id and simulates a click on the list that listViewId names,
   * so the activity's item-click handling runs as if the user had tapped it. Nothing happens if no
   * id matches or listViewId is not one of the three lists.
   */
  public void setCurrent(HttpObject obj) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).id.equals(obj.id)) {
        currentPosition = i;
        switch (listViewId) {
          case R.id.lv1st:
            MaterialActivity.lv1st.performItemClick(null, i, 0L);
            break;
          case R.id.lv2nd:
            MaterialActivity.lv2nd.performItemClick(null, i, 0L);
            break;
          case R.id.lv3rd:
            MaterialActivity.lv3rd.performItemClick(null, i, 0L);
            break;
        }
        break;
      }
    }
  }

  /**
   * Works like the object overload but matches on an id string.
   */
  public void setCurrent(String id) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).id.equals(id)) {
        currentPosition = i;
        switch (listViewId) {
          case R.id.lv1st:
            MaterialActivity.lv1st.performItemClick(null, i, 0L);
            break;
          case R.id.lv2nd:
            MaterialActivity.lv2nd.performItemClick(null, i, 0L);
            break;
          case R.id.lv3rd:
            MaterialActivity.lv3rd.performItemClick(null, i, 0L);
            break;
        }
        break;
      }
    }
  }

  public void setListViewID(int id) {
    listViewId = id;
  }

  /**
   * Marks every row and stores each one in checkeds, so the redraw below keeps the state. With
   * false the items stay in the map but are flagged unchecked.
   */
  public void setAllChecked(boolean checked) {
    allChecked = checked;
    for (HttpObject obj : list) {
      obj.checked = checked;
      checkeds.put(obj.id, obj);
    }
    notifyDataSetChanged();
  }

  /**
   * Changes only the current row and records it in checkeds so that the redraw keeps the change.
   */
  public void setAllCheckedChange(boolean checked) {
    try {
      list.get(currentPosition).checked = checked;
      checkeds.put(list.get(currentPosition).id, list.get(currentPosition));
      notifyDataSetChanged();
    } catch (ArrayIndexOutOfBoundsException e) {
    }
  }

  /**
   * 根据缓存的选中项同步列表：缓存中有的用缓存对象替换，没有的设为未选中。
   */
  public void notifyDataSetChanged() {
    // Example: if checkeds holds id A, row A becomes the cached object and row B is set unchecked
    // even if it was checked. A check survives a redraw only if it is in checkeds.
    for (int i = 0; i < list.size(); i++) {
      HttpObject obj = list.get(i);
      if (checkeds.containsKey(obj.id)) {
        obj = checkeds.get(obj.id);
      } else {
        obj.checked = false;
      }
      list.set(i, obj);
    }
    super.notifyDataSetChanged();
  }

  public void setOnChangeListener(CityListAdapter.OnChangeListener changeListener) {
    this.changeListener = changeListener;
  }

  public HttpObject getCurrent() {
    return list.get(currentPosition == -1 ? 0 : currentPosition);
  }

  public void setData(List<HttpObject> list) {
    if (list == null) {
      list = new ArrayList<HttpObject>();
    }
    this.list = list;
    for (int i = 0; i < list.size(); i++) {
      HttpObject obj = list.get(i);
      if (checkeds.containsKey(obj.id)) {
        HttpObject obj1 = checkeds.get(obj.id);
        list.set(i, obj1);
      }
    }
    currentPosition = -1;
    notifyDataSetChanged();
  }

  /**
   * Unlike setData, this clears every item's check, skips the checkeds sync by calling the
   * superclass refresh directly, and leaves currentPosition as it is.
   */
  public void setList(List<HttpObject> list) {
    if (list == null) {
      list = new ArrayList<HttpObject>();
    }
    for (HttpObject httpObject : list) {
      httpObject.checked = false;
    }
    this.list = list;
    super.notifyDataSetChanged();
  }

  public int getCount() {
    return list.size();
  }

  public HttpObject getItem(int position) {
    return list.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {
    VH vh;
    if (convertView == null) {
      vh = new VH();
      convertView = inflater.inflate(R.layout.item_list_check, null);
      ViewUtils.inject(vh, convertView);
      convertView.setTag(vh);
    } else {
      vh = (VH) convertView.getTag();
    }
    vh.setContent(position, convertView);
    convertView.setBackgroundResource(isMiddle ? R.drawable.bg_grey_xml : R.drawable.bg_white_xml);
    // The last row gets a minimum height of 290 pixels. Other rows reset it to 0, because a
    // recycled view may have been the last row before.
    if(position == list.size()-1){
      convertView.setMinimumHeight(290);
    }else{
      convertView.setMinimumHeight(0);
    }
    return convertView;
  }

  class VH {
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.cb_check)
    CheckBox cb_check;
    HttpObject item;

    public void setContent(final int position, final View convertView) {
      item = list.get(position);
      tv_name.setText(item.name);
      cb_check.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
      tv_name.setGravity(isShowCheck ? Gravity.CENTER_VERTICAL : Gravity.CENTER);

      cb_check.setChecked(item.checked);
      // A new listener is set on every bind, so a recycled view captures the position it now
      // shows.
      cb_check.setOncheckListener(new OnCheckListener() {
        public void onCheck(CheckBox view, boolean check) {
          // 切换当前项时通知打开下一级
          if (currentPosition != position) {
            currentPosition = position;
            if (changeListener != null) {
              changeListener.openNext(position);
            }
          }
          // In single mode, earlier selections are dropped from the shared map before this item is
          // stored.
          if (isSingular) {
            checkeds.clear();
          }
          // The first two levels pass the check to children by parent id and redraw all lists. The
          // third level records the item and redraws only itself.
          switch (listViewId) {
            case R.id.lv1st:
            case R.id.lv2nd:
              if (isCheckChild) {
                MaterialTypeTool.setCheckedByPid(item.id, check);
                MaterialActivity.notifyDataSetChanged();
              }
              break;
            case R.id.lv3rd:
              item.checked = check;
              checkeds.put(item.id, item);
              notifyDataSetChanged();
              break;
          }
          // Stored again whatever the level, so levels one and two also keep the tapped item
          // itself.
          item.checked = check;
          checkeds.put(item.id, item);
          if (changeListener != null) {
            changeListener.onChildCheck(position, check);
            // checkAll stays true only if every row is checked, so an empty list reports true.
            boolean checkAll = true;
            for (HttpObject obj : list) {
              if (!obj.checked) {
                checkAll = false;
                break;
              }
            }
            changeListener.onAllCheck(checkAll); // 当前列表是否全部选中
            showSnackBar();
          }
        }
      });
      convertView.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          switch (listViewId) {
            case R.id.lv1st:
              MaterialActivity.lv1st.performItemClick(convertView, position, 0);
              break;
            case R.id.lv2nd:
              MaterialActivity.lv2nd.performItemClick(convertView, position, 0);
              break;
            case R.id.lv3rd:
              MaterialActivity.lv3rd.performItemClick(convertView, position, 0);
              break;
          }
        }
      });
      test(position);
    }

    /**
     * Counts only the checked entries of checkeds, passes them through MaterialTypeTool.getList
     * and shows the count. A count of zero dismisses the shared bar and drops it, so the next call
     * builds a new one.
     */
    private void showSnackBar() {
      List<HttpObject> l = new ArrayList<HttpObject>();
      l.addAll(checkeds.values());
      // Walks backwards so that removing an entry does not shift the indexes still to be visited.
      for (int i = l.size() - 1; i > -1; i--) {
        if (!l.get(i).checked) {
          l.remove(i);
        }
      }
      checkedsList = MaterialTypeTool.getList(l);
      int count = checkedsList.size();
      if (snackBar == null) {
        snackBar = new SnackBar((Activity) ct, "您已选择 " + count + " 个方向", "查看", new OnClickListener() {
          public void onClick(View v) {
            snackBar.dismiss();
            // Cleared so that showSnackBar, called after the dialog closes, builds a new bar.
            snackBar = null;
            View view = CityTool.getListView(ct, checkedsList);
            final Dialog dialog = new Dialog(ct, "已选择方向", view);
            dialog.show();
            dialog.setOnAcceptButtonClickListener("确定", new OnClickListener() {
              public void onClick(View v) {
                // Accepting rebuilds the selection from the dialog's list: unchecked entries are
                // removed, the rest become checkeds and checkedsList, and then their children are
                // added.
                checkeds.clear();
                for (int i = CityTool.ListAdapter.showList.size() - 1; i > -1; i--) {
                  if (!CityTool.ListAdapter.showList.get(i).checked) {
                    CityTool.ListAdapter.showList.remove(i);
                  }
                }
                checkedsList = CityTool.ListAdapter.showList;

                for (HttpObject httpObject : CityTool.ListAdapter.showList) {
                  checkeds.put(httpObject.id, httpObject);
                }
                // 全部加入
                for (HttpObject httpObject : CityTool.ListAdapter.showList) {
                  for (HttpObject obj : MaterialTypeTool.getAll()) {
                    // For a root entry, every item whose id begins with its id is checked; for
                    // example, id 01 matches 0101 and 010203. For any other entry, only items
                    // whose parent equals its id are checked.
                    if (httpObject.parent.equals("root")) {
                      if (obj.id.startsWith(httpObject.id)) {
                        obj.checked = true;
                        checkeds.put(obj.id, obj);
                      }
                    } else {
                      if (obj.parent.equals(httpObject.id)) {
                        obj.checked = true;
                        checkeds.put(obj.id, obj);
                      }
                    }
                  }
                }
                MaterialActivity.notifyDataSetChanged();
                dialog.dismiss();
                showSnackBar();
              }
            });
            // Cancelling keeps the selection as it was and shows the bar again.
            dialog.setOnCancelButtonClickListener("取消", new OnClickListener() {
              public void onClick(View v) {
                dialog.dismiss();
                showSnackBar();
              }
            });
          }
        }).setIndeterminate(true);
      } else {
        snackBar.setText("您已选择 " + count + " 个方向");
      }
      if (count > 0) {
        snackBar.show();
      } else {
        snackBar.dismiss();
        snackBar = null;
      }
    }

    /**
     * Styles the name only outside the third level. The current row is black, 16sp and bold. Other
     * rows are grey, 16sp if checked and 14sp if not, and bold when the checkbox is checked. Fake
     * bold is cleared first because a recycled view keeps its paint.
     */
    private void test(int position) {
      if (listViewId != R.id.lv3rd) {// 三级列表以外才设置字体样式
        TextPaint tp = tv_name.getPaint();
        tp.setFakeBoldText(false);
        if (position == currentPosition) {
          tv_name.setTextColor(0xFF000000);
          tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
          tp.setFakeBoldText(true);
        } else {
          tv_name.setTextColor(0xFFb1b1b1);
          if (item.checked) {
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
          } else {
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
          }
          tp.setFakeBoldText(cb_check.isCheck());
        }
      }
    }
  }
}
