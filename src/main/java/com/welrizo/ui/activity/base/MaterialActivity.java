/*
 * Lets the user pick material categories from a three-level tree shown as three side-by-side
 * lists, or by typing a keyword into a search overlay, and returns the picked items to the caller
 * as the activity result. intentData reads the title, the selection limits and the per-level flags
 * from the intent. initUI wires the search box, then builds the lists through setUI, first
 * fetching the tree from the server through the handler unless MaterialTypeTool.types already
 * holds it. Checked state lives in static fields of MaterialListAdapter: initTitle fills them from
 * the incoming list and finish clears them. Choosing a row in one list reloads the list to its
 * right.
 */
package com.welrizo.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hm.app.HttpServicePath;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.tool.CityTool;
import com.welrizo.comm.tool.MaterialTypeTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.HttpObjectList;
import com.welrizo.ui.adapter.CityListAdapter;
import com.welrizo.ui.adapter.MaterialListAdapter;
import com.welrizo.ui.helper.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterialActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tv_title_right)
	MaterialTextView tv_title_right;
	
	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;
	
    @ViewInject(R.id.layout_location)
	RelativeLayout layout_location;
    
    @ViewInject(R.id.listView)
 	ListView listView;
    
    @ViewInject(R.id.searchLayout)
 	RelativeLayout searchLayout;
    
    @ViewInject(R.id.layout_search)
 	RelativeLayout layout_search;
    
    @ViewInject(R.id.ed_search)
 	EditText ed_search;
    
    @ViewInject(R.id.message)
 	TextView message;
    
    @ViewInject(R.id.v_search_screen)
 	View v_search_screen;
    
    @ViewInject(R.id.v_screen)
 	View v_screen;
    
    /**
     * Shows keyword matches in listView; while the search overlay is visible, the confirm button
     * returns its getSelected result instead of the tree's checked items.
     */
    DialogHelper.ListAdapter searchAdapter;
    
    
    /**
     * Static so the static notifyDataSetChanged can reach the lists and adapters; setUI replaces
     * the adapters each time it runs.
     */
    @ViewInject(R.id.lv1st)
	public static ListView lv1st;

	@ViewInject(R.id.lv2nd)
	public static ListView lv2nd;

	@ViewInject(R.id.lv3rd)
	public static ListView lv3rd;

	public static MaterialListAdapter adapter1;
	public static MaterialListAdapter adapter2;
	public static MaterialListAdapter adapter3;

	/**
	 * Ancestors of a preselected third-level item, looked up in setUI so the first two lists can
	 * open on its branch.
	 */
	HttpObject parent1st;
	HttpObject parent2nd;
	
	/**
	 * Per-level flags taken from indexes 0, 1 and 2 of the matching boolean array extras; the
	 * initial values here hold only when the extra is absent, and args_singular3 starts false.
	 */
	boolean args_singular1 = true;
	boolean args_singular2 = true;
	boolean args_singular3;
	
	boolean args_showCheck1 = true;
	boolean args_showCheck2 = true;
	boolean args_showCheck3 = true;
	
	boolean args_checkChild1 = true;
	boolean args_checkChild2 = true;
	boolean args_checkChild3 = true;
	
	String args_title;
	List<HttpObject> args_list;
	/**
	 * A value of -1 disables the check: minLevel is the depth at least one chosen item must reach,
	 * minCount the fewest items to return.
	 */
	int minLevel = -1;
	int minCount = -1;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_city);
	}

	/**
	 * Returns false and finishes the activity when the title extra is missing; every other extra
	 * is optional.
	 */
	@Override
	public boolean intentData() {
		Intent i = getIntent();
		args_title = i.getStringExtra("args_title");
		minLevel = i.getIntExtra("args_minLevel", -1);
		minLevel = i.getIntExtra("args_minLevel", -1);
		minCount = i.getIntExtra("args_minCount", -1);
		// Items to preselect; a missing list becomes empty so initTitle and setUI can loop over it
		// without null checks.
		args_list = (List<HttpObject>) i.getSerializableExtra("args_list");
		if(args_list == null)
			args_list = new ArrayList<HttpObject>();
		
		// When present, the array is read at indexes 0 to 2, so it needs at least three elements.
		boolean[] args_singular = i.getBooleanArrayExtra("args_singular");
		if(args_singular != null)
		{
			args_singular1 = args_singular[0];
			args_singular2 = args_singular[1];
			args_singular3 = args_singular[2];
		}
		
		boolean[] args_showCheck = i.getBooleanArrayExtra("args_showCheck");
		if(args_showCheck != null)
		{
			args_showCheck1 = args_showCheck[0];
			args_showCheck2 = args_showCheck[1];
			args_showCheck3 = args_showCheck[2];
		}
		
		boolean[] args_checkChild = i.getBooleanArrayExtra("args_checkChild");
		if(args_checkChild != null)
		{
			args_checkChild1 = args_checkChild[0];
			args_checkChild2 = args_checkChild[1];
			args_checkChild3 = args_checkChild[2];
		}
		
		boolean check = args_title != null;
		if(!check)
		{
			showToast("参数不完整");
			finish();
		}
		return check;
	}

	@Override
	public void initUI() {
		super.initUI();
		// The location row of the shared activity_city layout has no use in this screen.
		layout_location.setVisibility(View.GONE);
		
		initTitle(args_title);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					ViewTool.hideSoftInputFromWindow(ed_search);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Returning true consumes every touch on the search overlay, so it does not reach the
		// lists beneath.
		searchLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
            		ViewTool.hideSoftInputFromWindow(ed_search);
				return true;
			}
		});
		
		searchAdapter = new DialogHelper.ListAdapter(ct, EnumUtil.ObjectType.Material, listView, message);
    	listView.setAdapter(searchAdapter);
    	
		ed_search.setHint("请输入种类名称");
		ed_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Clearing the text hides the overlay and reveals the three lists; any other text
			// filters the results by its trimmed value.
			@Override
			public void afterTextChanged(Editable s) {
				if(ed_search.getText().length() == 0)
					searchLayout.setVisibility(View.GONE);
				else
				{
					searchLayout.setVisibility(View.VISIBLE);
					searchAdapter.updateByKey(ed_search.getText().toString().trim());
				}
			}
		});
		
		ed_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					// When an adapter snackbar is showing, it is dismissed and cleared, and the
					// keyboard opens after a 500 ms delay rather than at once.
					if(MaterialListAdapter.snackBar != null)
					{
						MaterialListAdapter.snackBar.dismiss();
						MaterialListAdapter.snackBar = null;
						ViewTool.showSoftInput(ed_search, 500L);
					}
					else
						ViewTool.showSoftInput(ed_search);
				}
				else
					ViewTool.hideSoftInputFromWindow(ed_search);
			}
		});
		
		// With the overlay hidden, a press moves focus to v_search_screen, which takes focus from
		// ed_search so its focus listener hides the keyboard; returning false lets the touch
		// continue to the lists.
		v_screen.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(searchLayout.getVisibility() == View.GONE)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						v_search_screen.setFocusable(true);  
					    v_search_screen.setFocusableInTouchMode(true);  
					    v_search_screen.requestFocus();
					}
				}
				else{
					if(event.getAction() == MotionEvent.ACTION_UP)
		        		ViewTool.hideSoftInputFromWindow(ed_search);
				}
				return false;
			}
		});
		
		// The tree is cached statically, so only a visit before it has loaded goes to the server.
		if(MaterialTypeTool.types == null)
			loadInitData();
		else
			setUI();
	}
	
	/**
	 * The adapters are built in order 1, 2, 3 because each one takes its data from the current
	 * item of the one before; the loops then restore the selection from args_list.
	 */
	private void setUI()
	{
		initListView1();
		initListView2();
		initListView3();
		
		try {
			// The first item with a non-null parent picks the first list's current row: the item
			// itself when its parent is "root", otherwise the value of its parent field.
			boolean find1 = false;
			for(HttpObject ho : args_list)
			{
				if(ho.parent == null)
					continue;
				find1 = true;
				if(ho.parent.equals("root"))
					adapter1.setCurrent(ho);
				else
					adapter1.setCurrent(ho.parent);
				break;
			}
			
			if(!find1)
				adapter1.setCurrent(0);
			
			// Ids grow by two characters per level, so four characters marks a second-level item
			// and six a third-level one.
			boolean find2 = false;
			for(HttpObject ho : args_list)
			{
				if(ho.id == null || ho.id.length() != 4)
					continue;
				find2 = true;
				adapter2.setCurrent(ho);
				break;
			}
			
			if(!find2)
				adapter2.setCurrent(0);
			
			// A six-character item overrides both earlier choices: its parent and grandparent,
			// found through getParentByPid, become the current rows of lists 1 and 2.
			for(HttpObject ho : args_list)
			{
				if(ho.id == null || ho.id.length() != 6)
					continue;
				
				adapter3.setCurrent(ho);
				parent2nd = MaterialTypeTool.getParentByPid(ho.parent);
				parent1st = MaterialTypeTool.getParentByPid(parent2nd.parent);
				
				adapter1.setCurrent(parent1st);
				adapter2.setCurrent(parent2nd);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the shared checked state before the lists are built: checkeds maps every incoming item
	 * by id, while checkedsList holds only the items flagged checked.
	 */
	@Override
	protected void initTitle(String tip) {
		super.initTitle(tip);
		if(args_list != null)
		{
			MaterialListAdapter.checkeds.clear();
			MaterialListAdapter.checkedsList = new ArrayList<HttpObject>();
			for(HttpObject ho : args_list)
			{
				MaterialListAdapter.checkeds.put(ho.id, ho);
				if(ho.checked)
					MaterialListAdapter.checkedsList.add(ho);
			}
		}
		tv_title_right.setText("确定");
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm returns the search selection while the overlay is visible, and the
				// tree's checked items otherwise; both paths apply the same level and count
				// limits.
				if(searchLayout.getVisibility() == View.VISIBLE)
				{
					Intent i = new Intent();
					List<HttpObject> selected = searchAdapter.getSelected();
					// With a depth limit, at least one selected id must be 2*minLevel+2 characters
					// long; for example minLevel 2 needs a six-character id.
					boolean pass = minLevel <= -1;
					for(HttpObject ho : selected)
					{
						if(ho.id != null && ho.id.length() == 2*minLevel+2)
							pass = true;
					}
					// The warning names third-level categories when minLevel is 2 and second-level
					// ones for any other value.
					if(!pass)
						showTips(R.drawable.tips_warning, "请选择具体的" + (minLevel==2 ? "三级分类" : "二级分类"));
					else if(minCount > -1 && selected.size() < minCount)
						showTips(R.drawable.tips_warning, "请至少选择" + minCount + "个分类");
					else
					{
						i.putExtra("args_list", (Serializable)selected);
						setResult(RESULT_OK, i);
						finish();
					}
				}
				else
				{
					boolean pass = true;
					
					// Example: minLevel 1 gives checkLength 4, so at least one checked
					// second-level item is needed before the count check runs.
					if(minLevel > -1)
					{
						pass = false;
						// ids of deeper levels are two characters longer
						int checkLength = 2*minLevel+2;
						for(HttpObject ho : MaterialListAdapter.checkedsList)
						{
							if(ho.id.length() == checkLength)
							{
								pass = true;
								break;
							}
						}
					}
					
					if(!pass)
						showTips(R.drawable.tips_warning, "请选择具体的" + (minLevel==2 ? "三级分类" : "二级分类"));
					else
					{
						if(minCount > -1 && MaterialListAdapter.checkedsList.size() < minCount)
							showTips(R.drawable.tips_warning, "请至少选择" + minCount + "个分类");
						else
						{
							Intent i = new Intent();
							// The list goes through CityTool.listClone before finish clears the
							// static checkedsList.
							i.putExtra("args_list", (Serializable)CityTool.listClone(MaterialListAdapter.checkedsList));
							setResult(RESULT_OK, i);
							finish();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Redraws all three lists after a check change has cascaded through MaterialTypeTool.
	 */
	public static void notifyDataSetChanged()
	{
		adapter1.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
		adapter3.notifyDataSetChanged();
	}

	private void initListView1() {
		adapter1 = new MaterialListAdapter(ct,
				MaterialTypeTool.getRootList(), false);
		adapter1.setListViewID(R.id.lv1st);
		adapter1.setSingular(args_singular1);
		adapter1.setShowCheck(args_showCheck1);
		lv1st.setAdapter(adapter1);
		lv1st.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a first-level row loads its children into list 2 and empties list 3
				// until a second-level row is chosen.
				adapter1.setCurrent(position);
				HttpObject ho = (HttpObject) adapter1.getItem(position);
				List<HttpObject> lists = MaterialTypeTool.getListByPid(ho.id);
				if (adapter2 != null) {
					adapter2.setData(lists);
				}
				if (adapter3 != null) {
					adapter3.setData(null);
				}
			}
		});
		// With args_checkChild1 set, checking a first-level row applies the same state to its
		// descendants through setCheckedByPid, then redraws every list.
		adapter1.setOnChangeListener(new CityListAdapter.OnChangeListener() {
			
			@Override
			public void onChildCheck(int position, boolean check) {
				if(args_checkChild1)
				{
					HttpObject ho1 = (HttpObject) adapter1.getItem(position);
					MaterialTypeTool.setCheckedByPid(ho1.id, check);
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void openNext(int position) {
				// Opening the next level is done by simulating a click on the same row.
				lv1st.performItemClick(null, position, position);
			}
		});
	}

	private void initListView2() {
		// Built from adapter1's current item, so initListView1 must run first.
		adapter2 = new MaterialListAdapter(ct,
				MaterialTypeTool.getListByPid(adapter1.getCurrent().id), true);
		adapter2.setListViewID(R.id.lv2nd);
		adapter2.setSingular(args_singular2);
		adapter2.setShowCheck(args_showCheck2);
		adapter2.setCheckChild(args_checkChild2);
		lv2nd.setAdapter(adapter2);
		lv2nd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter2.setCurrent(position);
				if (adapter3 != null) {
					HttpObject ho = (HttpObject) adapter2.getItem(position);
					List<HttpObject> lists = MaterialTypeTool.getListByPid(ho.id);
					adapter3.setData(lists);
				}
			}
		});
		adapter2.setOnChangeListener(new CityListAdapter.OnChangeListener() {
			@Override
			public void onAllCheck(boolean check) {
				// When every second-level row is checked or unchecked, the first list is told
				// through setAllCheckedChange.
				adapter1.setAllCheckedChange(check);
			}

			@Override
			public void openNext(int position) {
				lv2nd.performItemClick(null, position, position);
			}

			@Override
			public void onChildCheck(int position, boolean check) {
				// Checking a second-level row sets all third-level rows to the same state when
				// args_checkChild2 is set, and unchecks them otherwise.
				if(args_checkChild2)
					adapter3.setAllChecked(check);
				else
					adapter3.setAllChecked(false);
				adapter2.notifyDataSetChanged();
			}
		});
	}

	private void initListView3() {
		adapter3 = new MaterialListAdapter(ct,
				MaterialTypeTool.getListByPid(adapter2.getCurrent().id), false);
		// With args_checkChild3 set, checking all third-level rows is passed up to list 2, and
		// checking any single row clears all checks in lists 1 and 2.
		adapter3.setOnChangeListener(new CityListAdapter.OnChangeListener() {
			@Override
			public void onAllCheck(boolean check) {
				if(args_checkChild3)
					adapter2.setAllCheckedChange(check);
			}

			@Override
			public void onChildCheck(int position, boolean check) {
				if(args_checkChild3)
				{
					adapter1.setAllChecked(false);
					adapter2.setAllChecked(false);
				}
			}
		});
		adapter3.setSingular(args_singular3);
		adapter3.setShowCheck(args_showCheck3);
		lv3rd.setAdapter(adapter3);
		adapter3.setListViewID(R.id.lv3rd);
	}
	
	@Override
	protected void loadInitData() {
		if(MaterialTypeTool.types == null)
		{
			setLoadProgerss(true);
			Http2Service.doPost(HttpObjectList.class,
					HttpServicePath.Query_All_MaterialType,
					new HashMap<String, String>(), handler, 100);
		}
		else
			setUI();
	}

	/**
	 * Every reply first ends the progress display; code 100 carries the HttpObjectList, which is
	 * cached and shown only when checkErrors accepts it, while any other code goes to checkError.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case 100:
				HttpObjectList result = (HttpObjectList) msg.obj;
				if(HttpResultTool.checkErrors(ct, result))
				{
					MaterialTypeTool.types = result.data;
					setUI();
				}
				break;
			default:
				checkError(msg);
				break;
			}
		};
	};
	
	@Override
	public void finish() {
		if(MaterialListAdapter.checkeds != null)
			MaterialListAdapter.checkeds.clear();
		if(MaterialListAdapter.checkedsList != null)
			MaterialListAdapter.checkedsList.clear();
		if(MaterialListAdapter.snackBar != null)
			MaterialListAdapter.snackBar.dismiss();
		MaterialListAdapter.snackBar = null;
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		if(MaterialListAdapter.snackBar != null)
			MaterialListAdapter.snackBar.dismiss();
		super.onDestroy();
	}

	
}
