/*
 * Wrappers over ResourceBundle, MessageFormat and the default-locale NumberFormat. Bundle loading
 * prints errors and returns null instead of throwing. Message lookups can optionally fill in
 * arguments. Numbers format as grouped integers, two-decimal values or two-decimal percentages.
 */
package com.wm.deployer.broker.plugin;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Shared NumberFormat instances are static and format keeps internal state, so the methods that
 * format with them are synchronized.
 */
public class MessageUtil {
    private static NumberFormat integerNumbers = NumberFormat.getInstance();
    private static NumberFormat decimalNumbers = NumberFormat.getInstance();
    private static NumberFormat percentages = NumberFormat.getPercentInstance();

    static {
        // With a US default locale, 0.1234 formats as "12.34%" and 0.5 as "50.00%".
        percentages.setMinimumFractionDigits(2);
        percentages.setMaximumFractionDigits(2);

        // Fixing both limits at two means 3.14159 gives "3.14" and 2 gives "2.00".
        decimalNumbers.setMinimumFractionDigits(2);
        decimalNumbers.setMaximumFractionDigits(2);

    }

    public static Object getObject(ResourceBundle bundle, String key) {
        return bundle.getObject(key);
    }

    public static String msg( ResourceBundle bundle, String key ) {
        return bundle.getString(key);
    }

    public static String msg( ResourceBundle bundle, String key, Object[] args )
    {
        // Skipping MessageFormat here means single quotes and braces in the stored text come back
        // untouched.
        if( args == null )
            return bundle.getString(key);

        return MessageFormat.format(bundle.getString(key), args);
    }

    public static synchronized String formatNumber(int num) {
        return integerNumbers.format(num);
    }

    public static synchronized String formatNumber(double num) {
        return decimalNumbers.format(num);
    }

    public static synchronized String formatPercentage(double num) {
        return percentages.format(num);
    }

    public static ResourceBundle getBundle( String bundleClassName )
    {
        try{
            return getBundle( bundleClassName, Locale.getDefault() );
        }catch( Exception e ){
            e.printStackTrace();
            return null;
        }
    }

    public static ResourceBundle getBundle( String bundle, Locale locale )
    {
        try {
            // A missing bundle or a null name raises an exception that is printed and turned into
            // a null result, which callers keep.
            return ResourceBundle.getBundle(bundle, locale);
        }catch( Exception e ){
            e.printStackTrace();
            return null;
        }
    }
}
