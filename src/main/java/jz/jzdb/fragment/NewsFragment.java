/*
 * Shows the message screen as three swipeable tabs: trade reminders, comments and system notices.
 * onCreateView inflates the layout, then looks up the views, then attaches listeners, then builds
 * the pager, in that order, because the later steps use fields the earlier ones set. Tapping a tab
 * label selects its page. A page-change listener then resets all labels and underlines to grey and
 * colors the selected pair orange. The title bar's back action is forwarded to the hosting
 * MenuActivity.
 */
package jz.jzdb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.activity.MenuActivity;
import jz.jzdb.adapter.UserRegistertPagerAdapter;
import jz.jzdb.fragment_message.LeaveCommentsFragment;
import jz.jzdb.fragment_message.SystemInformsFragment;
import jz.jzdb.fragment_message.TradingRemindFragment;
import jz.jzdb.view.NavigationView;

/**
 * 首页消息
 *
 */
public class NewsFragment extends Fragment implements NavigationView.ClickCallback, View.OnClickListener {
    /* view */
    private View basicView;
    /* 标题控件 */
    private NavigationView mTitleBar;
    /* 交易提醒 */
    private TextView mTradingRemind;
    /* 留言评论 */
    private TextView mLeaveComments;
    /* 系统通知 */
    private TextView mSystemInforms;
    /* 下划线 */
    private TextView mLine1;
    /* 下划线 */
    private TextView mLine2;
    /* 下划线 */
    private TextView mLine3;
    /* 容器 */
    private ViewPager mViewPage;
    /* 交易提醒 */
    private Fragment mFTradingR;
    /* 用户留言 */
    private Fragment mFLeaveM;
    /* 系统通知 */
    private Fragment mFSystemI;
    /* 父activity */
    private MenuActivity mParentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters come from the container it
        // is later attached to rather than from this inflate call.
        basicView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news, null);
        initView();
        initListen();
        initClass();
        return basicView;
    }

    private void initView() {
        mTitleBar = (NavigationView) basicView.findViewById(R.id.fragment_news_titlebar);
        mTitleBar.setTitle("消息");
        // The back arrow is hidden on this tab. onBackClick still casts the host to MenuActivity
        // if it is ever invoked.
        mTitleBar.getBackView().setVisibility(View.GONE);
        mTradingRemind = (TextView) basicView.findViewById(R.id.trading_to_remind);
        mLeaveComments = (TextView) basicView.findViewById(R.id.leave_comments);
        mSystemInforms = (TextView) basicView.findViewById(R.id.system_informs);
        mLine1 = (TextView) basicView.findViewById(R.id.message_line1);
        mLine2 = (TextView) basicView.findViewById(R.id.message_line2);
        mLine3 = (TextView) basicView.findViewById(R.id.message_line3);
        mViewPage = (ViewPager) basicView.findViewById(R.id.message_viewpager);
    }

    private void initListen() {
        mTitleBar.setClickCallback(this);
        mTradingRemind.setOnClickListener(this);
        mLeaveComments.setOnClickListener(this);
        mSystemInforms.setOnClickListener(this);
    }

    /** 实例下标签对应View用 */
    private void initClass() {
        // The list order fixes the page indexes: 0 is trade reminders, 1 is comments and 2 is
        // system notices. onClick and onPageSelected both rely on these positions.
        ArrayList<Fragment> listFragments = new ArrayList<>();
        mFTradingR = new TradingRemindFragment();
        mFLeaveM = new LeaveCommentsFragment();
        mFSystemI = new SystemInformsFragment();
        listFragments.add(mFTradingR);
        listFragments.add(mFLeaveM);
        listFragments.add(mFSystemI);
        // The child fragment manager is used because the pages are nested inside this fragment, so
        // their lifecycle follows this fragment.
        mViewPage.setAdapter(new UserRegistertPagerAdapter(getChildFragmentManager(), listFragments));
        mViewPage.setCurrentItem(0);
        // The listener is added after setCurrentItem(0), so it is not called for the first page.
        // The initial tab colors therefore come from the layout itself.
        mViewPage.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    /** 重置标签颜色 */
    private void reset() {
        // Every label turns grey and every underline pale grey, so exactly one tab is highlighted
        // after onPageSelected colors the chosen pair.
        mTradingRemind.setTextColor(getResources().getColor(R.color.grey_color1));
        mLeaveComments.setTextColor(getResources().getColor(R.color.grey_color1));
        mSystemInforms.setTextColor(getResources().getColor(R.color.grey_color1));
        mLine1.setBackgroundColor(getResources().getColor(R.color.grey_ccc));
        mLine2.setBackgroundColor(getResources().getColor(R.color.grey_ccc));
        mLine3.setBackgroundColor(getResources().getColor(R.color.grey_ccc));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackClick() {
        // The cast throws a ClassCastException if the fragment is hosted by any activity other
        // than MenuActivity.
        mParentActivity = (MenuActivity) getActivity();
        mParentActivity.backButton();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trading_to_remind:// 交易提醒
                // A label tap only changes the page. The color change follows through
                // MyOnPageChangeListener, which also fires when the user swipes.
                mViewPage.setCurrentItem(0);
                break;
            case R.id.leave_comments:// 留言评论
                mViewPage.setCurrentItem(1);
                break;
            case R.id.system_informs:// 系统通知
                mViewPage.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /** 切换页色 */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            reset();
            // Positions outside 0 to 2 leave every tab grey, because reset has already run.
            switch (position) {
                case 0:
                    mTradingRemind.setTextColor(getResources().getColor(R.color.orange_color));
                    mLine1.setBackgroundColor(getResources().getColor(R.color.orange_color));
                    break;
                case 1:
                    mLeaveComments.setTextColor(getResources().getColor(R.color.orange_color));
                    mLine2.setBackgroundColor(getResources().getColor(R.color.orange_color));
                    break;
                case 2:
                    mSystemInforms.setTextColor(getResources().getColor(R.color.orange_color));
                    mLine3.setBackgroundColor(getResources().getColor(R.color.orange_color));
                    break;
                default:
                    break;
            }
        }
    }
}
