/*
 * Reads the file names of the notes folder through getFileList, which sorts them by name. It shows
 * each one in a three-column grid as its decoded image above its name. An empty folder gets a
 * single text view instead, and onCreate stops there. A tap sends the chosen name to
 * GlobalTouchService under OPEN_FILE and closes the list.
 */
package com.misatec.aircommand.operation;

import android.app.Activity;
import android.content.Intent;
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
import java.util.ArrayList;

/**
 * The saved notes, oldest first, each with its image and its name. A tap opens that note in the
 * editor of GlobalTouchService.
 */
public class NoteMangerActivity extends Activity {

	private ArrayList<String> mNotes;
	private File mFolder;
	private AirViewDrawable mDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirViewFileManager fileManager = new AirViewFileManager(this);
		mFolder = fileManager.getFolderDir("AirView/.notes");
		mNotes = fileManager.getFileList(mFolder);
		mDrawable = new AirViewDrawable(this);
		// The empty case returns before the grid, adapter and listener exist, so those members are
		// never touched with no notes.
		if (mNotes.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("No saved notes yet");
			setContentView(empty);
			return;
		}
		// The same cell size as the app list: a third of the width minus 3 px, and a quarter
		// taller than wide.
		final int cell = mDrawable.getScreenWidth() / 3 - 3;
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setBackgroundColor(Color.DKGRAY);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return mNotes.size();
			}

			public Object getItem(int position) {
				return mNotes.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = new AppItem(NoteMangerActivity.this, cell, cell
							+ cell / 4).getAppItemRow();
					convertView.setLayoutParams(new AbsListView.LayoutParams(cell,
							cell + cell / 4));
				}
				// The file is decoded again on every getView. A missing or unreadable file gives a
				// null bitmap, which leaves the image empty.
				String name = mNotes.get(position);
				((ImageView) convertView.findViewById(AppItem.APP_ITEM_IMAGE_ID))
						.setImageBitmap(mDrawable.getBitmapFromFile(mFolder.getPath()
								+ '/' + name));
				((TextView) convertView.findViewById(AppItem.APP_ITEM_NAME_ID))
						.setText(name);
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(NoteMangerActivity.this,
						GlobalTouchService.class);
				// Only the name is sent, matching loadFile, which takes a note's name in the notes
				// folder.
				intent.putExtra(GlobalTouchService.OPEN_FILE, mNotes.get(position));
				startService(intent);
				finish();
			}
		});
		setContentView(grid);
	}
}
