package com.obvovan.yckx.widget.letter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 字母分组列表的适配器: items sorted by the pinyin of their text, each A-Z group (# for the rest,
 * last) headed by an item made with create(letter).
 */
public abstract class LetterBaseListAdapter<T> extends BaseAdapter {
	protected List<T> list = new ArrayList<T>();
	private final Map<Character, Integer> letterPositions = new HashMap<Character, Integer>();

	public abstract T create(char letter);

	public abstract boolean isLetter(T t);

	public abstract View getLetterView(int position, View convertView, ViewGroup parent);

	public abstract View getContainerView(int position, View convertView, ViewGroup parent);

	public abstract String getItemString(T t);

	public void setContainerList(List<T> items) {
		final List<String> keys = new ArrayList<String>();
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++) {
			keys.add(pinyin(getItemString(items.get(i))));
			order.add(i);
		}
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				String ka = keys.get(a), kb = keys.get(b);
				int group = rank(ka) - rank(kb);
				return group != 0 ? group : ka.compareTo(kb);
			}
		});
		list.clear();
		letterPositions.clear();
		char letter = 0;
		for (int i : order) {
			char first = letterOf(keys.get(i));
			if (first != letter) {
				letter = first;
				letterPositions.put(letter, list.size());
				list.add(create(letter));
			}
			list.add(items.get(i));
		}
		notifyDataSetChanged();
	}

	/** The position of a letter's header, or -1 when no item starts with it. */
	public int getLetterPosition(char letter) {
		Integer position = letterPositions.get(letter);
		return position == null ? -1 : position;
	}

	/**
	 * Chinese characters give their reading without the tone; of several readings (长: zhang, chang)
	 * the one whose initial GB2312 gives, else the first. Other characters stay.
	 */
	private static String pinyin(String text) {
		StringBuilder builder = new StringBuilder();
		for (char c : (text == null ? "" : text).toCharArray()) {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
			if (readings == null || readings.length == 0) {
				builder.append(c);
				continue;
			}
			String reading = readings[0];
			char initial = gbInitial(c);
			for (String r : readings) {
				if (Character.toUpperCase(r.charAt(0)) == initial) {
					reading = r;
					break;
				}
			}
			builder.append(reading.replaceAll("[0-9]", ""));
		}
		return builder.toString().toUpperCase(Locale.US);
	}

	/** GB2312 lists its 3755 common characters in pinyin order of their usual reading: each initial's first code. */
	private static final int[] GB_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6,
			0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
	private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** The initial of a common character's usual reading, 0 for other characters. */
	private static char gbInitial(char c) {
		byte[] gb;
		try {
			gb = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		int code = gb.length == 2 ? (gb[0] & 0xFF) << 8 | (gb[1] & 0xFF) : 0;
		for (int i = GB_STARTS.length - 1; i >= 0 && code < 0xD7FA; i--) {
			if (code >= GB_STARTS[i]) {
				return GB_LETTERS.charAt(i);
			}
		}
		return 0;
	}

	/** Groups go A-Z, then #. */
	private static int rank(String key) {
		char c = letterOf(key);
		return c == '#' ? 26 : c - 'A';
	}

	private static char letterOf(String key) {
		char c = key.length() > 0 ? key.charAt(0) : '#';
		return c >= 'A' && c <= 'Z' ? c : '#';
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isLetter(list.get(position)) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isLetter(list.get(position))) {
			return getLetterView(position, convertView, parent);
		}
		return getContainerView(position, convertView, parent);
	}
}
