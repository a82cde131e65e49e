/*
 * Stand-in for the Easemob chat SDK's HanziToPinyin: splits a text into tokens, one PINYIN token per
 * Chinese character (target: its pinyin in capitals, from pinyin4j) and one token per run of other
 * characters (LATIN for ASCII, else UNKNOWN; target = source). Whitespace separates tokens.
 */
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {

	private static final HanziToPinyin instance = new HanziToPinyin();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder run = new StringBuilder();
		int runType = Token.LATIN;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String pinyin = pinyinOf(c);
			int type = pinyin != null ? Token.PINYIN
					: Character.isWhitespace(c) ? 0
					: c < 128 ? Token.LATIN : Token.UNKNOWN;
			if (run.length() > 0 && type != runType) {
				tokens.add(new Token(runType, run.toString(), run.toString()));
				run.setLength(0);
			}
			if (type == Token.PINYIN) {
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
			} else if (type != 0) {
				run.append(c);
				runType = type;
			}
		}
		if (run.length() > 0) {
			tokens.add(new Token(runType, run.toString(), run.toString()));
		}
		return tokens;
	}

	/** The first reading of a Chinese character, or null for any other character. */
	private synchronized String pinyinOf(char c) {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			return readings != null && readings.length > 0 ? readings[0] : null;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
