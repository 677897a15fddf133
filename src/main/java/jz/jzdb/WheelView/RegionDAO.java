/*
 * Runs parameterized queries on the shared region database opened by DBManager and turns each
 * row's id and name into a RegionInfo, in id order. A query with no matching rows returns an empty
 * list.
 */
package jz.jzdb.WheelView;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * 读取省市区数据库（DBManager.database）
 */
public class RegionDAO {

	/**
	 * 按级别取：1 省，2 市，3 区
	 */
	public static ArrayList<RegionInfo> getProvencesOrCity(int type) {
		return query("select id, name from region where type = ? order by id", type);
	}

	/**
	 * 取某一地区的下级地区
	 */
	public static ArrayList<RegionInfo> getProvencesOrCityOnParent(int parentId) {
		return query("select id, name from region where parent_id = ? order by id", parentId);
	}

	private static ArrayList<RegionInfo> query(String sql, int value) {
		ArrayList<RegionInfo> list = new ArrayList<RegionInfo>();
		// The int value is bound as a string argument.
		Cursor cursor = DBManager.database.rawQuery(sql, new String[] { String.valueOf(value) });
		while (cursor.moveToNext()) {
			list.add(new RegionInfo(cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}
}
