/*
 * Holds four fixed, position-aligned tables for the chat emoji set: large icon resources, small
 * icon resources, the short text codes and a bracketed display label for each. Each table has 74
 * entries in the same order, so one index picks the matching large icon, small icon, code and
 * label. Only static data is declared here, with no methods and no state that changes.
 */
package com.zallano.clinic.android.ui.talk;

import com.zallano.clinic.android.R;

/**
 * Holds only static tables, so it is never instantiated for its data; every entry is reached
 * through the class name.
 */
public class EmojiRes {
	/**
	 * Large icons, faces 01 to 74 in order. Index i here is face number i + 1, so index 0 is face
	 * 01 and index 73 is face 74. The order must match the other three tables, because one index
	 * is meant to select the same emoji in all of them.
	 */
	public final static int[] EMOJI_IDS = new int[] {

	R.mipmap.mms_face_01, R.mipmap.mms_face_02, R.mipmap.mms_face_03,
			R.mipmap.mms_face_04, R.mipmap.mms_face_05, R.mipmap.mms_face_06,
			R.mipmap.mms_face_07, R.mipmap.mms_face_08, R.mipmap.mms_face_09,
			R.mipmap.mms_face_10, R.mipmap.mms_face_11, R.mipmap.mms_face_12,
			R.mipmap.mms_face_13, R.mipmap.mms_face_14, R.mipmap.mms_face_15,
			R.mipmap.mms_face_16, R.mipmap.mms_face_17, R.mipmap.mms_face_18,
			R.mipmap.mms_face_19, R.mipmap.mms_face_20, R.mipmap.mms_face_21,
			R.mipmap.mms_face_22, R.mipmap.mms_face_23, R.mipmap.mms_face_24,
			R.mipmap.mms_face_25, R.mipmap.mms_face_26, R.mipmap.mms_face_27,
			R.mipmap.mms_face_28, R.mipmap.mms_face_29, R.mipmap.mms_face_30,
			R.mipmap.mms_face_31, R.mipmap.mms_face_32, R.mipmap.mms_face_33,
			R.mipmap.mms_face_34, R.mipmap.mms_face_35, R.mipmap.mms_face_36,
			R.mipmap.mms_face_37, R.mipmap.mms_face_38, R.mipmap.mms_face_39,
			R.mipmap.mms_face_40, R.mipmap.mms_face_41, R.mipmap.mms_face_42,
			R.mipmap.mms_face_43, R.mipmap.mms_face_44, R.mipmap.mms_face_45,
			R.mipmap.mms_face_46, R.mipmap.mms_face_47, R.mipmap.mms_face_48,
			R.mipmap.mms_face_49, R.mipmap.mms_face_50, R.mipmap.mms_face_51,
			R.mipmap.mms_face_52, R.mipmap.mms_face_53, R.mipmap.mms_face_54,
			R.mipmap.mms_face_55, R.mipmap.mms_face_56, R.mipmap.mms_face_57,
			R.mipmap.mms_face_58, R.mipmap.mms_face_59, R.mipmap.mms_face_60,
			R.mipmap.mms_face_61, R.mipmap.mms_face_62, R.mipmap.mms_face_63,
			R.mipmap.mms_face_64, R.mipmap.mms_face_65, R.mipmap.mms_face_66,
			R.mipmap.mms_face_67, R.mipmap.mms_face_68, R.mipmap.mms_face_69,
			R.mipmap.mms_face_70, R.mipmap.mms_face_71, R.mipmap.mms_face_72,
			R.mipmap.mms_face_73, R.mipmap.mms_face_74

	};

	/**
	 * Small icons in the same order as EMOJI_IDS, with the same length of 74. Adding or removing
	 * an emoji means changing all four tables at the same position, or later indices stop lining
	 * up.
	 */
	public final static int[] SMALL_EMOJI_IDS = new int[] {

	R.mipmap.mms_face_small_01, R.mipmap.mms_face_small_02,
			R.mipmap.mms_face_small_03, R.mipmap.mms_face_small_04,
			R.mipmap.mms_face_small_05, R.mipmap.mms_face_small_06,
			R.mipmap.mms_face_small_07, R.mipmap.mms_face_small_08,
			R.mipmap.mms_face_small_09, R.mipmap.mms_face_small_10,
			R.mipmap.mms_face_small_11, R.mipmap.mms_face_small_12,
			R.mipmap.mms_face_small_13, R.mipmap.mms_face_small_14,
			R.mipmap.mms_face_small_15, R.mipmap.mms_face_small_16,
			R.mipmap.mms_face_small_17, R.mipmap.mms_face_small_18,
			R.mipmap.mms_face_small_19, R.mipmap.mms_face_small_20,
			R.mipmap.mms_face_small_21, R.mipmap.mms_face_small_22,
			R.mipmap.mms_face_small_23, R.mipmap.mms_face_small_24,
			R.mipmap.mms_face_small_25, R.mipmap.mms_face_small_26,
			R.mipmap.mms_face_small_27, R.mipmap.mms_face_small_28,
			R.mipmap.mms_face_small_29, R.mipmap.mms_face_small_30,
			R.mipmap.mms_face_small_31, R.mipmap.mms_face_small_32,
			R.mipmap.mms_face_small_33, R.mipmap.mms_face_small_34,
			R.mipmap.mms_face_small_35, R.mipmap.mms_face_small_36,
			R.mipmap.mms_face_small_37, R.mipmap.mms_face_small_38,
			R.mipmap.mms_face_small_39, R.mipmap.mms_face_small_40,
			R.mipmap.mms_face_small_41, R.mipmap.mms_face_small_42,
			R.mipmap.mms_face_small_43, R.mipmap.mms_face_small_44,
			R.mipmap.mms_face_small_45, R.mipmap.mms_face_small_46,
			R.mipmap.mms_face_small_47, R.mipmap.mms_face_small_48,
			R.mipmap.mms_face_small_49, R.mipmap.mms_face_small_50,
			R.mipmap.mms_face_small_51, R.mipmap.mms_face_small_52,
			R.mipmap.mms_face_small_53, R.mipmap.mms_face_small_54,
			R.mipmap.mms_face_small_55, R.mipmap.mms_face_small_56,
			R.mipmap.mms_face_small_57, R.mipmap.mms_face_small_58,
			R.mipmap.mms_face_small_59, R.mipmap.mms_face_small_60,
			R.mipmap.mms_face_small_61, R.mipmap.mms_face_small_62,
			R.mipmap.mms_face_small_63, R.mipmap.mms_face_small_64,
			R.mipmap.mms_face_small_65, R.mipmap.mms_face_small_66,
			R.mipmap.mms_face_small_67, R.mipmap.mms_face_small_68,
			R.mipmap.mms_face_small_69, R.mipmap.mms_face_small_70,
			R.mipmap.mms_face_small_71, R.mipmap.mms_face_small_72,
			R.mipmap.mms_face_small_73, R.mipmap.mms_face_small_74

	};

	/**
	 * Text codes in the form "~:" + letter + digit + "~". The letter runs a to h and the digit 0
	 * to 9, so a code's index is (letter - 'a') * 10 + digit. For example "~:b3~" is 1 * 10 + 3 =
	 * 13, and the last code "~:h3~" is 7 * 10 + 3 = 73. Only h0 to h3 are used, which keeps the
	 * count at 74.
	 */
	public final static String[] EMOJI_ALIAS = new String[] {

	"~:a0~", "~:a1~", "~:a2~", "~:a3~", "~:a4~", "~:a5~", "~:a6~", "~:a7~",
			"~:a8~", "~:a9~", "~:b0~", "~:b1~", "~:b2~", "~:b3~", "~:b4~",
			"~:b5~", "~:b6~", "~:b7~", "~:b8~", "~:b9~", "~:c0~", "~:c1~",
			"~:c2~", "~:c3~", "~:c4~", "~:c5~", "~:c6~", "~:c7~", "~:c8~",
			"~:c9~", "~:d0~", "~:d1~", "~:d2~", "~:d3~", "~:d4~", "~:d5~",
			"~:d6~", "~:d7~", "~:d8~", "~:d9~", "~:e0~", "~:e1~", "~:e2~",
			"~:e3~", "~:e4~", "~:e5~", "~:e6~", "~:e7~", "~:e8~", "~:e9~",
			"~:f0~", "~:f1~", "~:f2~", "~:f3~", "~:f4~", "~:f5~", "~:f6~",
			"~:f7~", "~:f8~", "~:f9~", "~:g0~", "~:g1~", "~:g2~", "~:g3~",
			"~:g4~", "~:g5~", "~:g6~", "~:g7~", "~:g8~", "~:g9~", "~:h0~",
			"~:h1~", "~:h2~", "~:h3~" };

	/**
	 * Bracketed display labels, one per code at the same index, so EMOJI_ALIAS[i] and
	 * EMOJI_ALIAS_CONTENT[i] name the same face. These are readable text, so a lookup by label can
	 * return a different index than a lookup by code if the order ever drifts.
	 */
	public final static String[] EMOJI_ALIAS_CONTENT = new String[] {

	"[微笑]", "[憨笑]", "[臭大了]", "[委屈]", "[无语]", "[大兵]", "[可爱]", "[疑问]",
			"[流汗]", "[惊恐]", "[坏笑]", "[调皮]", "[发怒]", "[打哈欠]", "[大哭]", "[吐]",
			"[鼓掌]", "[色]", "[快哭了]", "[再见]", "[赞(上)]", "[赞(下)]", "[OK]", "[胜利]",
			"[撇嘴]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]", "[睡觉]", "[尴尬]",
			"[呲牙]", "[惊讶]", "[难过]", "[酷]", "[擦汗]", "[折磨]", "[饥饿]", "[亲亲]",
			"[白眼]", "[傲慢]", "[困]", "[奋斗]", "[咒骂]", "[嘘]", "[晕]", "[抓狂]",
			"[悲哀]", "[骷髅]", "[敲打]", "[吓]", "[可怜]", "[抠鼻孔]", "[左哼哼]", "[右哼哼]",
			"[鄙视]", "[阴险]", "[冷汗]", "[菜刀]", "[西瓜]", "[啤酒]", "[篮球]", "[球拍]",
			"[茶]", "[米饭]", "[猪]", "[玫瑰]", "[凋谢]", "[嘴巴]", "[心]", "[心碎]", "[闪电]",
			"[蛋糕]"

	};

}
