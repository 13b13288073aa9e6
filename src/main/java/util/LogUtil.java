package util;

import java.io.PrintStream;

public class LogUtil {
    public static void printText(String prefix, String text, PrintStream out) {
        out.println(prefix + text);
    }

    public static void printValue(String prefix, Object value, PrintStream out) {
        out.println(prefix + value);
    }

    public static StringBuilder startLine(String text) {
        return new StringBuilder(text);
    }
}
