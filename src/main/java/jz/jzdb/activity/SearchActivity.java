/*
 * Shows a search screen with a text box, a vertical list of past searches and a horizontally
 * scrolling row of tag buttons. The history and the tags are fixed lists filled in by initData.
 * The tag views are built in code inside a LinearLayout that is placed in a HorizontalScrollView.
 * Typing a keyword, tapping a history item or tapping a tag all open CategoryListActivity with the
 * chosen text as categoryName and isSearch set to true. The clear button empties the history
 * adapter.
 */
package jz.jzdb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.adapter.SearHistoryListAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base_adapter.BaseQuickAdapter;
import jz.jzdb.utils.DividerItemDecoration;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mLeft;
    private LinearLayout mClean;
    private TextView mSearch;
    private RecyclerView mRecyclerView;
    private SearHistoryListAdapter mAdapter;
    private EditText mContent;
    private HorizontalScrollView mFlowLayout;
    /**
     * This layout is created in code and holds all the tag TextViews. It is added to mFlowLayout
     * once, after every tag has been built.
     */
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        initView();
        setOnClilckListener();
        // This must run after initView, because it fills mAdapter and layout, which initView
        // creates.
        initData();
    }


    private void initView() {
        layout = new LinearLayout(this);
        mFlowLayout = (HorizontalScrollView) $(R.id.mFlowLayout);
        mRecyclerView = (RecyclerView) $(R.id.search_listview);
        mLeft = (ImageView) $(R.id.search_return);
        mContent = (EditText) $(R.id.search_content);
        mSearch = (TextView) $(R.id.search_enter);
        mClean = (LinearLayout) $(R.id.ll_clean_history);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter starts with null data, and initData then fills it through addAll.
        mAdapter = new SearHistoryListAdapter(this, R.layout.search_listhistory_item, null);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setOnClilckListener() {
        mLeft.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mClean.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(SearchActivity.this, CategoryListActivity.class).putExtra("categoryName", mAdapter.getItem(position)).putExtra("isSearch", true));
            }
        });
    }

    /**
     * The three history entries are fixed strings, so a cleared list comes back full the next time
     * the activity is created.
     */
    private void initData() {
        List<String> list = new ArrayList<>();
        list.add("九阳豆浆机");
        list.add("苏泊尔电饭煲");
        list.add("佳能单反");
        mAdapter.addAll(list);

        List<String> tagList = new ArrayList<>();
        tagList.add("家政服务");
        tagList.add("自行车");
        tagList.add("衣服衣服");
        tagList.add("蔬菜蔬菜");
        tagList.add("保险续费");
        tagList.add("中国好声音");
        for (int i = 0; i < tagList.size(); i++) {
            addTextView(tagList.get(i));
        }
        // The scroll view receives this one container as its only child, and the container holds
        // all the tags.
        mFlowLayout.addView(layout);
    }

    /**
     * 这个方法就是实现在线性布局中填入文本框
     */
    private void addTextView(String text) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView child = new TextView(this);
        // setPadding and setMargins take pixels, so the 10-pixel spacing is not scaled by screen
        // density. The text size below is in sp.
        child.setPadding(10, 10, 10, 10);
        params.setMargins(0, 0, 10, 0);
        child.setBackgroundResource(R.drawable.round_sell_hui);
        child.setLayoutParams(params);
        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        child.setTextColor(getResources().getColor(R.color.grey_color3));
        child.setText(text);
        initEvents(child);
        layout.addView(child);
    }

    /**
     * 为Text()事件添加监听器
     */
    private void initEvents(final TextView tv) {

        // The tag's text is read when it is clicked, so this listener always sends the label that
        // tag shows.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchActivity.this, CategoryListActivity.class).putExtra("categoryName", tv.getText().toString()).putExtra("isSearch", true));
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_return:
                finish();
                break;
            case R.id.search_enter:
                String keyword = mContent.getText().toString();
                // An empty keyword does nothing. Whitespace-only text is not empty, so it is still
                // sent.
                if (!TextUtils.isEmpty(keyword)) {
                    Intent intent = new Intent(this, CategoryListActivity.class);
                    intent.putExtra("categoryName", keyword);
                    intent.putExtra("isSearch", true);
                    startActivity(intent);
                }
                break;
            case R.id.ll_clean_history:
                // Only the adapter's items are removed. The on-screen list empties, and the tags
                // are left as they are.
                mAdapter.clear();
                break;
        }
    }
}
