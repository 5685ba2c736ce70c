/*
 * Abstract base for property stores that layers typed access, a text report row, a Properties
 * snapshot and a factory over the subclass's get and set. The typed getters convert through Values
 * and fall back to the supplied default. create maps a config type to one of four concrete
 * classes, then applies meter, removal and flux settings from the same config node.
 */
package com.zalrelia.properties;

import com.zalrelia.Values;
import com.zalrelia.cache.AbstractCache;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public abstract class PropertiesCache extends AbstractCache {
    public PropertiesCache(String name) {
        super(name);
    }

    /**
     * The typed getters treat a null result as an absent key.
     */
    public abstract Object get(String key);

    public abstract Object set(String key, Object value);

    /**
     * Returns the converted value when the key is present and converts. Every other case yields
     * defaultInt, and a conversion error is printed to standard output.
     */
    public final int getInteger(String key, int defaultInt) {
        Object value;

        if ((value = get(key)) != null) {
            try {
                return Values.toInteger(value);
            } catch (Exception ex) {
                System.out.println("PropertiesCache.getInteger : " + ex.getMessage());
            }
        }
        return defaultInt;
    }

    /**
     * Every case other than a present, convertible value yields defaultLong.
     */
    public final long getLong(String key, long defaultLong) {
        Object value;

        if ((value = get(key)) != null) {
            try {
                return Values.toLong(value);
            } catch (Exception ex) {
                System.out.println("PropertiesCache.getLong : " + ex.getMessage());
            }
        }
        return defaultLong;
    }

    /**
     * Every case other than a present, convertible value yields defaultBytes.
     */
    public final byte[] getBytes(String key, byte[] defaultBytes) {
        Object value;

        if ((value = get(key)) != null) {
            try {
                return Values.toBytes(value);
            } catch (Exception ex) {
                System.out.println("PropertiesCache.getBytes : " + ex.getMessage());
            }
        }
        return defaultBytes;
    }

    public final void setInteger(String key, int value) {
        set(key, new Integer(value));
    }

    /**
     * 设置变量。
     * 
     * @param key
     * @param value
     */
    public final void setBytes(String key, byte[] value) {
        // A null or empty array is ignored and any earlier value stays in place, so a key cannot
        // be cleared this way.
        if (value != null && value.length > 0)
            set(key, (Object) value);
    }

    /**
     * 输出。
     * 
     * @param command
     *            命令
     * @param writer
     */
    public final void printRow(String command, PrintWriter writer) {
        String string;

        // Pads with trailing spaces to a fixed width; "get" becomes "get" followed by seven
        // spaces. A longer command is printed unpadded, which shifts the later columns.
        for (string = command; string.length() < 10; string += " ");
        writer.print(string);

        // class name
        String className;
        className = getClass().getName();
        // Keeps only the simple name, so com.zalrelia.properties.FileProperties becomes
        // FileProperties. With no dot, lastIndexOf gives -1 and the whole name is kept.
        className = className.substring(className.lastIndexOf('.') + 1);
        for (string = className; string.length() < 20; string += " ");
        writer.print(string);

        // current size
        for (string = "S" + Integer.toString(currentSize()); string.length() < 10;
                string += " ");
        writer.print(string);

        // capacity
        for (string = "C" + Integer.toString(capacity()); string.length() < 10;
                string += " ");
        writer.print(string);

        // input count
        for (string = "I" + inputMeter.count(); string.length() < 10; string += " ");
        writer.print(string);

        // output count
        for (string = "O" + outputMeter.count(); string.length() < 10; string += " ");
        writer.print(string);

        // cache count
        for (string = "C" + cachedCount(); string.length() < 9; string += " ");
        writer.print(string);
        writer.println();

        // The second line starts with ten spaces, matching the command column, and each meter then
        // prints its own row.
        writer.print("          ");
        inputMeter.printRow("I", writer);
        outputMeter.printRow("O", writer);

    }

    /**
     * 填充属性。
     * 
     * @param props
     *            属性
     */
    public final void fillProperties(Properties props) {
        String name;

        // class name
        name = getClass().getName();
        props.put("class name",//
                name.substring(name.lastIndexOf('.') + 1));

        // current size
        props.put("size",//
                Integer.toString(currentSize()));

        // capacity
        int capacity;
        // A negative capacity is reported as the text "no limitation" instead of a number.
        props.put("capacity",//
                (capacity = capacity()) < 0 ? "no limitation" : Integer.toString(capacity));

        // used
        props.put("usage",//
                Long.toString(inputMeter.count() + outputMeter.count()));

        // input count
        props.put("input count",//
                Long.toString(inputMeter.count()));
        // input peak fluxs
        props.put("input peak flux",//
                Integer.toString(inputMeter.peakFlux()));
        // input fluxs
        props.put("input flux",//
                Integer.toString(inputMeter.flux()));

        // output count
        props.put("output count",//
                Long.toString(outputMeter.count()));
        // output peak fluxs
        props.put("output peak flux",//
                Integer.toString(outputMeter.peakFlux()));
        // output fluxs
        props.put("output flux",//
                Integer.toString(outputMeter.flux()));
        // cache count
        props.put("cached size",//
                Long.toString(cachedCount()));
    }

    /**
     * 装载属性缓存。
     * 
     * @param config
     *            配置属性
     * @param directory
     *            目录
     * 
     * @return 缓存
     */
    public static PropertiesCache create(ConfigNode config, File directory) {
        String type;

        // A missing or empty type is logged and yields null without building anything.
        if ((type = config.getString("\\.type", null)) == null || type.length() <= 0) {
            if (DebugFlags.isEnabled(-9221964661971222528L))
                SimpleLog.newBuffer("PropertiesCache", "loadPropertiesCache")//
                        .appendText("invalid type !")//
                        .flush();
            return null;
        }
        // Short type names gain the prefix, so "mixed" becomes "properties.mixed". A name already
        // starting with properties is left as is.
        if (!type.startsWith("properties"))
            type = "properties." + type;

        try {
            File file;
            // Only FileProperties and MixedProperties receive this File, which is named after the
            // config node plus .dat inside directory.
            file = new File(directory, config.getName() + ".dat");

            PropertiesCache cache;
            if (type.equals("properties.hashtable")) {
                // hashtable
                cache = new HashtableProperties();
            } else if (type.equals("properties.file")) {
                // file
                cache = new FileProperties(file);
            } else if (type.equals("properties.hash")) {
                // hash
                cache = new HashProperties();
            } else if (type.equals("properties.mixed")) {
                // mixed
                cache = new MixedProperties(file);
            } else {
                if (DebugFlags.isEnabled(-9221964661971222528L))
                    SimpleLog.newBuffer("PropertiesCache", "loadPropertiesCache")//
                            .beginText()//
                            .append("properties(type=\"").append(type).append("\") not supported !")//
                            .flush();
                return null;
            }

            // cache
            cache.setMeterWindow(config.getInteger("\\.cache", 256));

            cache.setRemovable(config.getBoolean("\\.removable", false));

            // flux
            cache.setMaxFlux(config.getInteger("\\.flux", -1));
            // The interval setting is multiplied by 1000, so the default of 1 gives 1000.
            cache.setFlux(config.getLong("\\.interval", 1L) * 1000L);

            return cache;
        } catch (Exception ex) {
            // Any exception, including an IOException from the file-backed constructors, is
            // optionally logged and yields null.
            if (DebugFlags.isEnabled(-9221964661971222528L)) {
                SimpleLog.newBuffer("PropertiesCache", "loadPropertiesCache")//
                        .appendException(ex, false)
                        .flush();
            }
            return null;
        }
    }
}
