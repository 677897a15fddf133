/*
 * Splits fragment setup into two steps. initView builds and returns the view in onCreateView, and
 * initData runs in onActivityCreated, once the view and the host activity exist. context is set to
 * the host activity at attach time, and showToast shows an alert through Crouton.
 */
package jz.jzdb.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jz.jzdb.toast.Crouton;
import jz.jzdb.toast.Style;

public abstract class BaseFragment extends Fragment {

	protected Context context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	/** 初始化布局并返回根View */
	protected abstract View initView(LayoutInflater inflater, ViewGroup container);

	/** 加载数据，在initView之后调用 */
	public abstract void initData();

	protected void showToast(String message) {
		Crouton.showText(getActivity(), message, Style.ALERT);
	}
}
