/*
 * Copies the bundled region database from the raw resources into the app's database folder the
 * first time it is opened. It then opens that file into the static database field that RegionDAO
 * reads, so openDatabase must run before any region query.
 */
package jz.jzdb.WheelView;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import welravia.jzdb.R;

/**
 * 省市区数据库：首次使用时把 res/raw/regions 复制到应用的数据库目录再打开
 */
public class DBManager {
	public static final String DB_NAME = "regions.db";
	public static SQLiteDatabase database;
	private Context context;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream is = context.getResources().openRawResource(R.raw.regions);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
		} catch (IOException e) {
			// A failed copy is only printed, and database keeps its earlier value, which is null
			// on first use.
			e.printStackTrace();
		}
	}
}
