/*
 * Holds one region row: its id serves as the parent id for child queries, and its name is the
 * picker text.
 */
package jz.jzdb.WheelView;

/**
 * 省市区条目
 */
public class RegionInfo implements OptionsPickerView.PickerViewData {

	private int id;
	private String name;

	public RegionInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getPickerViewText() {
		return name;
	}
}
