package unnamed;

/**
 * String helpers missing from CLDC.
 */
public final class StringUtil {
	/** Replaces every occurrence of token in s. */
	public static String replace(String s, String token, String with) {
		StringBuffer sb = new StringBuffer();
		int from = 0;
		int at;
		while ((at = s.indexOf(token, from)) >= 0) {
			sb.append(s.substring(from, at)).append(with);
			from = at + token.length();
		}
		return sb.append(s.substring(from)).toString();
	}
}
