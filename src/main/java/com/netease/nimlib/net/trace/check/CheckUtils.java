/*
 * Precondition helpers: checkNotNull returns a non-null argument or throws NullPointerException,
 * and checkArgument throws IllegalArgumentException with a message built by format. format turns
 * every argument into a string through lenientToString, then replaces each %s in the template with
 * the next argument, left to right.
 */
package com.netease.nimlib.net.trace.check;

import android.util.Log;

import com.netease.nimlib.log.config.LogUtils;

public final class CheckUtils {
    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }

    /**
     * Never throws. A null argument becomes "null". If toString throws, the result is a marker
     * made of the class name, '@', the hex identity hash and the exception's class name. The
     * warning is logged only when LogUtils.isEnabled().
     */
    private static String lenientToString(Object o) {
        String objectToString;
        if (o == null) {
            objectToString = "null";
        } else {
            try {
                objectToString = o.toString();
            } catch (Exception e) {
                String objectToString2 = o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
                if (LogUtils.isEnabled()) {
                    Log.w("Preconditions", "Exception during lenientFormat for " + objectToString2, e);
                }
                objectToString = "<" + objectToString2 + " threw " + e.getClass().getName() + ">";
            }
        }
        return objectToString;
    }

    /**
     * The message is formatted only when the check fails, and p1 is boxed to an Integer on its way
     * into format.
     */
    public static void checkArgument(boolean expression, String errorMessageTemplate, int p1) {
        if (!expression) {
            String errorMsg = format(errorMessageTemplate, p1);
            throw new IllegalArgumentException(errorMsg);
        }
    }

    public static String format(String template, Object... args) {
        int index;
        // A null template becomes "null" and a null args array becomes the single argument
        // "(Object[])null". Otherwise each element of args is overwritten in place with its string
        // form.
        template = String.valueOf(template);
        if (args == null) {
            args = new Object[]{"(Object[])null"};
        } else {
            for (index = 0; index < args.length; ++index) {
                args[index] = lenientToString(args[index]);
            }
        }

        index = 0;
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);

        int i;
        int placeholderStart;
        for (i = 0; i < args.length; ++i) {
            placeholderStart = template.indexOf("%s", index);
            if (placeholderStart == -1) {
                break;
            }

            builder.append(template, index, placeholderStart);
            builder.append(args[i]);
            index = placeholderStart + 2;
        }

        builder.append(template, index, template.length());
        // Arguments left after the placeholders run out go in brackets at the end. For example,
        // format("a %s b %s", 1, 2, 3) fills both %s, leaves i at 2 and yields "a 1 b 2 [3]". When
        // there are fewer arguments than %s, the extra %s stay in the text as written.
        if (i < args.length) {
            builder.append(" [").append(args[i++]);

            for (; i < args.length; ++i) {
                builder.append(", ").append(args[i]);
            }

            builder.append(']');
        }
        return builder.toString();
    }


}
