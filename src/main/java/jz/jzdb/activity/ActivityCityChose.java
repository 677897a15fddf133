/*
 * Builds a flat list of city names by asking the region database for every type 1 region and then
 * for each one's children. It shows the list in a ListView and returns the tapped name to the
 * caller as the cityName extra with RESULT_OK.
 */
package jz.jzdb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.WheelView.RegionDAO;
import jz.jzdb.WheelView.RegionInfo;
import jz.jzdb.base.BaseActivity;

/**
 * 城市选择：列出地区库中各省的城市，点击后以 "cityName" 返回
 */
public class ActivityCityChose extends BaseActivity {
	private ListView mListView;
	private ArrayList<String> mCityNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citychose);
		mListView = (ListView) $(R.id.list_view);
		// Names end up grouped by province, both levels in id order; the region database must
		// already be open.
		for (RegionInfo province : RegionDAO.getProvencesOrCity(1)) {
			for (RegionInfo city : RegionDAO.getProvencesOrCityOnParent(province.getId())) {
				mCityNames.add(city.getName());
			}
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_city, R.id.city, mCityNames));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The adapter is backed by mCityNames itself, so the click position indexes it
				// directly.
				intent.putExtra("cityName", mCityNames.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
