/*
 * Phone contact as used for sync and sorting. It holds the mobile number, filtered digits, display
 * name, sort key, matched uid and friend flag. getSortKey turns the sort key into a section
 * letter, a string of initials or the raw value, and compareTo orders contacts by the section
 * letter alone under the default-locale Collator.
 */
package com.zallano.clinic.android.entity;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.text.Collator;

/**
 * 本机通信录联系人(包含在线和不在线的联系人)
 * 
 */
public class LocalContact implements Comparable<LocalContact> {

	/**
	 * 输出key的枚举
	 */
	public static enum SortKeyType {
		/**
		 * 根据排序建立截取首字母
		 */
		HEAD_CHAT,
		/**
		 * 过滤掉姓名中的姓，则大写首字母
		 */
		ALL_HEAD_CHAT,
		/**
		 * 原始sortKey
		 */
		RAW;
	}

	/**
	 * sync类型
	 */
	public static enum SyncType {
		/**
		 * 全量
		 */
		ALL,
		/**
		 * 新增
		 */
		ADD,
		/**
		 * 修改
		 */
		UPDATE,
		/**
		 * 删除
		 */
		DELETE;
	}

	public String mobile;// 同步的时候是{人名 + mobileType}
	public String filterMobile;// Sync的时候过滤掉电话的字符，只剩数字部分
	public String displayName;// 客户端自己本地显示的名称
	public String sortKey;// 排序用的key
	public long uid;// 服务端匹配到的,如果没有匹配上，那么uid为0
	public boolean isFriend;// 好友
	public SyncType type = SyncType.ALL; // LocalContact的sync的类型

	private SpannableStringBuilder highLightDisplayName;
	private SpannableStringBuilder highLightDisplayNumber;

	/**
	 * 按照枚举获得SortKey<br>
	 * 1.根据SortKey原始截取<br>
	 * 2.根据Name和SortKey输出到拼音
	 */
	public String getSortKey(SortKeyType type) {
		String sort_key = null;
		switch (type) {
		case RAW:
			sort_key = sortKey;
			break;
		case HEAD_CHAT:
			// "zhang san" gives "Z"; an empty key or one starting with a non-letter such as "123"
			// gives "#".
			if (TextUtils.isEmpty(sortKey)) {
				sort_key = "#";
			} else {
				char sortKeyHead = Character.toUpperCase(sortKey.charAt(0));
				if (Character.isLetter(sortKeyHead)) {
					sort_key = String.valueOf(sortKeyHead);
				} else {
					sort_key = "#";
				}
			}
			break;
		case ALL_HEAD_CHAT:
			if (sortKey != null && !TextUtils.isEmpty(displayName)) {
				// Equal lengths are taken to mean the key already is the initials, and it is
				// returned as is.
				if (sortKey.length() == displayName.length()) {
					sort_key = sortKey;
				} else {
					StringBuffer sb = new StringBuffer();
					String rawSortKey = sortKey;
					if (sortKey.indexOf(" ") != -1) {
						// Spaces are removed so that each name character sits directly after its
						// spelled-out run.
						rawSortKey = sortKey.replaceAll(" ", "");
					}
					try {
						// sortKey为每个字对应一个拼音缩写
						String tempSortKey = new String(rawSortKey);
						// Worked example: displayName "张三", key "ZHANG 张 SAN 三" becomes
						// "ZHANG张SAN三". '张' is found at 5, so 'Z' is appended and the remainder is
						// "SAN三". '三' is found at 3, so 'S' is appended, and the result is "ZS".
						for (int i = 0; i < displayName.length(); i++) {
							// nameChar为姓名的字
							char nameChar = displayName.charAt(i);
							// 返回拼音在缩写的位置
							int index = tempSortKey.indexOf(nameChar);
							// A name character that is not found appends nothing; its index is -1,
							// so the substring below keeps the whole remainder.
							if (index != -1) {
								// 找到字符之前的所有拼音的缩写字母
								String subString = tempSortKey.substring(0, index);
								// 找到nameChar的拼音
								if (subString.length() > 0) {
									sb.append(subString.charAt(0));
								} else {
									sb.append(nameChar);
								}
							}
							// 截取当前nameChar的缩写后的sortKey，给下一次循环用
							if (index < tempSortKey.length())
								tempSortKey = tempSortKey.substring(index + 1, tempSortKey.length());
						}
					} catch (Exception e) {
					}
					sort_key = sb.toString();
				}
			}
			break;
		}
		return sort_key;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("mobile=").append(this.mobile);
		sb.append(", filterMobile=").append(this.filterMobile);
		sb.append(", displayName=").append(this.displayName);
		sb.append(", sortkey=").append(this.sortKey);
		return sb.toString();
	}

	/**
	 * 判断LocalContact的手机，和展示姓名是否相同
	 * 
	 * @param another
	 * @return true:两个相同，false:其中一个为空或者两个不同
	 */
	public boolean isEqual(LocalContact another) {
		// Null-safe only for another; this contact's mobile and displayName must be non-null or
		// equals throws.
		if (another == null || !mobile.equals(another.mobile) || !displayName.equals(another.displayName)) {
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(LocalContact another) {
		int result = 0;
		String localSortKey = this.getSortKey(SortKeyType.HEAD_CHAT);
		String anotherSortKey = another.getSortKey(SortKeyType.HEAD_CHAT);

		if (!TextUtils.isEmpty(localSortKey) && !TextUtils.isEmpty(anotherSortKey)) {
			localSortKey = localSortKey.substring(0, 1);
			anotherSortKey = anotherSortKey.substring(0, 1);
			// A new Collator is fetched on each call, using the default locale at that moment.
			Collator myCollator = Collator.getInstance();
			result = myCollator.compare(localSortKey, anotherSortKey);
		}
		return result;
	}
}
