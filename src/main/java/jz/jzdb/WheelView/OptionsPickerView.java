/*
 * Shows a bottom dialog of three NumberPicker columns filled from nested lists: column two is
 * items2 at the first index, and column three is items3 at the first and second indexes. setPicker
 * must run before show, because setSelectOptions and the value listeners read the stored lists.
 * With linkage on, turning a column reloads the later columns at their first entry. Submit reports
 * the three selected indexes, and either button closes the dialog.
 */
package jz.jzdb.WheelView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

import welravia.jzdb.R;

/**
 * 三级联动选择框（底部对话框，三列 NumberPicker）
 */
public class OptionsPickerView<T extends OptionsPickerView.PickerViewData> implements View.OnClickListener {

	/**
	 * 列表项显示的文字
	 */
	public interface PickerViewData {
		/**
		 * Returns the text that setColumn puts in a column for this entry.
		 */
		String getPickerViewText();
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private Dialog dialog;
	private TextView tvTitle;
	private NumberPicker options1, options2, options3;
	private ArrayList<T> items1;
	private ArrayList<ArrayList<T>> items2;
	private ArrayList<ArrayList<ArrayList<T>>> items3;
	/**
	 * When false, setSelectOptions always shows group 0 in the last two columns, and the change
	 * listeners do nothing.
	 */
	private boolean linkage;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPickerView(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pickerview_options);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		options1 = (NumberPicker) dialog.findViewById(R.id.options1);
		options2 = (NumberPicker) dialog.findViewById(R.id.options2);
		options3 = (NumberPicker) dialog.findViewById(R.id.options3);
		dialog.findViewById(R.id.btnSubmit).setOnClickListener(this);
		dialog.findViewById(R.id.btnCancel).setOnClickListener(this);
		options1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Reloads both lower columns for the new first index and selects index 0 in each.
				// items3 must hold at least one list for every first-level entry, because get(0)
				// is always taken.
				if (linkage) {
					setColumn(options2, items2.get(newVal), 0);
					setColumn(options3, items3.get(newVal).get(0), 0);
				}
			}
		});
		options2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (linkage) {
					setColumn(options3, items3.get(options1.getValue()).get(newVal), 0);
				}
			}
		});
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * linkage 为 true 时第二、三列随前一列变化，否则始终显示第一组
	 */
	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
			ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
		this.items1 = options1Items;
		this.items2 = options2Items;
		this.items3 = options3Items;
		this.linkage = linkage;
		setSelectOptions(0, 0, 0);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		options1.setWrapSelectorWheel(cyclic1);
		options2.setWrapSelectorWheel(cyclic2);
		options3.setWrapSelectorWheel(cyclic3);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	public void show() {
		dialog.show();
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		// Example with linkage: (2, 1, 0) shows items2[2] with 1 selected and items3[2][1] with 0
		// selected. Without linkage, the same call reads items2[0] and items3[0][0] but still
		// selects 1 and 0.
		int group1 = linkage ? option1 : 0;
		int group2 = linkage ? option2 : 0;
		setColumn(options1, items1, option1);
		setColumn(options2, items2.get(group1), option2);
		setColumn(options3, items3.get(group1).get(group2), option3);
	}

	private void setColumn(NumberPicker picker, ArrayList<T> items, int selected) {
		// 没有下级时显示一个空项
		String[] texts = new String[items.isEmpty() ? 1 : items.size()];
		// This entry stays only when the list is empty, giving a one-entry column whose max value
		// is 0; otherwise the loop overwrites it.
		texts[0] = "";
		for (int i = 0; i < items.size(); i++) {
			texts[i] = items.get(i).getPickerViewText();
		}
		// Clearing the old displayed values first keeps NumberPicker from indexing the old,
		// possibly shorter array while the range changes.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(texts.length - 1);
		picker.setDisplayedValues(texts);
		picker.setValue(selected);
	}

	@Override
	public void onClick(View v) {
		// Cancel, or submit with no listener set, only dismisses the dialog.
		if (v.getId() == R.id.btnSubmit && optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(options1.getValue(), options2.getValue(), options3.getValue());
		}
		dialog.dismiss();
	}
}
