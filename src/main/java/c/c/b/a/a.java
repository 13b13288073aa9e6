package c.c.b.a;

import java.io.PrintStream;

public class a {
    public static void o(String prefix, Object value, PrintStream out) {
        out.println(prefix + value);
    }

    public static StringBuilder h(String text) {
        return new StringBuilder(text);
    }

    public static String B(String first, String second) {
        return first + second;
    }

    public static String C(String first, String second, String third) {
        return first + second + third;
    }
}
