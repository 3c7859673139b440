/*
 * Loads the face names from the assets folder p once, sorts them and keeps them in a static list.
 * getFacePage slices that list into a grid of rows times columns cells. A tap builds the face's
 * code and inserts it at the input's cursor, already rendered by toFaceText. toFaceText finds each
 * code with a regex and covers it with an ImageSpan of the decoded asset, leaving codes whose
 * image is missing as plain text.
 */
package com.valnorix.cplusschool.IM.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.valnorix.cplusschool.IM.adapter.FaceGridAdapter;
import com.valnorix.cplusschool.Utils.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat faces: the images assets/p/NAME.png. A face is written in the text as "[p/NAME]" and
 * shown as its image.
 */
public class FaceHelper {
	private static final FaceHelper instance = new FaceHelper();
	/**
	 * NAME may hold only letters, digits and underscores; a name with any other character, such as
	 * a hyphen, is never matched and stays as text.
	 */
	private static final Pattern FACE = Pattern.compile("\\[p/([A-Za-z0-9_]+)\\]");
	/** The faces, read from the app's assets when the helper is first used: one map NAME -> NAME each. */
	public static List<Map<String, String>> faceList = instance.loadFaces(BaseApplication.getInstance());

	public static FaceHelper getInstance() {
		return instance;
	}

	public synchronized List<Map<String, String>> loadFaces(Context context) {
		// A list that is already filled is returned as is; a null or empty one is read again, so a
		// failed listing is retried on the next call.
		if (faceList == null || faceList.isEmpty()) {
			List<Map<String, String>> faces = new ArrayList<Map<String, String>>();
			try {
				String[] files = context.getAssets().list("p");
				if (files != null) {
					List<String> names = new ArrayList<String>();
					for (String file : files) {
						if (file.endsWith(".png")) {
							// Drops the four-character ".png" suffix: "smile.png" gives "smile".
							names.add(file.substring(0, file.length() - 4));
						}
					}
					// Sorting gives a name order that does not depend on the order the asset
					// listing returns.
					Collections.sort(names);
					for (String name : names) {
						Map<String, String> face = new HashMap<String, String>();
						// Each map holds one entry, the name mapped to itself; the tap handler
						// takes its only key.
						face.put(name, name);
						faces.add(face);
					}
				}
			} catch (IOException e) {
				// On failure the list stays empty, so the next loadFaces call tries again.
				e.printStackTrace();
			}
			faceList = faces;
		}
		return faceList;
	}

	public List<Map<String, String>> getFaceList(Context context) {
		return loadFaces(context);
	}

	public int getPageCount(int faceCount, int rows, int columns) {
		int perPage = rows * columns;
		// Ceiling division: 50 faces with 3 rows of 7 (21 per page) give (50 + 20) / 21 = 3 pages.
		return (faceCount + perPage - 1) / perPage;
	}

	/** One page of faces; a tap writes the face into the input. */
	public View getFacePage(final Context context, int page, List<Map<String, String>> faces, int rows, int columns,
			final EditText input) {
		int perPage = rows * columns;
		// Both bounds are clamped to the list size, so with 50 faces and 21 per page, page 2 holds
		// faces 42 to 49 and a page past the end is empty. The copy keeps the page apart from
		// later changes to faces.
		final List<Map<String, String>> pageFaces = new ArrayList<Map<String, String>>(
				faces.subList(Math.min(page * perPage, faces.size()), Math.min((page + 1) * perPage, faces.size())));
		GridView grid = new GridView(context);
		grid.setNumColumns(columns);
		grid.setAdapter(new FaceGridAdapter(pageFaces, context));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String code = "[p/" + pageFaces.get(position).keySet().iterator().next() + "]";
				// getSelectionStart returns -1 when there is no cursor, and the face then goes at
				// the start.
				int at = Math.max(input.getSelectionStart(), 0);
				// The inserted text keeps its image span in the input, while getText().toString()
				// still returns the plain "[p/NAME]" code.
				input.getText().insert(at, toFaceText(context, code));
			}
		});
		return grid;
	}

	public View createFacePage(Context context, int page, List<Map<String, String>> faces, int rows, int columns,
			EditText input) {
		return getFacePage(context, page, faces, rows, columns, input);
	}

	/** The text with each "[p/NAME]" shown as its face. */
	public CharSequence toFaceText(Context context, String text) {
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = FACE.matcher(text);
		while (matcher.find()) {
			// The bitmap is decoded for each match, so a face used three times is read three
			// times.
			Bitmap face = load(context, matcher.group(1));
			if (face != null) {
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right next to the face out of its
				// span.
				spannable.setSpan(new ImageSpan(context, face), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	private static Bitmap load(Context context, String name) {
		// try-with-resources closes the stream whether decoding succeeds or not; a missing asset
		// throws and gives null.
		try (InputStream in = context.getAssets().open("p/" + name + ".png")) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
