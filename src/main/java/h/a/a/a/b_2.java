package h.a.a.a;

public class b_2 {
    public static String a(String str, int maxWidth) {
        return c(str, "...", 0, maxWidth);
    }

    public static String b(String str, String abbrevMarker, int maxWidth) {
        return c(str, abbrevMarker, 0, maxWidth);
    }

    public static String c(String str, String abbrevMarker, int offset, int maxWidth) {
        if (e(str) || e(abbrevMarker)) {
            return str;
        }
        int availableExtraMarkerLength = abbrevMarker.length();
        int abbrevMarkerLength = availableExtraMarkerLength + 1;
        int minAbbrevWidth = abbrevMarkerLength + availableExtraMarkerLength;
        if (maxWidth < abbrevMarkerLength) {
            throw new IllegalArgumentException(String.format("Minimum abbreviation width is %d", new Object[]{Integer.valueOf(abbrevMarkerLength)}));
        } else if (str.length() <= maxWidth) {
            return str;
        } else {
            if (offset > str.length()) {
                offset = str.length();
            }
            if (str.length() - offset < maxWidth - availableExtraMarkerLength) {
                offset = str.length() - (maxWidth - availableExtraMarkerLength);
            }
            if (offset <= abbrevMarkerLength) {
                return str.substring(0, maxWidth - availableExtraMarkerLength) + abbrevMarker;
            }
            if (maxWidth < minAbbrevWidth) {
                throw new IllegalArgumentException(String.format("Minimum abbreviation width with offset is %d", new Object[]{Integer.valueOf(minAbbrevWidth)}));
            } else if ((maxWidth + offset) - availableExtraMarkerLength < str.length()) {
                return abbrevMarker + b(str.substring(offset), abbrevMarker, maxWidth - availableExtraMarkerLength);
            } else {
                return abbrevMarker + str.substring(str.length() - (maxWidth - availableExtraMarkerLength));
            }
        }
    }

    public static boolean e(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean f(CharSequence cs) {
        if (cs == null) {
            return false;
        }
        int stringLength = cs.length();
        for (int i = 0; i < stringLength; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String d(String str) {
        return str == null ? "" : str;
    }
}
