/*
 * Backs one level of a multi-level area picker whose rows carry checkboxes. Selections live in the
 * static map checkeds, keyed by id and shared by every instance. Each refresh replaces a row with
 * the object stored under its id, or clears its flag if the id is absent. A checkbox toggle
 * updates that map, routes the row to the matching CityActivity list chosen by listViewId,
 * notifies the OnChangeListener and rebuilds a shared snackbar that summarises the selection. The
 * snackbar's action opens a review dialog; accepting it rebuilds checkeds and refreshes all three
 * CityActivity adapters.
 */
package com.welrizo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.app.sdk.view5.materialdesign.views.CheckBox;
import com.hm.app.sdk.view5.materialdesign.widgets.Dialog;
import com.hm.app.sdk.view5.materialdesign.widgets.SnackBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.comm.tool.CityTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.ui.activity.base.CityActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListAdapter extends BaseAdapter {
	/**
	 * Only one snackbar exists across all instances; showSnackBar dismisses and nulls any previous
	 * one before building the next.
	 */
	public static SnackBar snackBar = null;
	/**
	 * Entries can hold objects whose checked flag is false, because setAllChecked(false) stores
	 * them too, so readers must test the flag.
	 */
	public static Map<String, HttpObject> checkeds = new HashMap<String, HttpObject>();
	/**
	 * Filled by showSnackBar from the checked entries of checkeds; the review dialog shows this
	 * list.
	 */
	public static List<HttpObject> checkedsList;
	Context ct;
	LayoutInflater inflater;
	List<HttpObject> list;
	/**
	 * -1 means no row is current, and getCurrent then falls back to index 0.
	 */
	int currentPosition = -1;
	boolean isMiddle;
	boolean isSingular;
	boolean allChecked;
	/**
	 * Expected to be R.id.lv1st, lv2nd or lv3rd; with any other value, row clicks do nothing and
	 * checkbox toggles only record the item.
	 */
	int listViewId = -1;
	boolean isShowCheck = true;

	public void setShowCheck(boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
	}

	public void setSingular(boolean isSingular) {
		this.isSingular = isSingular;
	}

	public HttpObject getCurrent() {
		// Throws IndexOutOfBoundsException on an empty list, since index 0 is used when nothing is
		// current.
		return list.get(currentPosition == -1 ? 0 : currentPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Resyncs rows with the shared map: a row whose id is stored is swapped for the stored
		// object, and any other row is unchecked, so checkeds alone decides what shows as checked.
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

	public void setData(List<HttpObject> list) {
		// A null argument becomes an empty list; a non-null list is modified in place when stored
		// objects replace its rows.
		if (list == null) {
			list = new ArrayList<HttpObject>();
		}
		this.list = list;
		for (int i = 0; i < list.size(); i++) {
			HttpObject obj = list.get(i);
			if (checkeds.containsKey(obj.id)) {
				obj = checkeds.get(obj.id);
				list.set(i, obj);
			}
		}
		notifyDataSetChanged();
	}

	public void setListViewID(int listViewId) {
		this.listViewId = listViewId;
	}

	public void setCurrent(int position) {
		this.currentPosition = position;
		this.notifyDataSetChanged();
	}

	ListView lv = null;
	int i = 0;

	public void setCurrent(HttpObject obj) {
		// Finds the first row with the same id and selects it. The fields lv and i carry the list
		// and the match index into the Runnable, because break leaves i at the match. Without a
		// match, currentPosition keeps its value.
		for (i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(obj.id)) {
				currentPosition = i;
				switch (listViewId) {
				case R.id.lv1st:
					lv = CityActivity.lv1st;
					break;
				case R.id.lv2nd:
					lv = CityActivity.lv2nd;
					break;
				case R.id.lv3rd:
					lv = CityActivity.lv3rd;
					break;
				}
				if (lv != null) {
					// Fires the CityActivity list's item-click handler as if the row were tapped,
					// with no view passed.
					lv.performItemClick(null, i, 0);
					// setSelection is posted so the scroll runs after the UI work already queued
					// on that list.
					lv.post(new Runnable() {

						@Override
						public void run() {
							lv.setSelection(i);
						}
					});
				}
				break;
			}
		}
	}

	public void setAllChecked(boolean allChecked) {
		this.allChecked = allChecked;
		// Every row is written into checkeds, even when clearing, so unchecked rows stay in the
		// map with their flag set to false.
		for (HttpObject obj : list) {
			obj.checked = allChecked;
			checkeds.put(obj.id, obj);
		}
		notifyDataSetChanged();
	}

	public void setAllCheckedChange(boolean checked) {
		try {
			// Acts on the current row; with currentPosition at -1 the get throws, the exception is
			// printed, and the refresh below still runs.
			list.get(currentPosition).checked = checked;
			checkeds.put(list.get(currentPosition).id,
					list.get(currentPosition));
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	OnChangeListener changeListener;

	public void setOnChangeListener(OnChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public CityListAdapter(Context ct, List<HttpObject> list, boolean isMiddle) {
		this.ct = ct;
		this.list = list;
		this.isMiddle = isMiddle;
		inflater = LayoutInflater.from(ct);
		// Unlike setData, this path needs a non-null list; rows already stored in checkeds are
		// swapped for the stored objects.
		for (int i = 0; i < list.size(); i++) {
			HttpObject obj = list.get(i);
			if (checkeds.containsKey(obj.id)) {
				obj = checkeds.get(obj.id);
				list.set(i, obj);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HttpObject getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the root's layout params from the XML are not applied.
			convertView = inflater.inflate(R.layout.item_list_check, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setContent(position, convertView);
		convertView
				.setBackgroundResource(isMiddle ? R.drawable.bg_grey_xml
						: R.drawable.bg_white_xml);
		// setMinimumHeight takes pixels: the last row gets 290 so it stands out taller, and the
		// reset to 0 stops recycled views from keeping that height.
		if (position == list.size() - 1) {
			convertView.setMinimumHeight(290);
		} else {
			convertView.setMinimumHeight(0);
		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.cb_check)
		CheckBox cb_check;

		HttpObject item;

		public void setContent(final int position, final View convertView) {
			item = list.get(position);
			tv_name.setText(list.get(position).name);
			cb_check.setChecked(item.checked);
			cb_check.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
			tv_name.setGravity(isShowCheck ? Gravity.CENTER_VERTICAL
					: Gravity.CENTER);

			// Forwards a tap on the row to the CityActivity list named by listViewId, so that
			// list's item-click handler does the work.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (listViewId) {
					case R.id.lv1st:
						CityActivity.lv1st.performItemClick(
								convertView, position, 0);
						break;
					case R.id.lv2nd:
						CityActivity.lv2nd.performItemClick(
								convertView, position, 0);
						break;
					case R.id.lv3rd:
						CityActivity.lv3rd.performItemClick(
								convertView, position, 0);
						break;
					}
				}
			});

			cb_check.setOncheckListener(new CheckBox.OnCheckListener() {

				@Override
				public void onCheck(CheckBox view, boolean check) {
					// The order matters: the row becomes current and openNext fires before the
					// selection changes, and only when the tapped row was not current already.
					if (currentPosition != position) {
						currentPosition = position;
						if (changeListener != null) {
							changeListener.openNext(position);
						}
					}

					if (isSingular) {
						// In singular mode, every earlier selection is dropped before this one is
						// recorded.
						checkeds.clear();
					}

					switch (listViewId) {
					case R.id.lv1st:
					case R.id.lv2nd:
						// On the first two levels, CityTool applies the check to the item's
						// children by parent id, and CityActivity refreshes every level.
						CityTool.setCheckedByPid(item.id, check);
						CityActivity.notifyDataSetChanged();
						break;
					case R.id.lv3rd:
						item.checked = check;
						checkeds.put(item.id, item);
						notifyDataSetChanged();
						break;
					}

					// Repeated after the switch so that, for any listViewId, the item's flag and
					// its map entry match the new state.
					item.checked = check;
					checkeds.put(item.id, item);
					test(position);
					if (changeListener != null) {
						changeListener.onChildCheck(position, check);
						// Checks only this adapter's rows, so onAllCheck reports whether this
						// level is fully checked.
						boolean isAllChecked = true;
						for (HttpObject obj : list) {
							if (!obj.checked) {
								isAllChecked = false;
								break;
							}
						}
						changeListener.onAllCheck(isAllChecked);
						showSnackBar();
					}
				}

			});
			test(position);

		}

		/**
		 * Styles the name on levels other than the third. The current row is black, 16sp and bold.
		 * Other rows are grey, 16sp if checked and 14sp if not, and bold while the checkbox is
		 * checked. The third level keeps its layout styles.
		 */
		private void test(final int position) {
			if (listViewId != R.id.lv3rd) {
				TextPaint tp = tv_name.getPaint();
				tp.setFakeBoldText(false);
				if (position == currentPosition) {
					tv_name.setTextColor(0xFF000000);
					tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tp.setFakeBoldText(true);
				} else {
					tv_name.setTextColor(0xFFB1B1B1);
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

	/**
	 * Every callback has an empty default, so a subclass overrides only the ones it needs.
	 */
	public abstract static class OnChangeListener {
		public void onChildCheck(int position, boolean check) {

		}

		public void openNext(int position) {

		}

		public void onAllCheck(boolean check) {

		}
	}

	public void showSnackBar() {
		if (snackBar != null) {
			snackBar.dismiss();
			snackBar = null;
		}
		List<HttpObject> l = new ArrayList<HttpObject>();
		l.addAll(CityListAdapter.checkeds.values());
		// Walks backwards so that removing an entry does not shift the indices still to be
		// visited.
		for (int i = l.size() - 1; i > -1; i--) {
			if (!l.get(i).checked) {
				l.remove(i);
			}
		}
		// If count is 1, the label shows that area's full name; if count is 3, it shows the number
		// 3 followed by the units text.
		checkedsList = CityTool.getList(l);
		int count = checkedsList.size();
		if (count > 0 && snackBar == null) {
			String label = "您已选择 ";
			if (count == 1) {
				label += checkedsList.get(0)
						.getFullNameByType(EnumUtil.ObjectType.Area);
			} else {
				label += count + " 个地区";
			}
			// ct must be an Activity; the cast throws ClassCastException otherwise.
			snackBar = new SnackBar((Activity) ct, label, "查看",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							snackBar.dismiss();
							snackBar = null;

							// The dialog's rows come from CityTool; CityTool.ListAdapter.showList
							// holds them and their checked flags when Accept is pressed.
							View view = CityTool.getListView(ct, checkedsList);
							final Dialog dialog = new Dialog(ct, "已选择地区", view);
							dialog.show();
							dialog.setOnAcceptButtonClickListener("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Rebuilds the map from scratch: only rows still
											// checked in the dialog are kept. A row whose parent
											// is "root" then checks every area whose id begins
											// with its id; any other row checks the areas whose
											// parent is its id.
											checkeds.clear();
											for (int i = CityTool.ListAdapter.showList
													.size() - 1; i > -1; i--) {
												if (!CityTool.ListAdapter.showList
														.get(i).checked) {
													CityTool.ListAdapter.showList
															.remove(i);
												}
											}
											checkedsList = CityTool.ListAdapter.showList;
											for (HttpObject httpObject : CityTool.ListAdapter.showList) {
												checkeds.put(httpObject.id,
														httpObject);
											}
											for (HttpObject httpObject : CityTool.ListAdapter.showList) {
												for (HttpObject obj : CityTool
														.getAll()) {
													if (httpObject.parent
															.equals("root")) {
														if (obj.id
																.startsWith(httpObject.id)) {
															obj.checked = true;
															checkeds.put(obj.id, obj);
														}
													} else {
														if (obj.parent
																.equals(httpObject.id)) {
															obj.checked = true;
															checkeds.put(obj.id, obj);
														}
													}
												}
											}
											// Each adapter that exists is refreshed so its rows
											// pick up the rebuilt map through
											// notifyDataSetChanged.
											if (CityActivity.adapter1 != null) {
												CityActivity.adapter1
														.notifyDataSetChanged();
											}
											if (CityActivity.adapter2 != null) {
												CityActivity.adapter2
														.notifyDataSetChanged();
											}
											if (CityActivity.adapter3 != null) {
												CityActivity.adapter3
														.notifyDataSetChanged();
											}
											dialog.dismiss();
											// Shows the snackbar again so it reflects the
											// selection as the dialog left it.
											showSnackBar();
										}
									});
							dialog.setOnCancelButtonClickListener("取消",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
											showSnackBar();
										}
									});

						}
					}).setIndeterminate(true);

		} else if (count > 0) {
			String label = "您已选择 ";
			if (count == 1) {
				label += checkedsList.get(0)
						.getFullNameByType(EnumUtil.ObjectType.Area);
			} else {
				label += count + " 个地区";
			}
			snackBar.setText(label);
		}

		// With nothing checked, the snackbar is dismissed; otherwise it is shown with the current
		// label.
		if (count > 0) {
			snackBar.show();
		} else if (snackBar != null) {
			snackBar.dismiss();
			snackBar = null;
		}
	}
}
