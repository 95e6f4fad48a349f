/*
 * Turns Chinese text into a list of Token objects, giving each convertible character its pinyin.
 * get walks the input and groups characters by kind. Each character at or above 256 is encoded
 * with the GBK charset held by the singleton, and its two bytes become a zone-position code. A
 * binary search over RUN_START then picks the reading at the same index in RUN_PINYIN. The tables
 * are read-only, and the only mutable shared state is the lazily created instance.
 */
package com.zalneno.smw.utils;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 汉字转拼音。GB2312 一级汉字(16~55 区，共 3755 字)按拼音排序，
 * 表中记录每个读音在其中的起始区位码，查字时二分查找该字所在的读音段。
 * 二级汉字及其他字符不转换，作为 UNKNOWN 原样返回。
 */
public class HanziToPinyin {

	/**
	 * 转换结果的片段。
	 */
	public static class Token {
		/** 拉丁字母等单字节字符组成的片段，target 与 source 相同 */
		public static final int LATIN = 1;
		/** 一个汉字，target 为其拼音(大写) */
		public static final int PINYIN = 2;
		/** 不能转换的字符，target 与 source 相同 */
		public static final int UNKNOWN = 3;

		/**
		 * One of LATIN, PINYIN or UNKNOWN. The no-argument constructor leaves it at 0 and leaves
		 * source and target null.
		 */
		public int type;
		/** 原文 */
		public String source;
		/** 转换结果 */
		public String target;

		public Token() {
		}

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	/** 各读音段起始的区位码(区号 * 100 + 位号)，升序 */
	private static final int[] RUN_START = {
			1601, 1603, 1616, 1625, 1628, 1637, 1655, 1663, 1678, 1690, 1694, 1701, 1713, 1728, 1732,
			1738, 1757, 1758, 1762, 1774, 1778, 1782, 1788, 1803, 1820, 1821, 1822, 1823, 1824, 1833,
			1834, 1845, 1852, 1857, 1862, 1867, 1869, 1880, 1883, 1884, 1885, 1893, 1904, 1905, 1912,
			1921, 1927, 1937, 1952, 1955, 1956, 1968, 1973, 1985, 2007, 2008, 2015, 2021, 2026, 2033,
			2035, 2047, 2053, 2054, 2058, 2061, 2069, 2072, 2078, 2084, 2102, 2117, 2122, 2134, 2137,
			2144, 2156, 2157, 2163, 2179, 2188, 2201, 2210, 2211, 2221, 2229, 2243, 2249, 2253, 2262,
			2274, 2287, 2288, 2302, 2310, 2327, 2338, 2350, 2365, 2380, 2381, 2382, 2412, 2413, 2433,
			2435, 2441, 2452, 2461, 2471, 2482, 2483, 2488, 2489, 2491, 2504, 2519, 2528, 2546, 2552,
			2555, 2566, 2569, 2585, 2588, 2594, 2601, 2608, 2627, 2630, 2639, 2649, 2650, 2657, 2659,
			2663, 2668, 2677, 2684, 2708, 2717, 2722, 2725, 2726, 2736, 2750, 2771, 2777, 2787, 2846,
			2863, 2887, 2888, 2909, 2922, 2932, 2933, 2950, 2959, 2960, 2969, 2970, 2977, 3003, 3028,
			3030, 3047, 3072, 3079, 3089, 3106, 3109, 3110, 3115, 3121, 3128, 3132, 3140, 3141, 3147,
			3151, 3153, 3157, 3161, 3168, 3173, 3177, 3179, 3187, 3194, 3201, 3204, 3208, 3212, 3219,
			3222, 3237, 3244, 3253, 3254, 3255, 3263, 3264, 3266, 3269, 3309, 3310, 3324, 3335, 3342,
			3343, 3344, 3348, 3353, 3365, 3379, 3390, 3405, 3411, 3445, 3451, 3453, 3460, 3472, 3481,
			3487, 3502, 3508, 3520, 3521, 3537, 3540, 3548, 3562, 3571, 3579, 3581, 3587, 3593, 3594,
			3617, 3620, 3635, 3642, 3647, 3650, 3651, 3656, 3657, 3659, 3660, 3661, 3672, 3679, 3681,
			3683, 3690, 3691, 3703, 3707, 3711, 3715, 3716, 3718, 3722, 3723, 3730, 3736, 3742, 3750,
			3755, 3762, 3771, 3773, 3787, 3810, 3814, 3818, 3820, 3825, 3834, 3842, 3843, 3850, 3851,
			3858, 3894, 3903, 3925, 3933, 3948, 3949, 3950, 3953, 3964, 3977, 3979, 3987, 4006, 4017,
			4018, 4019, 4025, 4027, 4031, 4036, 4039, 4041, 4051, 4053, 4054, 4064, 4067, 4077, 4079,
			4082, 4084, 4086, 4089, 4093, 4103, 4106, 4110, 4113, 4114, 4115, 4124, 4126, 4142, 4150,
			4161, 4173, 4189, 4206, 4218, 4219, 4253, 4263, 4302, 4304, 4308, 4310, 4313, 4314, 4317,
			4321, 4325, 4337, 4338, 4339, 4341, 4349, 4353, 4365, 4368, 4379, 4382, 4390, 4405, 4414,
			4432, 4445, 4456, 4457, 4461, 4476, 4484, 4489, 4492, 4508, 4521, 4525, 4536, 4538, 4544,
			4547, 4556, 4557, 4558, 4565, 4567, 4584, 4594, 4633, 4643, 4646, 4655, 4684, 4725, 4735,
			4736, 4738, 4764, 4784, 4787, 4788, 4808, 4829, 4839, 4854, 4861, 4870, 4883, 4884, 4889,
			4905, 4911, 4925, 4941, 4974, 4991, 5012, 5027, 5080, 5102, 5120, 5121, 5136, 5156, 5185,
			5186, 5207, 5227, 5231, 5232, 5237, 5249, 5252, 5259, 5263, 5266, 5280, 5284, 5285, 5286,
			5288, 5289, 5290, 5294, 5301, 5306, 5307, 5310, 5316, 5323, 5324, 5333, 5348, 5358, 5368,
			5384, 5405, 5448, 5459, 5473, 5488, 5489, 5505, 5506, 5507, 5508, 5514, 5521, 5522, 5527,
			5529, 5533, 5534, 5537, 5538, 5540, 5555, 5562, 5566, 5574, 5576, 5580, 5582, 5585, 5586
	};

	/** 与 RUN_START 对应的读音 */
	private static final String[] RUN_PINYIN = {
			"A", "AI", "AN", "ANG", "AO", "BA", "BAI", "BAN", "BANG", "BAO", "BO", "BAO",
			"BEI", "BEN", "BENG", "BI", "PI", "BI", "BIAN", "BIAO", "BIE", "BIN", "BING", "BO",
			"PO", "BO", "BU", "BO", "BU", "CA", "CAI", "CAN", "CANG", "CAO", "CE", "CENG",
			"CHA", "CHAI", "CHAN", "CAN", "CHAN", "CHANG", "ZHANG", "CHANG", "CHAO", "CHE", "CHEN", "CHENG",
			"CHI", "SHI", "CHI", "CHONG", "CHOU", "CHU", "CHUAI", "CHUAN", "CHUANG", "CHUI", "CHUN", "CHUO",
			"CI", "CONG", "COU", "CU", "CUAN", "CUI", "CUN", "CUO", "DA", "DAI", "DAN", "DANG",
			"DAO", "DE", "DENG", "DI", "DE", "DI", "DIAN", "DIAO", "DIE", "DING", "DIU", "DONG",
			"DOU", "DU", "DUAN", "DUI", "DUN", "DUO", "E", "EN", "ER", "FA", "FAN", "FANG",
			"FEI", "FEN", "FENG", "FU", "FOU", "FU", "PU", "FU", "GA", "GAI", "GAN", "GANG",
			"GAO", "GE", "HA", "GE", "GEI", "GEN", "GENG", "GONG", "GOU", "GU", "GUA", "GUAI",
			"GUAN", "GUANG", "GUI", "GUN", "GUO", "HA", "HAI", "HAN", "HANG", "HAO", "HE", "HAO",
			"HE", "HEI", "HEN", "HENG", "HONG", "HOU", "HU", "HUA", "HUAI", "HUAN", "HAI", "HUAN",
			"HUANG", "HUI", "HUN", "HUO", "JI", "JIA", "JIAN", "KAN", "JIAN", "JIANG", "JIAO", "JUE",
			"JIAO", "JIE", "JU", "JIE", "JI", "JIE", "JIN", "JING", "JIONG", "JIU", "JU", "JUAN",
			"JUE", "JUN", "KA", "GE", "KAI", "KAN", "KANG", "KAO", "KE", "HAI", "KE", "KEN",
			"KENG", "KONG", "KOU", "KU", "KUA", "KUAI", "KUAN", "KUANG", "KUI", "GUI", "KUI", "KUN",
			"KUO", "LA", "LAI", "LAN", "LANG", "LAO", "LEI", "LE", "LEI", "LE", "LEI", "LENG",
			"LI", "LIA", "LIAN", "LIANG", "LIAO", "LAO", "LE", "LIAO", "LIE", "LIN", "LING", "LIU",
			"LONG", "LOU", "LU", "LUAN", "LUE", "LUN", "LUO", "MA", "MAI", "MAN", "MANG", "MAO",
			"ME", "MEI", "MEN", "MENG", "MI", "MIAN", "MIAO", "MIE", "MIN", "MING", "MIU", "MO",
			"MOU", "MU", "NA", "NAI", "NAN", "NANG", "NAO", "NE", "NEI", "NEN", "NENG", "NI",
			"NIAN", "NIANG", "NIAO", "NIE", "NIN", "NING", "NIU", "NONG", "NU", "NUAN", "NUE", "NUO",
			"O", "OU", "PA", "PAI", "PAN", "PANG", "PAO", "PEI", "PEN", "PENG", "PI", "PIAN",
			"PIAO", "PIE", "PIN", "PING", "PO", "POU", "PU", "BU", "PU", "QI", "QIA", "QIAN",
			"QIANG", "QIAO", "QIE", "JIA", "QIE", "QIN", "QING", "QIONG", "QIU", "QU", "QUAN", "QUE",
			"GUI", "QUE", "QUN", "RAN", "RANG", "RAO", "RE", "REN", "RENG", "RI", "RONG", "ROU",
			"RU", "RUAN", "RUI", "RUN", "RUO", "SA", "SAI", "SAN", "SANG", "SAO", "SE", "SEN",
			"SENG", "SHA", "SHAI", "SHAN", "SHANG", "SHAO", "SHE", "SHEN", "SHENG", "SHI", "SHEN", "SHI",
			"SHOU", "SHU", "SHUA", "SHUAI", "SHUAN", "SHUANG", "SHEI", "SHUI", "SHUN", "SHUO", "SI", "CI",
			"SHI", "SI", "SONG", "SOU", "SU", "SUAN", "SUI", "SUN", "SUO", "TA", "TAI", "TAN",
			"TANG", "TAO", "TE", "TENG", "TI", "TIAN", "TIAO", "TIE", "TING", "TONG", "TOU", "TU",
			"TUAN", "TUI", "TUN", "TUO", "TA", "TUO", "WA", "WAI", "WAN", "WANG", "WEI", "WEN",
			"WENG", "WO", "WU", "XI", "XIA", "SHA", "XIA", "XIAN", "XIANG", "XIAO", "XUE", "XIAO",
			"XIE", "XIN", "XING", "XIONG", "XIU", "XU", "CHU", "XU", "XUAN", "XUE", "XUN", "YA",
			"YAN", "YANG", "YAO", "YE", "YI", "YIN", "YING", "YO", "YONG", "YOU", "YU", "XU",
			"YU", "YUAN", "YUE", "YAO", "YUE", "YUN", "ZA", "ZAI", "ZAN", "ZANG", "ZAO", "ZE",
			"ZEI", "ZEN", "ZENG", "CENG", "ZENG", "ZHA", "YA", "ZHA", "ZA", "ZHA", "ZHAI", "ZHAN",
			"NIAN", "ZHAN", "ZHANG", "ZHAO", "ZHE", "ZHEN", "ZHENG", "ZHI", "ZHONG", "ZHOU", "ZHU", "ZHE",
			"ZHU", "ZHUA", "ZHAO", "ZHUAI", "ZHUAN", "ZHUANG", "CHUI", "ZHUI", "ZHUN", "ZHUO", "ZUO", "ZHUO",
			"ZHE", "ZHUO", "ZI", "ZONG", "ZOU", "ZU", "ZUAN", "ZUI", "ZUN", "ZUO", "ZHA", "ZUO"
	};

	/** 一级汉字的首末区位码 */
	private static final int FIRST_CODE = 1601;
	/**
	 * Upper bound of the lookup; codes above it give null, although the binary search alone would
	 * map them to the last run.
	 */
	private static final int LAST_CODE = 5589;

	/**
	 * Created on the first getInstance call; getInstance is synchronized, so concurrent first
	 * calls still share one instance.
	 */
	private static HanziToPinyin sInstance;

	private final Charset mCharset;

	private HanziToPinyin() {
		// GBK is a superset of GB2312 with the same double-byte layout, so a level-one character
		// encodes to its GB2312 bytes.
		mCharset = Charset.forName("GBK");
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	/**
	 * 一个汉字的拼音(大写)；不是一级汉字时返回 null。
	 */
	private String getPinyin(char c) {
		// Anything that does not encode to exactly two bytes gives null, such as characters GBK
		// cannot represent.
		byte[] bytes = String.valueOf(c).getBytes(mCharset);
		if (bytes.length != 2) {
			return null;
		}
		int hi = bytes[0] & 0xff;
		int lo = bytes[1] & 0xff;
		// The low byte must lie in 0xA1..0xFE and the high byte must be at least 0xA1. The high
		// byte has no upper check because the code range test below limits it.
		if (hi < 0xA1 || lo < 0xA1 || lo > 0xFE) {
			return null;
		}
		// Each byte minus 0xA0 gives the zone and the position, combined as zone * 100 + position.
		// Bytes 0xB0 and 0xA1 give 16 * 100 + 1 = 1601, the first entry of RUN_START.
		int code = (hi - 0xA0) * 100 + (lo - 0xA0);
		if (code < FIRST_CODE || code > LAST_CODE) {
			return null;
		}
		// Searches for the last index whose start is <= code. RUN_START must stay ascending, and
		// RUN_PINYIN needs an entry for every index of RUN_START, or the result is wrong or out of
		// bounds.
		int low = 0, high = RUN_START.length - 1;
		while (low < high) {
			// Rounding mid up keeps the loop moving when low = mid is taken. With low = 0 and high
			// = 1, mid is 1; rounding down would give mid = 0 and repeat forever.
			int mid = (low + high + 1) >>> 1;
			if (RUN_START[mid] <= code) {
				low = mid;
			} else {
				high = mid - 1;
			}
		}
		// Example: code 1602 lies between 1601 and 1603, so the search ends at index 0 and returns
		// "A". Code 1603 ends at index 1 and returns "AI".
		return RUN_PINYIN[low];
	}

	/**
	 * 把字符串切成片段：空白分隔片段；连续的单字节字符为一个 LATIN 片段；
	 * 每个能转换的汉字为一个 PINYIN 片段；连续的其他字符为一个 UNKNOWN 片段。
	 */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null || input.length() == 0) {
			return tokens;
		}
		StringBuilder buffer = new StringBuilder();
		// LATIN is only a starting value; the buffer is empty then, so the first flush adds
		// nothing.
		int bufferType = Token.LATIN;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (Character.isWhitespace(c)) {
				// Whitespace ends the current run and is itself dropped. bufferType is kept, which
				// has no effect while the buffer is empty.
				addToken(buffer, tokens, bufferType);
				continue;
			}
			// Every char below 256 counts as LATIN, so Latin-1 letters, digits and punctuation all
			// join the same run.
			if (c < 256) {
				if (bufferType != Token.LATIN) {
					addToken(buffer, tokens, bufferType);
				}
				bufferType = Token.LATIN;
				buffer.append(c);
				continue;
			}
			String pinyin = getPinyin(c);
			if (pinyin != null) {
				// A converted character flushes any pending run and becomes its own PINYIN token,
				// with the original character as source, so its neighbours never merge into it.
				addToken(buffer, tokens, bufferType);
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
			} else {
				// Unconvertible characters, such as level-two hanzi, build up into one UNKNOWN run
				// until whitespace or a different kind of character arrives.
				if (bufferType != Token.UNKNOWN) {
					addToken(buffer, tokens, bufferType);
				}
				bufferType = Token.UNKNOWN;
				buffer.append(c);
			}
		}
		// Final flush for a run that reaches the end of input. Example: "ab1 X", then one
		// convertible hanzi, then "cd" yields LATIN "ab1", LATIN "X", one PINYIN token and LATIN
		// "cd".
		addToken(buffer, tokens, bufferType);
		return tokens;
	}

	private static void addToken(StringBuilder buffer, ArrayList<Token> tokens, int type) {
		// Skipping an empty buffer stops consecutive whitespace or back-to-back type changes from
		// producing empty tokens.
		if (buffer.length() == 0) {
			return;
		}
		String text = buffer.toString();
		tokens.add(new Token(type, text, text));
		buffer.setLength(0);
	}
}
