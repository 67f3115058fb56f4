/*
 * Parses a property list stream with dd-plist and converts the tree into plain Java values, rooted
 * in a CommandGroup. parse accepts only a dict root. toGroup and toValue recurse into each other,
 * so nested dicts and arrays are converted depth-first. Only two exception types reach callers.
 */
package plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import commands.CommandGroup;

/**
 * Reads a property list through dd-plist into plain Java values: dicts become CommandGroups,
 * arrays ArrayLists, integers Integers, booleans Booleans and strings Strings.
 */
public class PropertyListParser {

    public CommandGroup<String, Object> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        NSObject root;
        try {
            root = com.dd.plist.PropertyListParser.parse(inputStream);
        } catch (IOException e) {
            // I/O errors pass through unchanged; any other parsing failure becomes an
            // XmlPullParserException that keeps the original as its cause.
            throw e;
        } catch (Exception e) {
            throw new XmlPullParserException(e.getMessage(), null, e);
        }
        if (!(root instanceof NSDictionary)) {
            throw new XmlPullParserException("The property list root is not a dict");
        }
        return toGroup((NSDictionary) root);
    }

    private static CommandGroup<String, Object> toGroup(NSDictionary dictionary) {
        CommandGroup<String, Object> group = new CommandGroup<>();
        for (Map.Entry<String, NSObject> entry : dictionary.entrySet()) {
            group.put(entry.getKey(), toValue(entry.getValue()));
        }
        return group;
    }

    private static Object toValue(NSObject object) {
        if (object instanceof NSDictionary) {
            return toGroup((NSDictionary) object);
        }
        if (object instanceof NSArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (NSObject item : ((NSArray) object).getArray()) {
                list.add(toValue(item));
            }
            return list;
        }
        // Only integer-typed numbers are narrowed here. For example, 42 becomes Integer 42, while
        // 5000000000 is outside int range and stays a Long. Reals and booleans fall through to
        // toJavaObject.
        if (object instanceof NSNumber && ((NSNumber) object).type() == NSNumber.INTEGER) {
            long value = ((NSNumber) object).longValue();
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return (int) value;
            }
            return value;
        }
        // Strings, booleans, reals and other kinds use dd-plist's own conversion; a null element
        // maps to null instead of throwing.
        return object == null ? null : object.toJavaObject();
    }
}
