// Stand-in for Minecraft (plain host for the ssw mod, written from its calls): a language key with arguments, rendered through Language.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    // The English template from Language (the key itself when missing), with %s / %1$s filled in.
    // A template that does not fit its arguments is shown as it is, like Minecraft.
    @Override
    public void appendText(StringBuilder out) {
        Language language = Language.getInstance();
        String template = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        StringBuilder result = new StringBuilder();
        Matcher matcher = FORMAT_PATTERN.matcher(template);
        int position = 0;
        int nextArg = 0;
        while (matcher.find(position)) {
            result.append(template, position, matcher.start());
            position = matcher.end();
            String type = matcher.group(2);
            String index = matcher.group(1);
            if ("%".equals(type) && index == null) {
                result.append('%');
            } else if ("s".equals(type)) {
                int argIndex = index != null ? Integer.parseInt(index) - 1 : nextArg++;
                if (argIndex < 0 || argIndex >= args.length) {
                    out.append(template);
                    return;
                }
                result.append(argText(args[argIndex]));
            } else {
                out.append(template);
                return;
            }
        }
        result.append(template, position, template.length());
        out.append(result);
    }

    private static String argText(Object arg) {
        if (arg instanceof Component component) {
            return component.getString();
        }
        return String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key)
                && Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * key.hashCode() + Objects.hashCode(fallback)) + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "'" + (fallback != null ? ", fallback='" + fallback + "'" : "")
                + ", args=" + Arrays.toString(args) + "}";
    }
}
