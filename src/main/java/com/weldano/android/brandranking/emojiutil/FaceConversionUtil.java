/*
 * Holds one in-memory table that maps bracketed face codes to replacement text, loaded from the
 * emoji.txt asset by getFileText. getFaceCodes lists the codes in file order for pickers.
 * getExpressionString rewrites each known code in a string and leaves unknown bracketed text
 * unchanged. Both return nothing useful until getFileText has run. Calling getFileText again adds
 * to the same table, and later lines overwrite duplicate codes.
 */
package com.weldano.android.brandranking.emojiutil;

import android.content.Context;
import android.text.SpannableString;

import com.weldano.android.brandranking.util.LogUtilFengLuo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：文字里的表情代码（如 [微笑]）显示为对应的表情字符。
 * 代码表在 assets/emoji.txt，每行 "代码,表情"，应用启动时由 getFileText 读入。
 */
public class FaceConversionUtil {
	private static final String EMOJI_FILE = "emoji.txt";
	/**
	 * Matches one bracketed run with no brackets inside it, so in "a[[smile]]b" only "[smile]" is
	 * found and looked up.
	 */
	private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static FaceConversionUtil instance;
	/**
	 * Insertion-ordered, so getFaceCodes returns the codes in the same order as the asset file.
	 */
	private Map<String, String> emojiMap = new LinkedHashMap<String, String>();

	/**
	 * Created on the first call and then shared by every caller, so a table loaded once is seen
	 * everywhere.
	 */
	public static FaceConversionUtil getInstance() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	public void getFileText(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits at the first comma, so "[smile],X" maps "[smile]" to "X". A line with no
				// comma, or one that starts with a comma, is skipped.
				int i = line.indexOf(',');
				if (i > 0) {
					emojiMap.put(line.substring(0, i), line.substring(i + 1));
				}
			}
			reader.close();
		} catch (IOException e) {
			LogUtilFengLuo.e("FaceConversionUtil", "读取表情表失败 " + e);
		}
	}

	/** 表情代码(如 [微笑])，按表中的顺序。 */
	public List<String> getFaceCodes() {
		return new ArrayList<String>(emojiMap.keySet());
	}

	public SpannableString getExpressionString(Context context, String str) {
		StringBuffer sb = new StringBuffer();
		Matcher m = FACE.matcher(str);
		while (m.find()) {
			String emoji = emojiMap.get(m.group());
			// Unknown codes are put back unchanged. quoteReplacement stops a "$" or "\" in the
			// replacement from being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(emoji != null ? emoji : m.group()));
		}
		m.appendTail(sb);
		return new SpannableString(sb);
	}
}
