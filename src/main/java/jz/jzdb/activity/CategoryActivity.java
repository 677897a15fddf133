/*
 * Shows a two-level category picker: top-level TypeEntity rows (parent id 0) in one list and the
 * children of the chosen one in the other, read from LitePal. If the table is empty, onCreate
 * first downloads and saves the categories. Picking a leaf returns its id and names when the
 * screen was started with key "1"; otherwise it opens CategoryListActivity. onePosition remembers
 * the last chosen parent, so a child's result can carry the parent's name.
 */
package jz.jzdb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.adapter.CategoryAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.entity.TypeEntity;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.LogUtils;
import jz.jzdb.utils.ThreadPoolUtils;

import org.litepal.crud.DataSupport;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ImageView mReturnBtn;
	private ListView mChileView,mParentView;
	private ArrayList<TypeEntity> groupsStrList=new ArrayList<TypeEntity>();
	private ArrayList<TypeEntity> childrenStrList =new ArrayList<TypeEntity>();
	private CategoryAdapter  mChildAdapter,  mParentAdapter;
	private int mTypeCount;
	private ArrayList<TypeEntity> mTypeList;
	
	private int  initialParentPosition=0;
	private int  initialChildPosition=0;
	/**
	 * Starts at 0 to match the first parent shown by getTypeList(0).
	 */
	private int onePosition=0;
	// "1": the chosen category is returned to the caller instead of opening the list
	private String key;
	/**
	 * initView comes first: it sets context, which the web call uses, and builds the adapters that
	 * getTypeList notifies.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		initView();
		initListener();
		 Intent intent = getIntent();
		if (intent != null) {
			
			key=intent.getExtras().getString("key");
			System.out.println(key);
		}
		 // A count of 0 starts a download that mHandler finishes; any stored rows are shown at
		 // once, with no refresh from the server.
		 mTypeCount=DataSupport.count(TypeEntity.class);
		 if(mTypeCount<=0){
			 // The code must match its case in mHandler.
			 ThreadPoolUtils.call(context, "https://catalog.example:518/item.asmx", "queryCategory", null, mHandler, CommonValue.SUCCESS_CODE);
		 }else{
			 getTypeList(0);
		 }
	}

	/**
	 * Stores the parsed rows, then shows the first parent's children; other codes are ignored.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				LogUtils.d(msg.obj.toString());
				List<TypeEntity> list = JsonUtils.getInstance().jsonToList(msg.obj.toString(), TypeEntity.class);
				DataSupport.saveAll(list);
				getTypeList(0);
				break;

			}
		};
	};
	/**
	 * Groups always come from parent id 0. parentPosition only picks whose children fill the
	 * second list, e.g. 0 shows the first top-level category's children.
	 */
	private void getTypeList(int parentPosition) {
			mTypeList = (ArrayList<TypeEntity>)DataSupport.where("categoryParentId = ?",String.valueOf(0)).find(TypeEntity.class);
			groupsStrList.clear();
			groupsStrList.addAll(mTypeList);
			mParentAdapter.notifyDataSetChanged();
			/*child*/
			childrenStrList.clear();
			childrenStrList.addAll((ArrayList<TypeEntity> )DataSupport.where("categoryParentId = ?",String.valueOf(groupsStrList.get(parentPosition).getCategoryId())).find(TypeEntity.class));
			mChildAdapter.notifyDataSetChanged();
	}

	private void initView() {
		context=this;
		mReturnBtn=(ImageView)$(R.id.category_left);
		mParentView=(ListView)findViewById(R.id.listView);
		mChileView=(ListView)findViewById(R.id.listView2);
		//一级
		mParentAdapter = new CategoryAdapter(context, groupsStrList, R.drawable.choose_item_selected, R.color.item_click, false);
		mParentAdapter.setTextSize(17);
		mParentAdapter.setSelectedPositionNoNotify(initialParentPosition);
		mParentView.setAdapter(mParentAdapter);
//		二级
		mChildAdapter = new CategoryAdapter(context, childrenStrList, R.drawable.choose_item_selected, R.color.whiteColor, true);
		mChildAdapter.setTextSize(15);
		mChildAdapter.setSelectedPositionNoNotify(initialChildPosition);
		mChileView.setAdapter(mChildAdapter);
	}
	private void initListener(){
		mReturnBtn.setOnClickListener(this);
		mParentAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, final int position) {
			
				// Children load before the selection is marked, so a parent with no children is
				// treated as a leaf at once.
				setChildData(position);
				mParentAdapter.setSelectedPosition(position);
				onePosition=position;
			}
		});
		mChildAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (!TextUtils.isEmpty(key)&&key.equals("1")) {
					Intent intent =new Intent();
					Bundle bundle=new Bundle();
					// The result sends categoryId as a string, the parent's name as categoryNames
					// (via onePosition), and the child's name as categoryName.
					bundle.putString("categoryId", childrenStrList.get(position).getCategoryId()+"");
					bundle.putString("categoryNames", groupsStrList.get(onePosition).getCategoryName());
					bundle.putString("categoryName", childrenStrList.get(position).getCategoryName());
					intent.putExtra("category", bundle);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Bundle mBundle = new Bundle();
					mBundle.putInt("categoryId", childrenStrList.get(position).getCategoryId());
					mBundle.putString("categoryName", childrenStrList.get(position).getCategoryName());
					openActivity(CategoryListActivity.class, mBundle);
				}
			
			}
		});
	}
	 /**
	  * An empty child list means the parent itself is a leaf. It is then returned or opened like a
	  * child, and the returned bundle has categoryNames but no categoryName. Otherwise the child
	  * list is redrawn.
	  */
	 void setChildData(final int position) {

			childrenStrList.clear();
			childrenStrList.addAll((ArrayList<TypeEntity> )DataSupport.where("categoryParentId = ?",String.valueOf(groupsStrList.get(position).getCategoryId())).find(TypeEntity.class));
			if (childrenStrList == null || childrenStrList.size() <= 0) {
				if (!TextUtils.isEmpty(key)&&key.equals("1")) {
					Intent intent =new Intent();
					Bundle bundle=new Bundle();
					
					bundle.putString("categoryId", groupsStrList.get(position).getCategoryId()+"");
					bundle.putString("categoryNames", groupsStrList.get(position).getCategoryName());
					intent.putExtra("category", bundle);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Bundle mBundle = new Bundle();
					mBundle.putInt("categoryId", groupsStrList.get(position).getCategoryId());
					mBundle.putString("categoryName", groupsStrList.get(position).getCategoryName());
					openActivity(CategoryListActivity.class, mBundle);
					}
			} else {
				mChildAdapter.notifyDataSetChanged();
			}
	}

	/**
	 * Only the back image is handled; it closes without setting a result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_left:
			finish();
			break;

		default:
			break;
		}
	}

}
