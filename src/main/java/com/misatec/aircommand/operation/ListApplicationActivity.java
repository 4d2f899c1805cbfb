/*
 * Asks the package manager for every activity that answers MAIN with the LAUNCHER category and
 * builds one AppInfo per entry, holding its label, package, version and icon. The list is sorted
 * by label, ignoring case, and shown in a three-column grid. A tap calls addApp, which writes the
 * icon as a PNG into the apps folder and then starts GlobalTouchService with the package. In edit
 * mode, addApp first deletes the file named by the "app" extra.
 */
package com.misatec.aircommand.operation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.misatec.aircommand.layout.AppItem;
import com.misatec.aircommand.until.AirViewDrawable;
import com.misatec.aircommand.until.AirViewFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The installed apps that have a launcher entry. The chosen one is added to the quick apps as
 * "<package>-<name>.png" in AirView/.apps; in edit mode it replaces the entry named by "app".
 */
public class ListApplicationActivity extends Activity {

	/**
	 * Filled once in onCreate. The adapter and the click listener both index it by grid position,
	 * so its order is the order shown.
	 */
	private final ArrayList<AppInfo> mApps = new ArrayList<AppInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager pm = getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// An app with several launcher activities appears once for each of them.
		for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, 0)) {
			AppInfo app = new AppInfo();
			app.appname = resolveInfo.loadLabel(pm).toString();
			app.pname = resolveInfo.activityInfo.packageName;
			try {
				PackageInfo packageInfo = pm.getPackageInfo(app.pname, 0);
				app.versionName = packageInfo.versionName;
				app.versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			app.icon = resolveInfo.loadIcon(pm);
			mApps.add(app);
		}
		// Sorted before the adapter is set, so positions match from the first layout.
		Collections.sort(mApps, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo a, AppInfo b) {
				return a.appname.compareToIgnoreCase(b.appname);
			}
		});

		// A third of the screen width minus 3 px. On a 1080 px wide screen a cell is 357 px wide
		// and 357 + 89 = 446 px tall.
		final int cell = new AirViewDrawable(this).getScreenWidth() / 3 - 3;
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setBackgroundColor(Color.DKGRAY);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return mApps.size();
			}

			public Object getItem(int position) {
				return mApps.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A row is built only when there is no recycled view. Recycled rows keep their
				// child ids, so the lookups below work for both.
				if (convertView == null) {
					convertView = new AppItem(ListApplicationActivity.this, cell,
							cell + cell / 4).getAppItemRow();
					convertView.setLayoutParams(new AbsListView.LayoutParams(cell,
							cell + cell / 4));
				}
				AppInfo app = mApps.get(position);
				((ImageView) convertView.findViewById(AppItem.APP_ITEM_IMAGE_ID))
						.setImageDrawable(app.icon);
				((TextView) convertView.findViewById(AppItem.APP_ITEM_NAME_ID))
						.setText(app.appname);
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				addApp(mApps.get(position));
			}
		});
		setContentView(grid);
	}

	/**
	 * The quick apps file of the app: the package, '-', the name with no '-' or '/' in it, ".png".
	 */
	static String getAppFileName(AppInfo app) {
		// Example: package "com.a.b" with label "My-App/X" gives "com.a.b-My App X.png". Replacing
		// '/' keeps the name from being read as a subfolder.
		return app.pname + "-" + app.appname.replace('-', ' ').replace('/', ' ')
				+ ".png";
	}

	private void addApp(AppInfo app) {
		File folder = new AirViewFileManager(this).getFolderDir("AirView/.apps");
		String replaced = getIntent().getStringExtra("app");
		// Deletes only in edit mode with an "app" extra. If the chosen app has the same file name,
		// the file is simply written again.
		if (getIntent().getBooleanExtra("edit", false) && replaced != null) {
			new File(folder, replaced).delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(folder,
					getAppFileName(app)));
			// PNG is lossless, so the quality value 100 is ignored by the compressor.
			ScreenCaptureActivity2.drawableToBitmap(app.icon).compress(
					Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, GlobalTouchService.class);
		// The key is spelled "pakage", and the service side must use the same spelling.
		intent.putExtra("pakage", app.pname);
		startService(intent);
		finish();
	}
}
